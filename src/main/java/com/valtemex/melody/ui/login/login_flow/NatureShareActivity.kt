/*
 * Hosts a colour card fragment below a custom title bar that is offset by the status bar height.
 * The bar has a back arrow and a retest label. The label opens the register screen with true as
 * the second router argument. The fragment receives a share flag through its arguments.
 */
package com.valtemex.melody.ui.login.login_flow

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.api.ActivityConstants
import app.client.module.ui.login.problem.ColorCardFragment
import com.valtemex.melody.R
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.StatusBarCompat
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.router.Routers

class NatureShareActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_nature_share
    }

    override fun isSwipeBackEnabled() = true

    override fun doInit() {
        super.doInit()
        // The top margin set just below keeps the title bar clear of the status bar area once this
        // setting is off.
        setFitSystemForTheme(false)

        // 状态栏高度
        (findViewById<View>(R.id.title_bar).layoutParams as ViewGroup.MarginLayoutParams).topMargin =
            StatusBarCompat.getStatusBarHeight(this)

        findViewById<TextView>(R.id.tv_page_title).text = getString(R.string.my_color_card)
        findViewById<ImageView>(R.id.iv_page_back).setOnSingleClickListener {
            // finishAfterTransition lets a shared-element return transition, if one was started,
            // run before the activity closes.
            finishAfterTransition()
        }

        findViewById<TextView>(R.id.tv_invite_state).apply {
            visibility = View.VISIBLE
            setTextColor(resources.getColor(R.color.text_color_black_1E1F20))
            text = "重新测试 >>"
            setTextColor(resources.getColor(R.color.pink_f6a7d7))
        }.setOnSingleClickListener {
            Routers.toRegisterActivity(
                this@NatureShareActivity, true
            )
        }

        // Only the share key is placed in the fragment's arguments; the launching intent's own
        // extras are not forwarded.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.content, ColorCardFragment().apply {
                    arguments = Bundle().apply {
                        putInt(ActivityConstants.ArgKeys2.shareKey, ActivityConstants.ArgKeys2.shareValue)
                    }
                }
            )
            .commit()

    }
}
