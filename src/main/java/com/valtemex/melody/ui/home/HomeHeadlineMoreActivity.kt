/*
 * Hosts the headline list screen, opened through its router path, inside the shared common layout.
 * doInit darkens the status bar and root view, sets up the title bar, and places a
 * HeadlineListFragment into the content container. The title bar's question icon opens a web page.
 * Every view lookup goes through findViewCached, which keeps each looked-up view in a map until
 * clearViewCache empties it.
 */
package com.valtemex.melody.ui.home

import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import app.melody.main.ui.headline.HeadlineListFragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.valtemex.melody.R
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.StatusBarCompat
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.weiget.TitleBar

@Route(path = "/app/headline")
class HomeHeadlineMoreActivity : BaseActivity() {
    /**
     * Created on the first findViewCached call, so it stays null until a view is requested.
     */
    private var viewCache: HashMap<Int, View>? = null

    override fun getPageBackgroundColor(): Int {
        return resources.getColor(R.color.dark_main_color_202433)
    }

    private fun setupTitleBar() {
        StatusBarCompat.setLightStatusBar(this, false)
        // The status bar gets the same dark color that doInit later gives the root layout, so both
        // show one background.
        StatusBarCompat.setStatusBarColor(this, resources.getColor(R.color.home_bg_dark_141621))
        (findViewCached(R.id.title_bar) as TitleBar).isShowBack = true
        (findViewCached(R.id.title_bar) as TitleBar).setColor(Color.WHITE)
        (findViewCached(R.id.title_bar) as TitleBar).setTitle(getString(R.string.headline))
        (findViewCached(R.id.title_bar) as TitleBar).setRightIcon(R.mipmap.icon_explain_question)
        (findViewCached(R.id.title_bar) as TitleBar).setRightIconClickListener {
            // The link text comes from a string resource and is handed to Routers.openTokenWeb
            // with this activity as the context.
            Routers.openTokenWeb(
                this,
                getString(R.string.h5_headline_broadcast)
            )
        }
    }

    override fun doInit() {
        super.doInit()
        setupTitleBar()
        (findViewCached(R.id.ll_root) as LinearLayout).setBackgroundColor(resources.getColor(R.color.home_bg_dark_141621))
        val fixTrendFragment = HeadlineListFragment()
        // replace removes any fragment already in R.id.content, so running this again shows one
        // list rather than stacking two.
        supportFragmentManager.beginTransaction().replace(R.id.content, fixTrendFragment).commit()
        // From API 30 (R) on, the keyboard neither resizes nor pans the window; below that, the
        // window pans to keep the focused field visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        } else {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_common

    override fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Reads the view from the map, or calls findViewById once and stores the result. A null result
     * reads back as null, so that id is looked up again on the next call.
     */
    override fun findViewCached(rId: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var view = viewCache!![rId]
        if (view == null) {
            view = findViewById(rId)
            viewCache!![rId] = view
        }
        return view
    }
}
