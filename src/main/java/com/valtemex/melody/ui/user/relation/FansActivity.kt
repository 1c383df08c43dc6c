/*
 * Hosts one list fragment under a white title bar and passes it the user id from the launching
 * intent. doInit calls getTitleText and then createFragment, and commits that fragment into the
 * content container. Subclasses change the page by overriding those two methods.
 */
package com.valtemex.melody.ui.user.relation

import android.graphics.Color
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.api.ActivityConstants
import app.api.ActivityConstants.ArgKeys2
import app.user.relation.FansFragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.valtemex.melody.R
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.weiget.TitleBar

/**
 * 粉丝页：keyUserId 的粉丝列表
 */
@Route(path = "/app/fans")
open class FansActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_common

    override fun getPageName(): String = "FansActivity"

    override fun isSwipeBackEnabled(): Boolean = true

    open fun getTitleText(): String = getString(R.string.fans_title)

    open fun createFragment(): Fragment = FansFragment()

    override fun doInit() {
        super.doInit()
        findViewById<TitleBar>(R.id.title_bar).apply {
            setTitle(getTitleText())
            setColor(Color.WHITE)
        }
        // The fragment is built before its arguments are set, so any fragment a subclass returns
        // gets the same KEY_USER_ID bundle.
        val fragment = createFragment()
        fragment.arguments = Bundle().apply {
            // A missing keyUserId extra becomes 0, and the fragment receives that 0 unchanged as
            // its KEY_USER_ID argument.
            putLong(ArgKeys2.KEY_USER_ID, intent.getLongExtra(ActivityConstants.keyUserId, 0L))
        }
        supportFragmentManager.beginTransaction()
            .replace(R.id.content, fragment)
            .commit()
    }
}
