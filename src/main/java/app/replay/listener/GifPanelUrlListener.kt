/*
 * Handles a GIF picked in the grid panel. In GIF panel mode the URL is sent straight away as a
 * comment and the draft is cleared. Otherwise the GIF is shown as a preview in the parent's edit
 * area so it can be sent later.
 */
package app.replay.listener

import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.google.android.material.imageview.ShapeableImageView
import com.valtemex.melody.R
import com.valtemex.melody.utils.extension.loadImage
import com.valtemex.melody.weiget.ui.detail.MentionEditText
import app.emoji.panel.GifGridFragment

class GifPanelUrlListener(
    private val gifFragment: GifGridFragment,
    private val fragment: MusicListenerFragment
) : (String) -> Unit {
    override fun invoke(url: String) {
        Log.e(fragment.logTag, "initGifPanel: 点击的url：$url")
        // This is the direct-send path, and the return keeps the preview steps below from running.
        if (fragment.getPanelMode()==fragment.getGifPanelMode()){
            fragment.sendComment("", url, null, 2)
            (gifFragment.parentFragment)?.requireView()?.findViewById<MentionEditText>(R.id.eet_comment)?.editableText?.clear()
            (gifFragment.parentFragment)?.requireView()?.findViewById<MentionEditText>(R.id.eet_comment)?.
            findViewById<FrameLayout>(R.id.fl_edit_media)?.visibility = View.GONE
            return
        }

        fragment.showKeyboard()
        fragment.setSelectedGifUrl(url)
        // The edit state is refreshed and then reset only when the fragment reports a selected
        // URL.
        if (fragment.getSelectedGifUrl() != null) {
            fragment.updateEditState(fragment.getEditState())
            fragment.resetEditState()
        }
        (gifFragment.parentFragment)?.requireView()?.findViewById<ShapeableImageView>(R.id.iv_img_content)?.loadImage(url)
        (gifFragment.parentFragment)?.requireView()?.findViewById<ShapeableImageView>(R.id.iv_img_content)?.visibility = View.VISIBLE
        (gifFragment.parentFragment)?.requireView()?.findViewById<FrameLayout>(R.id.fl_edit_media)?.visibility = View.VISIBLE
    }
}
