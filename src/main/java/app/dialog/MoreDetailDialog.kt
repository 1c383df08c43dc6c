/*
 * A bottom sheet of room actions. initData checks whether the room owner is the current user and,
 * if so, swaps the report row for the owner's management rows. It then wires each row to a
 * caller-supplied callback and closes the sheet after the callback runs. The OBS row instead opens
 * a nested dialog and leaves this sheet open. setupWindow sizes the window to the full screen
 * width and the content's height.
 */
package app.dialog

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import app.list.BottomDialogFragment
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.api.restapi.model.DetailRoomBean
import com.valtemex.melody.utils.DisplayUtil
import com.valtemex.melody.utils.extension.setOnSingleClickListener

class MoreDetailDialog(
    var detail: DetailRoomBean,
    var onShareClick: () -> Unit = {},
    var onReportClick: () -> Unit = {},
    var onCloseLivingRoom: () -> Unit = {},
    var onMuteAll: () -> Unit = {},
    var onMusicClick: () -> Unit = {}
) : BottomDialogFragment() {
    // No-argument constructor for when the system recreates the fragment: detail is an empty
    // DetailRoomBean, every callback is a no-op, and rebuiltWithoutData is set to true.
    constructor() : this(DetailRoomBean()) { rebuiltWithoutData = true }

    override fun getLayoutId(): Int {
        return R.layout.dialog_detail_more
    }

    override fun initData(savedInstanceState: Bundle?) {

        // The room owner gets the management actions instead of reporting
        if (detail.ownerId == AccountManager.currentUserInfo.userId) {
            // Only this owner branch changes visibility; non-owners keep whatever visibility the
            // layout declares for each row.
            requireView().findViewById<TextView>(R.id.tv_report).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_obs).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_mute_all).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_music).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_close_living_room).visibility = View.VISIBLE
        }

        requireView().findViewById<TextView>(R.id.tv_mute_all).setOnSingleClickListener {
            onMuteAll()
            // The callback runs before dismissal, so it fires while the dialog is still attached;
            // dismissing with state loss allowed avoids an exception if state was already saved.
            dismissAllowingStateLoss()
        }

        requireView().findViewById<TextView>(R.id.tv_music).setOnSingleClickListener {
            onMusicClick()
            dismissAllowingStateLoss()
        }

        requireView().findViewById<TextView>(R.id.tv_close_living_room).setOnSingleClickListener {
            onCloseLivingRoom()
            dismissAllowingStateLoss()
        }

        requireView().findViewById<TextView>(R.id.tv_obs).setOnSingleClickListener {
            // Shown on childFragmentManager with an empty tag and committed at once by showNow;
            // this sheet stays open beneath it.
            ObsInfoDialog(detail).showNow(childFragmentManager, "")
        }

        requireView().findViewById<TextView>(R.id.tv_share).setOnSingleClickListener {
            onShareClick()
            dismissAllowingStateLoss()
        }

        requireView().findViewById<TextView>(R.id.tv_report).setOnSingleClickListener {
            onReportClick()
            dismissAllowingStateLoss()
        }

        requireView().findViewById<TextView>(R.id.tv_cancel).setOnSingleClickListener {
            dismissAllowingStateLoss()
        }
    }

    override fun setupWindow() {
        super.setupWindow()
        // With no dialog or window, the window keeps its default size.
        val window: Window = dialog?.window ?: return
        val lp: WindowManager.LayoutParams = window.attributes
        lp.width = DisplayUtil.getScreenWidth(requireContext())
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = lp

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
