/*
 * Holds a logged-in account whose registration is still under review and polls its status. The
 * page sets the review flag in KVPrefs and observes the profile LiveData of UserProfileViewModel2.
 * It requests the profile again on every resume and on each tap of the refresh button. A status of
 * 200 swaps the review flag for the login flag, binds the push token and opens the home page. A
 * status of 400 only shows a toast, and any other status leaves the page as it is. Logging out
 * routes back to the login page and closes this one.
 */
package com.valtemex.melody.ui.login.login_verify

import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.profile.viewmodel.UserProfileViewModel2
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.KVPrefs
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.push.PushHelper
import com.valtemex.melody.utils.router.Routers

/**
 * 审核中页面：注册资料审核中的账号（登录状态 150）停留在这里。每次回到本页重新查询账号状态，
 * 审核通过（200）后进入主页；也可以退出登录。
 */
class MainReviewActivity : BaseActivity() {

    /**
     * Nullable because it is created in doInit; checkStatus calls it through ?., so a call made
     * while it is still null requests nothing.
     */
    private var userProfileViewModel: UserProfileViewModel2? = null

    override fun getLayoutId(): Int = R.layout.activity_main_review

    override fun getPageName(): String = "MainReviewActivity"

    override fun isTitleBarVisible(): Boolean = false

    override fun doInit() {
        super.doInit()
        // 审核中的登录：下次启动直接回到本页
        KVPrefs.putBoolean("isReviewLogin", true)
        userProfileViewModel = ViewModelProvider(this)[UserProfileViewModel2::class.java]
        userProfileViewModel?.userProfileObserver?.observe(this) {
            // A failed request or an empty result never changes the page. The user sees the
            // exception's message, or the network-error string when there is no message.
            if (it.isSuccess && it.result != null) {
                onStatus(it.result!!.status)
            } else {
                showToast(it.exception?.message ?: getString(R.string.net_error))
            }
        }
        findViewById<TextView>(R.id.tv_refresh).setOnSingleClickListener {
            checkStatus()
        }
        findViewById<TextView>(R.id.tv_logout).setOnSingleClickListener {
            AccountManager.logout()
            Routers.toLoginActivity(this)
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        checkStatus()
    }

    private fun checkStatus() {
        userProfileViewModel?.requestUserProfile(null)
    }

    private fun onStatus(status: Int) {
        when (status) {
            STATUS_PASSED -> {
                // The review flag is cleared before the normal login flag is set, so the app no
                // longer treats this account as under review.
                KVPrefs.putBoolean("isReviewLogin", false)
                KVPrefs.putBoolean("isLogin", true)
                PushHelper.bindDeviceToken()
                Routers.loginToHome(this, true)
                finish()
            }
            STATUS_DISABLED -> showToast(getString(R.string.login_disable))
        }
    }

    companion object {
        private const val STATUS_PASSED = 200
        private const val STATUS_DISABLED = 400
    }
}
