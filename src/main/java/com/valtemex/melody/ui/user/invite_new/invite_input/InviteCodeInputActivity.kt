/*
 * Reads the current account's invitationCode once during doInit and puts one of two fragments into
 * rl_container. Both switch methods use replace, so whichever runs last is the only fragment left
 * in the container.
 */
package com.valtemex.melody.ui.user.invite_new.invite_input

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.ui.base.BaseActivity

/**
 * 邀请码 Activity：未填写邀请码时显示输入页，已填写时显示结果页
 */
@Route(
    path = "/app/input/code"
)
class InviteCodeInputActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_invite_code_input
    }

    override fun doInit() {
        super.doInit()

        val codeText = AccountManager.currentUserInfo.invitationCode
        // Null and the empty string both count as having no code, so either one sends the user to
        // the input fragment.
        if (codeText.isNullOrEmpty()) {
            changeToInputCode()
        } else {
            changeToResult()
        }

    }

    private fun changeToResult() {
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        val fragment = ResultFragment()
        fragment.arguments = Bundle()
        ft.replace(R.id.rl_container, fragment)
        ft.commit()
    }

    /**
     * This method is public, unlike changeToResult. The fragment is given an empty Bundle as its
     * arguments rather than null.
     */
    fun changeToInputCode() {
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        val fragment = InputCodeFragment()
        fragment.arguments = Bundle()
        ft.replace(R.id.rl_container, fragment)
        ft.commit()
    }

    override fun fullScreen(): Boolean {
        return true
    }
}
