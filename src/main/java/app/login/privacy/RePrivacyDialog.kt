/*
 * Shows a dialog built from fragment_re_privacy whose confirm and cancel buttons run
 * caller-supplied callbacks, each defaulting to a do-nothing object. The callbacks can be passed
 * to the constructor or reassigned later through the mutable properties. Nothing here dismisses
 * the dialog, so closing it is left to the callbacks.
 */
package app.login.privacy

import android.os.Bundle
import android.widget.TextView
import app.list.BaseDialogFragment
import com.valtemex.melody.R
import com.valtemex.melody.utils.extension.setOnSingleClickListener

class RePrivacyDialog(
    var onConfirmClick: () -> Unit = DefaultConfirmAction,
    var onCancelClick: () -> Unit = DefaultCancelAction
): BaseDialogFragment() {

    private object DefaultConfirmAction: () -> Unit {
        override fun invoke() {

        }
    }

    private object DefaultCancelAction: () -> Unit {
        override fun invoke() {

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_re_privacy
    }

    override fun initView2() {
        super.initView2()

        // Back presses and outside touches will not dismiss the dialog.
        isCancelable = false

        dialog?.window?.setBackgroundDrawableResource(R.drawable.bg_login_privacy_content)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The property is read when the click happens, so reassigning onConfirmClick after setup
        // still takes effect.
        requireView().findViewById<TextView>(R.id.tv_confirm).setOnSingleClickListener {
            onConfirmClick.invoke()
        }
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnSingleClickListener {
            onCancelClick.invoke()
        }
    }



}
