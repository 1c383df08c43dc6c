/*
 * Decides where the app starts: a privacy prompt until agreement is stored, then one of three
 * routes chosen from the account state. doInit creates the token view model and observes the
 * refresh before enter() can run, so the refresh result is always observed. enter() either starts
 * that refresh, whose observer opens home and closes this page, or goes straight to the review or
 * login page. The agreement flag in KVPrefs is the only state kept across launches, and a second
 * refusal runs ExitAction instead of entering.
 */
package com.valtemex.melody.ui.splash

import androidx.lifecycle.ViewModelProvider
import app.login.ExitAction
import app.login.ManualLoginFragment
import app.login.privacy.PrivacyDialog
import app.login.privacy.RePrivacyDialog
import app.login.viewmodel.TokenViewModel
import com.alibaba.android.arouter.facade.annotation.Route
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.api.restapi.ErrorCode
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.KVPrefs
import com.valtemex.melody.utils.autologin.OneKeyLogin
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.weiget.splash.SplashTextView

/**
 * 启动页：首次启动先同意隐私协议（拒绝后再问一次，再拒绝则退出）；已登录时刷新 token 后进入主页，
 * 审核中的账号进入审核页，否则进入登录页。
 */
@Route(path = "/app/splash")
class SplashActivity : BaseActivity() {

    /**
     * Created in doInit before enter() is reached, so the refresh started in enter() always lands
     * on an observed LiveData.
     */
    private var mTokenViewModel: TokenViewModel? = null

    override fun getLayoutId(): Int = R.layout.activity_splash

    override fun getPageName(): String = "SplashActivity"

    override fun fullScreen(): Boolean = true

    override fun isTitleBarVisible(): Boolean = false

    override fun doInit() {
        super.doInit()
        mTokenViewModel = ViewModelProvider(this)[TokenViewModel::class.java]
        // A success whose token is null or empty saves nothing; unless its error code is one of
        // the four token errors, it still goes home with the saved token.
        mTokenViewModel?.mTokenChangeViewModel?.observe(this) { result ->
            if (result.isSuccess && !result.result?.token.isNullOrEmpty()) {
                AccountManager.setToken(result.result?.token)
            } else if (isTokenError(result.exception?.errorCode)) {
                // ErrorCodeHandler has signed the account out and opens the login page
                return@observe
            }
            // A refresh that failed for another reason (no network) keeps the saved token.
            Routers.toHome(this)
            finish()
        }
        findViewById<SplashTextView>(R.id.tv_splash).apply {
            setText(getString(R.string.splash_slogan))
            startPrintAnim()
        }
        // Only agreePrivacy writes this flag, so every launch shows the dialog again until one of
        // the two dialogs is confirmed.
        if (KVPrefs.getBoolean(KEY_PRIVACY_AGREED, false)) {
            enter()
        } else {
            showPrivacyDialog()
        }
    }

    private fun showPrivacyDialog() {
        val dialog = PrivacyDialog()
        // Each handler dismisses its dialog before acting, so the dialog isn't left on top when
        // the next dialog opens or enter() finishes the page.
        dialog.onConfirmClick = {
            dialog.dismiss()
            agreePrivacy()
        }
        dialog.onCancelClick = {
            dialog.dismiss()
            showRePrivacyDialog()
        }
        dialog.show(supportFragmentManager, "PrivacyDialog")
    }

    /**
     * 拒绝后再询问一次，再次拒绝退出应用
     */
    private fun showRePrivacyDialog() {
        val dialog = RePrivacyDialog()
        dialog.onConfirmClick = {
            dialog.dismiss()
            agreePrivacy()
        }
        dialog.onCancelClick = {
            dialog.dismiss()
            ExitAction()
        }
        dialog.show(supportFragmentManager, "RePrivacyDialog")
    }

    private fun agreePrivacy() {
        KVPrefs.putBoolean(KEY_PRIVACY_AGREED, true)
        enter()
    }

    /**
     * Order matters: a stored login with a non-empty token wins over review state, review is
     * checked only after that fails, and every other case goes to login.
     */
    private fun enter() {
        when {
            AccountManager.isLogin() && AccountManager.getToken().isNotEmpty() -> {
                // a saved login registers for push as the login page does
                if (!OneKeyLogin.pushSdkInitialized) {
                    Thread(ManualLoginFragment.UmPushInitTask).start()
                    // Set right after the thread starts, so a later entry in the same process
                    // skips the push init.
                    OneKeyLogin.pushSdkInitialized = true
                }
                // This branch does not finish the page; the observer in doInit navigates once the
                // refresh answers.
                mTokenViewModel?.refreshToken()
            }
            AccountManager.isReviewLogin() -> {
                Routers.toReviewActivity(this)
                finish()
            }
            else -> {
                Routers.toLoginActivity(this)
                finish()
            }
        }
    }

    /**
     * A null code, from a missing exception or code, matches none of these and counts as an
     * ordinary failure that still goes home.
     */
    private fun isTokenError(code: Int?): Boolean = code == ErrorCode.TOKEN_ERROR ||
            code == ErrorCode.TOKEN_ILLEGAL ||
            code == ErrorCode.TOKEN_TIMEOUT ||
            code == ErrorCode.TOKEN_ABANDON

    companion object {
        /** 是否已同意隐私协议 */
        const val KEY_PRIVACY_AGREED = "privacy_agreed"
    }
}
