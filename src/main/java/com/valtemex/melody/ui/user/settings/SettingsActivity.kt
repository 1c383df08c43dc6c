/*
 * Settings screen whose rows open web pages through CommonUtil.openUrl, show the installed version
 * name, and sign the user out. doInit gives each row a single-click listener. logout leaves
 * channels and clears the account, opens the login page, and then finishes every activity on the
 * stack.
 */
package com.valtemex.melody.ui.user.settings

import android.graphics.Color
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.CommonUtil
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.manager.ActivityStackManager
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.weiget.TitleBar

/**
 * 设置页：用户协议、隐私政策、意见反馈、版本号，退出登录后回到登录页。
 */
@Route(path = "/app/setting")
class SettingsActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_settings

    override fun getPageName(): String = "SettingsActivity"

    /**
     * The base title bar is hidden, and the layout's own TitleBar is set up in doInit instead.
     */
    override fun isTitleBarVisible(): Boolean = false

    override fun doInit() {
        super.doInit()
        findViewById<TitleBar>(R.id.title_bar).apply {
            setTitle(getString(R.string.settings))
            setColor(Color.WHITE)
        }
        // Each web row passes a URL string resource and a title string resource, and the title
        // heads the opened web page.
        findViewById<TextView>(R.id.tv_agreement).setOnSingleClickListener {
            CommonUtil.openUrl(this, getString(R.string.agreement_web), getString(R.string.user_agreement))
        }
        findViewById<TextView>(R.id.tv_privacy).setOnSingleClickListener {
            CommonUtil.openUrl(this, getString(R.string.privacy_web), getString(R.string.privacy))
        }
        findViewById<TextView>(R.id.tv_feedback).setOnSingleClickListener {
            CommonUtil.openUrl(this, getString(R.string.feedback_web), getString(R.string.feedback))
        }
        // Reads the versionName of this app's own installed package and formats it into the
        // version_name string.
        findViewById<TextView>(R.id.tv_version).text =
            getString(R.string.version_name, packageManager.getPackageInfo(packageName, 0).versionName)
        findViewById<TextView>(R.id.tv_logout).setOnSingleClickListener {
            logout()
        }
    }

    /**
     * 退出登录：离开所有频道、清除账号，关闭所有页面后打开登录页
     */
    private fun logout() {
        // Account and channels are cleared first, so nothing opened after this still sees the old
        // user.
        AccountManager.logoutAndQuitChannels()
        // The login page is requested before the stacked activities, this one included, are
        // finished, so the app is not left with no screen.
        Routers.toLoginActivity(this)
        ActivityStackManager.getActivityStack().forEach { it.finish() }
    }
}
