/*
 * Fills a shared two-button card layout with the hosting hint: cancel only dismisses, while
 * confirm routes to room creation and then dismisses. Showing goes through showNow, which also
 * shapes the window as a centred card.
 */
package app.hint

import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.list.BaseDialogFragment
import app.dialog.setupCenterCardWindow
import com.valtemex.melody.R
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.router.Routers

/**
 * Shown before the user starts a W-zone (a live room of their own): what hosting means, then
 * "start now" opens the page that creates the room.
 */
class RoomHintDialog : BaseDialogFragment() {

    /**
     * The layout belongs to another prepare dialog; initData overwrites its title, its content and
     * both button texts.
     */
    override fun getLayoutId(): Int = R.layout.dialog_verify_prepare

    override fun initData(savedInstanceState: Bundle?) {
        val root = requireView()
        root.findViewById<TextView>(R.id.tv_title).text = getString(R.string.room_hint_title)
        root.findViewById<TextView>(R.id.tv_content).text = getString(R.string.room_hint_content)
        root.findViewById<TextView>(R.id.tv_cancel).apply {
            text = getString(R.string.later)
            setOnSingleClickListener { dismissAllowingStateLoss() }
        }
        root.findViewById<TextView>(R.id.tv_confirm).apply {
            text = getString(R.string.room_hint_start)
            setOnSingleClickListener {
                (activity as? BaseActivity)?.let { Routers.toCreateLivingActivity(it, null, null) }
                dismissAllowingStateLoss()
            }
        }
    }

    override fun showNow(manager: FragmentManager, tag: String?) {
        try {
            super.showNow(manager, tag)
            // After super.showNow the fragment is committed, so its window exists to be shaped;
            // failures in either step are printed, not thrown.
            setupCenterCardWindow()
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }
}
