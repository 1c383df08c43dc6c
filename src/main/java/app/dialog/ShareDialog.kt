/*
 * Bottom dialog with three share buttons that take a link, title and description from the
 * fragment's arguments. initData wires the buttons once the view exists. Each tap hands the host
 * activity to a ShareUtil call.
 */
package app.dialog

import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import app.api.ActivityConstants
import app.list.BottomDialogFragment
import com.valtemex.melody.R
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.extension.setOnSingleClickListenerWithAnim
import com.valtemex.melody.utils.share.ShareUtil

class ShareDialog : BottomDialogFragment() {
    override fun getLayoutId(): Int = R.layout.dialog_share

    /**
     * WRAP_CONTENT makes the dialog only as tall as its layout.
     */
    override fun getDialogHeight(): Int = WindowManager.LayoutParams.WRAP_CONTENT

    override fun initData(savedInstanceState: Bundle?) {
        // The buttons are only wired up when all four share arguments are present
        val shareUrl = arguments?.getString(ActivityConstants.shareUrlKey) ?: return
        val shareTitle = arguments?.getString(ActivityConstants.shareTitleKey) ?: return
        val shareDes = arguments?.getString(ActivityConstants.shareDescKey) ?: return
        val shareThumbUrl = arguments?.getString(ActivityConstants.shareThumbKey) ?: return
        // The host activity must be a BaseActivity, or this cast throws when a button is tapped.
        requireView().findViewById<ImageView>(R.id.iv_wx_circle).setOnSingleClickListenerWithAnim {
            // This button uses none of the arguments and passes null for both extra parameters.
            ShareUtil.sharePicToWxCircle(requireActivity() as BaseActivity, null, null)
        }
        requireView().findViewById<ImageView>(R.id.iv_wx).setOnSingleClickListenerWithAnim {
            ShareUtil.shareMiniProgramToWx(requireActivity() as BaseActivity, shareUrl, shareTitle, shareDes, null, -1)
        }
        // This button uses a plain click listener instead of setOnSingleClickListenerWithAnim.
        requireView().findViewById<ImageView>(R.id.iv_wb).setOnClickListener {
            ShareUtil.shareWbTextAndImage(requireActivity() as BaseActivity, "Hello World", null)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
