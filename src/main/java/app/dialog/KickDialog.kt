/*
 * Dialog built from the kick layout whose confirm view only dismisses it, passing nothing back to
 * the caller.
 */
package app.dialog

import android.os.Bundle
import app.list.BaseDialogFragment
import com.valtemex.melody.R
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import kotlinx.android.synthetic.main.dialog_kick.*

class KickDialog : BaseDialogFragment() {
    override fun initData(savedInstanceState: Bundle?) {
        // Allowing state loss lets this dismiss go through even after the fragment's state is
        // saved.
        tv_confirm.setOnSingleClickListener {
            dismissAllowingStateLoss()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_kick
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
