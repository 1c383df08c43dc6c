/*
 * Shows a user's profile page. It reads the user id from the launching intent and picks
 * UserProfileFragment when AccountManager.isSelf(userId) is true, or BaseUserFragment otherwise.
 * It then passes the id on in the fragment's arguments. The shared title bar is hidden, and after
 * the fragment is committed, ImmersionBar tints the status bar dark.
 */
package com.valtemex.melody.ui.user

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.weiget.TitleBar
import app.api.ActivityConstants.ArgKeys2
import app.user.profile.BaseUserFragment
import app.user.profile.UserProfileFragment
import com.gyf.immersionbar.ImmersionBar

/**
 * 个人页
 */
@Route(path = "/app/user")
class MatureUserActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_common

    override fun isSwipeBackEnabled(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setFitSystemForTheme(false)

        val titleBar = findViewById<TitleBar>(R.id.title_bar)
        titleBar.visibility = View.GONE

        val userId = intent.getLongExtra(ArgKeys2.userIdKey, 0L)
        // 0 is both the default for a missing extra and a rejected id. A launch without a user id
        // therefore closes at once, and no fragment is added.
        if (userId == 0L) {
            finishAfterTransition()
            return
        }
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        val fragment: Fragment =
            if (AccountManager.isSelf(userId)) {
                UserProfileFragment()
            } else {
                BaseUserFragment()
            }
        val args = Bundle()
        // The id is forwarded under the same ArgKeys2.userIdKey key it arrived with.
        args.putLong(ArgKeys2.userIdKey, userId)
        fragment.arguments = args
        transaction.replace(R.id.content, fragment)
        transaction.commit()

        val immersionBar = ImmersionBar.with(this@MatureUserActivity)
        immersionBar.statusBarColorInt(resources.getColor(R.color.home_bg_dark_141621))
        immersionBar.init()
    }

    override fun getPageName(): String = "MatureUserActivity"

}
