/*
 * Shows the signed-in user's invitation code. The code is read from AccountManager once, when the
 * fragment is created, and put into the layout's code text view.
 */
package com.valtemex.melody.ui.user.invite_new.invite_input

import android.os.Bundle
import android.widget.TextView
import app.list.BaseFragment2
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager

/**
 * 邀请码结果页：显示当前用户已填写的邀请码。
 */
class ResultFragment : BaseFragment2() {

    override fun getPageName(): String = "ResultFragment"

    override fun getLayoutId(): Int = R.layout.fragment_invite_code_result

    override fun onFragmentCreated(savedInstanceState: Bundle?) {
        // The text is set only here, so a code that changes later shows only after the fragment is
        // created again.
        requireView().findViewById<TextView>(R.id.tv_code).text =
            AccountManager.currentUserInfo.invitationCode ?: ""
    }
}
