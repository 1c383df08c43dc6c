/*
 * Bottom sheet offering a download: the download view dismisses the sheet and then runs the
 * supplied callback, while the cancel view only dismisses it, and the sheet's height wraps its
 * content.
 */
package app.dialog

import android.os.Bundle
import android.view.ViewGroup
import app.list.BottomDialogFragment
import com.valtemex.melody.R
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import kotlinx.android.synthetic.main.dialog_download.*

class DownloadDialog(val onDownloadClick : () -> Unit) : BottomDialogFragment() {
    // Android recreates the fragment through this no-arg form, so the callback becomes a no-op and
    // rebuiltWithoutData is flagged.
    constructor() : this({}) { rebuiltWithoutData = true }

    override fun initData(savedInstanceState: Bundle?) {
        tv_download?.setOnSingleClickListener {
            dismissAllowingStateLoss()
            onDownloadClick()
        }
        tv_cancel?.setOnSingleClickListener {
            dismissAllowingStateLoss()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_download
    }

    override fun getDialogHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
