/*
 * Hosts SearchFragment under a dark status bar with light-status-bar mode turned off. The page
 * opens and closes with no transition animation.
 */
package com.valtemex.melody.ui.search

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.valtemex.melody.R
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.StatusBarCompat
import app.search.SearchFragment

@Route(path = "/app/search")
class SearchActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_search

    override fun onCreate(savedInstanceState: Bundle?) {
        // This runs before super.onCreate so that the zero-duration transition applies to this
        // activity's entrance.
        overridePendingTransition(0, 0)
        super.onCreate(savedInstanceState)
        StatusBarCompat.setStatusBarColor(this, resources.getColor(R.color.home_bg_dark_141621))
        StatusBarCompat.setLightStatusBar(this, false)
    }

    override fun doInit() {
        super.doInit()
        supportFragmentManager.beginTransaction()
            .replace(R.id.fm_fragment_content, SearchFragment())
            .commit()
    }

    override fun finish() {
        super.finish()
        // This runs after super.finish so that the exit also plays without animation.
        overridePendingTransition(0, 0)
    }
}
