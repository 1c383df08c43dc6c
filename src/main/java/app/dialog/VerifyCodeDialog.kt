/*
 * Centered dialog that collects a six-digit invite code and verifies it through
 * InviteCodeViewModel. initData wires the result observer, the input listener that toggles the
 * confirm view, the confirm tap that sends the code, and the help link. A successful, non-null
 * result lets the current user speak, runs onFinish and dismisses the dialog, while a failure
 * shows a toast. showNow styles the window only after the dialog is shown.
 */
package app.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.list.BaseDialogFragment
import app.login.viewmodel.InviteCodeViewModel
import com.tuo.customview.VerificationCodeView
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.utils.CommonUtil
import com.valtemex.melody.utils.DisplayUtil
import com.valtemex.melody.utils.extension.setOnSingleClickListenerWithAnim
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.DensityUtils
import kotlinx.android.synthetic.main.dialog_male_create_alert.*

class VerifyCodeDialog(val type:Int = TYPE_CREATE_ROOM, val onFinish : () -> Unit) : BaseDialogFragment() {
    // This no-arg form is used when the fragment is recreated: it defaults to room creation with a
    // no-op callback and flags rebuiltWithoutData.
    constructor() : this(TYPE_CREATE_ROOM, {}) { rebuiltWithoutData = true }

    private var viewModel: InviteCodeViewModel? = null
    @SuppressLint("SetTextI18n")
    override fun initData(savedInstanceState: Bundle?) {
        viewModel = ViewModelProvider(this).get(InviteCodeViewModel::class.java)

        viewModel!!.verifyResult().observe(this, Observer {
            // Success alone is not enough: a null result also goes to the toast branch, which
            // shows the exception message or else the generic network error.
            if (it.isSuccess && it.getResult() != null) {

                AccountManager.currentUserInfo.canSpeak = true
                onFinish()
                dismiss()
            } else {
                showToast(it.exception?.message?:getString(R.string.net_error))
            }

        })
        val codeView = vcv
        codeView.setInputCompleteListener(object :VerificationCodeView.InputCompleteListener {
            // Runs when a digit is removed, so the confirm view stays grey and unclickable until
            // the code is complete again.
            override fun deleteContent() {
                tv_confirm.setBackgroundResource(R.drawable.bg_dialog_confirm_normal)
                tv_confirm.isClickable = false
                tv_confirm.setTextColor(resources.getColor(R.color.text_gray_color_999999))
            }

            override fun inputComplete() {
                val inputContent = vcv.getInputContent()
                // The confirm button is enabled once all six digits are entered
                if (inputContent.length == 6) {
                    tv_confirm.setBackgroundResource(R.drawable.shape_login_btn_sure)
                    tv_confirm.isClickable = true
                    tv_confirm.setTextColor(0xffffffff.toInt())
                }
            }

        })

        tv_confirm.setOnSingleClickListenerWithAnim {
            // If the code view is absent, an empty code is sent to verifyInviteCode.
            val inviteCode = vcv?.getInputContent()?:""
            viewModel?.verifyInviteCode(inviteCode)

        }

        tv_method.setOnSingleClickListenerWithAnim {
            CommonUtil.openUrl(requireContext(), "https://www.app-guide.example/guide", "")
            dismiss()
        }

        // Any type other than TYPE_CREATE_ROOM, such as TYPE_HANDUP, swaps in the ask_to_online
        // title.
        if (type != TYPE_CREATE_ROOM) {
            tv_title.setText(getString(R.string.ask_to_online))
        }
    }

    override fun showNow(manager: FragmentManager, tag: String?) {
        // Any failure while showing is swallowed
        runCatching {
            super.showNow(manager, tag)
            // The dialog window exists only after super.showNow, so styling must follow it, and if
            // showing fails, styling is skipped too.
            applyWindowStyle()
        }

    }

    fun applyWindowStyle() {
        dialog?.setCancelable(true)
        dialog?.window?.let {
            it.setBackgroundDrawableResource(R.drawable.shape_transparent_dialog)

            // With full screen width and 28dp padding on each side, a 360dp-wide screen leaves
            // 304dp for the content.
            it.decorView.setPadding(DensityUtils.dp2px(28), 0, DensityUtils.dp2px(28), 0)
            val lp = it.attributes
            lp.width = DisplayUtil.getScreenWidth(requireContext())
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.attributes = lp

            it.setGravity(Gravity.CENTER)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_male_create_alert
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
