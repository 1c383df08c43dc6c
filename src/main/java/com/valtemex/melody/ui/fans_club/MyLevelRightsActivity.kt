/*
 * Opens through the route "/app/club_privilege" and shows a MyLevelRightsFragment inside
 * fl_frame_layout. doInit wires the back button to close the screen, tints the status bar, and
 * then installs the fragment with the launching intent's extras as its arguments.
 */
package com.valtemex.melody.ui.fans_club

import com.alibaba.android.arouter.facade.annotation.Route
import com.valtemex.melody.R
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.StatusBarCompat
import com.valtemex.melody.utils.extension.setOnSingleClickListener

import kotlinx.android.synthetic.main.activity_mine_level_rights.iv_back

/**
 * 我的等级特权
 * */
@Route(path = "/app/club_privilege")
class MyLevelRightsActivity : BaseActivity() {

    private var fragment: MyLevelRightsFragment? = null

    private fun initFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        // A new fragment is made only when none is held, so the field keeps a single instance.
        if (fragment == null) {
            fragment = MyLevelRightsFragment()
        }

        fragment?.arguments = intent.extras

        fragment?.let {
            transaction.replace(R.id.fl_frame_layout, it)
            transaction.commit()
        }
    }

    override fun doInit() {
        super.doInit()

        // iv_back comes from activity_mine_level_rights, so this step relies on getLayoutId having
        // supplied that layout. The single-click listener closes the screen.
        iv_back.setOnSingleClickListener {
            finish()
        }

        StatusBarCompat.setStatusBarColor(this, resources.getColor(R.color.home_bg_dark_141621))
        initFragment()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mine_level_rights
    }
}
