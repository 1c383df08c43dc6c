/*
 * Shows UserRoomListFragment2 under a visible title bar. The title text comes from the intent's
 * ArgKeys2.titleKey extra, the back icon finishes the activity, and the status bar is white.
 */
package com.valtemex.melody.ui.user

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.valtemex.melody.R
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.StatusBarCompat
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import app.api.ActivityConstants.ArgKeys2
import app.user.profile.UserRoomListFragment2

class UserRoomListActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_user_room_list

    override fun doInit() {
        super.doInit()
        setFitSystemForTheme(false)
        val fragment = UserRoomListFragment2()
        val extras = intent.extras
        // All launching extras are copied into a new bundle. The fragment receives the same keys
        // without holding the intent's own bundle.
        fragment.arguments = Bundle(extras)
        supportFragmentManager.beginTransaction()
            .replace(com.valtemex.melody.R.id.fl_user_room, fragment)
            .commit()
        // The title bar layout is looked up by id each time it is used. If the title extra is
        // absent, the title text is set to null and shows empty.
        findViewById<View>(R.id.layout_title_bar).visibility = View.VISIBLE
        findViewById<View>(R.id.layout_title_bar)
            .findViewById<TextView>(R.id.tv_page_title)
            .text = intent.getStringExtra(ArgKeys2.titleKey)
        findViewById<View>(R.id.layout_title_bar)
            .findViewById<ImageView>(R.id.iv_page_back)
            .setOnSingleClickListener { finish() }
        StatusBarCompat.setStatusBarColor(this, Color.WHITE)
    }

    override fun getPageName(): String = "UserRoomListActivity"

}
