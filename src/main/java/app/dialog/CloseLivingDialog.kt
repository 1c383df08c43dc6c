/*
 * Shows a bottom dialog with a report action and a cancel action, both of which dismiss it, with
 * report first running onReportClick. setupWindow stretches the window to the full screen width
 * while its height follows the content.
 */
package app.dialog

import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import app.list.BottomDialogFragment
import com.valtemex.melody.R
import com.valtemex.melody.utils.DisplayUtil
import com.valtemex.melody.utils.extension.setOnSingleClickListener

class CloseLivingDialog(
    var onReportClick: () -> Unit = {}
) : BottomDialogFragment() {

    override fun initData(savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.tv_report).setOnSingleClickListener {
            onReportClick()
            // Dismissing with state loss allowed keeps the click from throwing if the host has
            // already saved its state.
            dismissAllowingStateLoss()
        }

        requireView().findViewById<TextView>(R.id.tv_cancel).setOnSingleClickListener {
            dismissAllowingStateLoss()
        }
    }

    override fun setupWindow() {
        super.setupWindow()

        dialog?.window?.let {
            val attrs = it.attributes
            attrs.width = DisplayUtil.getScreenWidth(requireContext())
            attrs.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.attributes = attrs
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_close_living
}
