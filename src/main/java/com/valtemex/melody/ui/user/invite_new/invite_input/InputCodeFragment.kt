/*
 * Sends a typed invite code for verification and, on success, stores it on the current account and
 * recreates the host activity. The code field keeps the submitted value, so the observer saves the
 * code that was checked.
 */
package com.valtemex.melody.ui.user.invite_new.invite_input

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.list.BaseFragment2
import app.login.viewmodel.InviteCodeViewModel
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.utils.extension.hideLoading
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.showLoading
import com.valtemex.melody.utils.extension.showToast

/**
 * 填写邀请码：服务端校验通过后记到当前用户，页面切换为结果页。
 */
class InputCodeFragment : BaseFragment2() {

    private var codeViewModel: InviteCodeViewModel? = null
    private var code = ""

    override fun getPageName(): String = "InputCodeFragment"

    override fun getLayoutId(): Int = R.layout.fragment_invite_code_input

    override fun onFragmentCreated(savedInstanceState: Bundle?) {
        codeViewModel = ViewModelProvider(this)[InviteCodeViewModel::class.java]
        // Observed with the view's lifecycle, so the observer is removed together with the view.
        codeViewModel?.verifyResult()?.observe(viewLifecycleOwner) {
            hideLoading()
            if (it.isSuccess) {
                val userInfo = AccountManager.currentUserInfo
                // The code goes into the cached user info, which is saved back through
                // setCurrentUserInfo before the page is recreated.
                userInfo.invitationCode = code
                AccountManager.setCurrentUserInfo(userInfo)
                // 重建页面，按已填写的邀请码显示结果页
                activity?.recreate()
            } else {
                showToast(it.exception?.message ?: getString(R.string.invitation_code_verify_failed))
            }
        }
        val etCode = requireView().findViewById<EditText>(R.id.et_code)
        requireView().findViewById<TextView>(R.id.tv_submit).setOnSingleClickListener {
            // Trimmed, so a code made only of spaces counts as empty.
            code = etCode.text.toString().trim()
            if (code.isEmpty()) {
                showToast(getString(R.string.invite_code_input_hint))
                return@setOnSingleClickListener
            }
            // The observer closes the loading on either result.
            showLoading()
            codeViewModel?.verifyInviteCode(code)
        }
    }
}
