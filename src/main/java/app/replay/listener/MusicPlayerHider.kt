/*
 * Hides the music player bar in one fragment's view, then focuses the comment box in the listener
 * fragment and raises the keyboard so typing can start at once.
 */
package app.replay.listener

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.valtemex.melody.R
import com.valtemex.melody.weiget.ui.detail.MentionEditText

class MusicPlayerHider(
    private val fragment: Fragment,
    private val musicFragment: MusicListenerFragment
) :  () ->Unit{
    override fun invoke() {
        fragment.requireView().findViewById<ConstraintLayout>(R.id.cl_music_player).visibility = View.GONE
        musicFragment.requireView().findViewById<MentionEditText>(R.id.eet_comment).requestFocus()
        musicFragment.showKeyboard()
    }
}
