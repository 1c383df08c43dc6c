/*
 * Opens through the route "/app/my_fans_club" and hosts a MyFansClubFragment in fl_frame_layout.
 * The fragment receives the launching intent's extras as its arguments.
 */
package com.valtemex.melody.ui.fans_club

import com.alibaba.android.arouter.facade.annotation.Route
import com.valtemex.melody.R
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.StatusBarCompat

@Route(path = "/app/my_fans_club")
class MyFansClubActivity : BaseActivity() {
    private var fragment: MyFansClubFragment? = null

    private fun initFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        if (fragment == null) {
            fragment = MyFansClubFragment()
        }

        // Arguments are set before commit. replace removes any fragment already in the container.
        fragment?.arguments = intent.extras

        fragment?.let {
            transaction.replace(R.id.fl_frame_layout, it)
            transaction.commit()
        }
    }

    override fun doInit() {
        super.doInit()
        // The status bar is tinted before the fragment is installed.
        StatusBarCompat.setStatusBarColor(this, resources.getColor(R.color.home_bg_dark_141621))
        initFragment()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_fans_club
    }
}
