/*
 * Opens through the route "/app/joined/fans_club" and shows a JoinedFansClubFragment inside
 * fl_frame_layout. doInit first tints the status bar and then installs the fragment.
 */
package com.valtemex.melody.ui.fans_club

import com.alibaba.android.arouter.facade.annotation.Route
import com.valtemex.melody.R
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.StatusBarCompat

@Route(path = "/app/joined/fans_club")
class JoinedFansClubActivity : BaseActivity() {

    private var fragment: JoinedFansClubFragment? = null

    private fun initFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        // The fragment is created only while the field is null, so later calls reuse the same
        // instance.
        if (fragment == null) {
            fragment = JoinedFansClubFragment()
        }

        // The launching intent's extras become the fragment's arguments before the transaction
        // commits.
        fragment?.arguments = intent.extras

        fragment?.let {
            transaction.replace(R.id.fl_frame_layout, it)
            transaction.commit()
        }
    }

    override fun doInit() {
        super.doInit()
        StatusBarCompat.setStatusBarColor(this, resources.getColor(R.color.home_bg_dark_141621))
        initFragment()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_joined_fans_club
    }
}
