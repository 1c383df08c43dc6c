/*
 * Bottom dialog with a report row and a cancel row. Report runs the onReportClick callback passed
 * to the constructor and then dismisses, while cancel only dismisses. The window is widened to the
 * full screen width.
 */
package app.dialog

import android.os.Bundle
import android.view.WindowManager
import app.list.BottomDialogFragment
import com.valtemex.melody.R
import com.valtemex.melody.utils.DisplayUtil
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import kotlinx.android.synthetic.main.dialog_report.*

/**
 * 举报dialog
 * @param onReportClick 举报点击回调
 * */
class ReportDialog(var onReportClick: () -> Unit = { }) : BottomDialogFragment() {
    override fun initData(savedInstanceState: Bundle?) {
        val tvReport = tv_report
        tvReport.setOnSingleClickListener {
            // The callback runs before the dismissal, so it still executes while the dialog is
            // attached.
            onReportClick.invoke()

            dismissAllowingStateLoss()
        }
        val tvCancel = tv_cancel
        tvCancel.setOnSingleClickListener { dismissAllowingStateLoss() }

    }

    override fun setupWindow() {
        super.setupWindow()
        // Sets these values after the base setup so they replace whatever width and height it
        // applied.
        dialog?.window?.apply {
            val params = attributes
            params.width = DisplayUtil.getScreenWidth(requireContext())
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            attributes = params
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_report
}
