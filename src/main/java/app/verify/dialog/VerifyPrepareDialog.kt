/*
 * Shows a centered dialog asking the user to pass verification, with cancel and confirm buttons
 * that call the callbacks supplied by the caller. During setup it fills in the title and content
 * and watches the pay view model's agreement version data, saving each version it receives to
 * AgreementStore. It sends a version request only when the store holds none. Open it through
 * showNow, which styles and sizes the window after the dialog exists.
 */
package app.verify.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.list.BaseDialogFragment
import app.pay.coin.PayViewModel
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.AgreementBean
import com.valtemex.melody.utils.DisplayUtil
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.DensityUtils

/**
 * Both callbacks default to no-ops. Confirm never dismisses, so onConfirmClick decides whether the
 * dialog closes.
 */
class VerifyPrepareDialog constructor(
    var onConfirmClick: () -> Unit = {},
    var onCancelClick: () -> Unit = {}
) : BaseDialogFragment() {

    // Both texts are read once in initData, so set them before showing. Null selects the default
    // string.
    var verifyTitle: String? = null
    var verifyContent: String? = null

    private var payViewModel: PayViewModel? = null

    override fun initData(savedInstanceState: Bundle?) {
        payViewModel = ViewModelProvider(this)[PayViewModel::class.java]
        payViewModel?.agreementVersionData?.observe(this, AgreementObserver())

        //取消
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnSingleClickListener {
            // When the fragment is not cancelable, a tap does nothing: no callback and no
            // dismissal.
            if(isCancelable) {
                onCancelClick.invoke()
                dismissAllowingStateLoss()
            }
        }

        //确定
        requireView().findViewById<TextView>(R.id.tv_confirm).setOnSingleClickListener {
            onConfirmClick.invoke()
        }

        requireView().findViewById<TextView>(R.id.tv_title).text = verifyTitle?:resources.getString(R.string.please_pass_verify_first)
        requireView().findViewById<TextView>(R.id.tv_content).text = verifyContent?:resources.getString(R.string.text_verify_first)

        // Request the agreement version only when none is stored yet
        if (AgreementStore.getVersion().isNullOrEmpty()) {
            payViewModel?.sendAgreementVersion()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_verify_prepare
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun getWindowHeight(): Int {
        return WindowManager.LayoutParams.WRAP_CONTENT
    }

    fun configureWindow() {
        dialog?.setCancelable(false)

        // Returns early while there is no dialog window yet, which is why showNow calls this
        // afterwards.
        val window: Window = dialog?.window ?: return
        window.setBackgroundDrawableResource(R.drawable.shape_bg_verify_prepare)

        // for set padding zero
        window.decorView.setPadding(0,0,0,0)

        val layoutParams: WindowManager.LayoutParams = window.attributes
        layoutParams.height = getWindowHeight()
        // Leaves 52dp on each side. On a 1080px screen at density 3, 104dp is 312px, giving a
        // window 768px wide.
        layoutParams.width = DisplayUtil.getScreenWidth(requireContext()) - DensityUtils.dp2px(2*52)
        window.attributes = layoutParams
        window.setGravity(Gravity.CENTER)
    }

    override fun showNow(manager: FragmentManager, tag: String?) {
        // Failures while showing or configuring are printed and swallowed.
        try {
            super.showNow(manager, tag)
            configureWindow()
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

    private class AgreementObserver<T> : Observer<T> {
        override fun onChanged(t: T) {
            // A null result gives a null version, which is still passed to the store.
            val wrapResult: WrapResult<*> = t as WrapResult<*>
            val body = wrapResult.result as AgreementBean?
            val version = body?.version
            AgreementStore.saveAgreementVersion(version)
        }
    }
}
