/*
 * Hosts the manual login fragment, sets up one-key login and acts on the status code the fragment
 * reports. onCreate does these steps in order: it initialises OneKeyLogin, hands onLoginNext to
 * the fragment, commits the fragment into fl_login, creates the LoginViewModel and builds the
 * one-key login page. The reported code sets the isLogin and isReviewLogin preferences and picks
 * the next screen: 200 goes home, 120 and 140 go to registration, and 150 goes to review.
 */
package com.valtemex.melody.ui.login

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import androidx.lifecycle.ViewModelProvider
import com.valtemex.melody.R
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.KVPrefs
import com.valtemex.melody.utils.autologin.OneKeyLogin
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.push.PushHelper
import com.valtemex.melody.utils.router.Routers
import app.login.ManualLoginFragment
import app.login.viewmodel.LoginViewModel
import com.gyf.immersionbar.ImmersionBar

@Route(path = "/app/inner/login")
class InnerLoginActivity : BaseActivity() {
    var mViewModel: LoginViewModel? = null

    val mLoginFragment: ManualLoginFragment = ManualLoginFragment()

    // Routes the user according to the login result code
    private val onLoginNext: (Int) -> Unit = {
        when (it) {
            200 -> {
                KVPrefs.putBoolean("isLogin", true)
                KVPrefs.putBoolean("isReviewLogin", false)
                PushHelper.bindDeviceToken()

                jumpToHome()
            }

            // Clears isLogin and opens registration with the gender field, which starts at 0.
            120 -> {
                KVPrefs.putBoolean("isLogin", false)
                KVPrefs.putBoolean("isReviewLogin", false)

                jumpToRecord(gender)
            }

            // Like 200, this marks the user logged in and binds the push token. It then opens
            // registration with status 140, and this screen stays open behind it.
            140 -> {
                KVPrefs.putBoolean("isLogin", true)
                KVPrefs.putBoolean("isReviewLogin", false)
                PushHelper.bindDeviceToken()

                Routers.toRegisterActivity(this, status = 140)
            }

            150 -> {
                KVPrefs.putBoolean("isReviewLogin", false)
                KVPrefs.putBoolean("isLogin", false)

                Routers.toReviewActivity(this)
            }
            // A disabled account only gets a toast, and any unlisted code does nothing, so the
            // user stays on this screen in both cases.
            400 -> {
                val msg = getString(R.string.login_disable)
                showToast(msg)
            }
            else -> {}
        }
    }
    var mLoginStatus: Int? = null
    var gender = 0

    private fun initViewModel() {
        mViewModel = ViewModelProvider(this)[LoginViewModel::class.java]
    }

    /**
     * Finishing after routing removes the login screen from the back stack, so Back from home does
     * not return here.
     */
    private fun jumpToHome() {
        Routers.loginToHome(this, false)
        finish()
    }

    private fun jumpToRecord(gender: Int) {
        Routers.toRegisterActivity(this, gender = gender)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun getPageName(): String {
        return "InnerLoginActivity"
    }

    private fun showManualFragment() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_login, mLoginFragment)
            .commit()
    }

    fun initOneKeyLogin() {
        OneKeyLogin.init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initOneKeyLogin()
        // The callback is assigned before the fragment is committed, so it is already set when the
        // fragment starts.
        mLoginFragment.onNext = onLoginNext
        showManualFragment()
        initViewModel()
        OneKeyLogin.genLoginPage(this@InnerLoginActivity, gender, true)
        ImmersionBar.with(this).apply {
            statusBarColor(R.color.home_bg_dark_141621)
            init()
        }
    }

    override fun fullScreen(): Boolean = true
}
