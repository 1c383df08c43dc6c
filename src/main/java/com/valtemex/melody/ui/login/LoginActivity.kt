/*
 * Hosts LoginFragment and decides where its next step goes. It tries the one-key login page first
 * and switches to the phone-code login route when that page cannot be shown.
 */
package com.valtemex.melody.ui.login

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import app.login.LoginFragment
import com.valtemex.melody.R
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.autologin.OneKeyLogin

/**
 * 登录页：一键登录入口；本机号码一键登录不可用时进入手机号验证码登录（/app/inner/login）。
 */
@Route(path = "/app/login")
class LoginActivity : BaseActivity() {

    private val mLoginFragment = LoginFragment()

    override fun getLayoutId(): Int = R.layout.activity_login

    override fun getPageName(): String = "LoginActivity"

    override fun fullScreen(): Boolean = true

    override fun doInit() {
        super.doInit()
        OneKeyLogin.init()
        // The callback is set before the fragment is attached. When genLoginPage returns false, it
        // falls through to manual login.
        mLoginFragment.onNext = {
            if (!OneKeyLogin.genLoginPage(this, 0, false)) {
                toManualLogin()
            }
        }
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_login, mLoginFragment)
            .commit()
    }

    /**
     * 手机号登录页接替本页，登录结果由它处理
     */
    private fun toManualLogin() {
        ARouter.getInstance().build("/app/inner/login").navigation(this)
        // Finishing removes this page from the back stack, so going back from the phone login does
        // not return here.
        finish()
    }
}
