/*
 * Bottom dialog offering two choices. A tap on camera passes 1 to chooseCallback and a tap on
 * album passes 2, and either tap then closes the dialog.
 */
package app.ui.photochoose

import android.os.Bundle
import android.widget.TextView
import app.list.BottomDialogFragment
import com.valtemex.melody.R
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import kotlinx.android.synthetic.main.dialog_photo_choose.*

class PhotoChooseDialog(val chooseCallback: (Int) -> Unit) : BottomDialogFragment() {
    // Used when the framework recreates the fragment; the callback here does nothing, so taps only
    // dismiss, and rebuiltWithoutData is set.
    constructor() : this({}) { rebuiltWithoutData = true }

    override fun getLayoutId(): Int {
        return R.layout.dialog_photo_choose
    }

    override fun initData(savedInstanceState: Bundle?) {
        bindClickListeners()
    }

    private fun bindClickListeners() {
        val tvCamera: TextView = tv_camera
        tvCamera.setOnSingleClickListener {
            chooseCallback.invoke(1)
            // The state-loss variant lets the dismiss go through even after the host's state has
            // been saved.
            dismissAllowingStateLoss()
        }
        val tvAlbum: TextView = tv_album
        tvAlbum.setOnSingleClickListener {
            chooseCallback.invoke(2)
            dismissAllowingStateLoss()
        }
    }
}
