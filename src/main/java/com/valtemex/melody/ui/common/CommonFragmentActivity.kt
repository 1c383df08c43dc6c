/*
 * Shows a fragment chosen by class name from the intent inside a shared title-bar layout. doInit
 * reads the extras, sets up or hides the title bar, builds the fragment through the fragment
 * manager's factory and commits it into the content container.
 */
package com.valtemex.melody.ui.common

import android.graphics.Color
import android.view.View
import app.api.ActivityConstants
import com.alibaba.android.arouter.facade.annotation.Route
import com.valtemex.melody.R
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.weiget.TitleBar

/**
 * 通用页面：显示 keyFragmentName 指定的 fragment，页面的 extras 作为它的参数；keyHasToolbar 为 true 时显示标题栏，
 * 标题为 keyTitle，文字颜色 KEY_TITLE_COLOR，背景颜色 keyTitleColor
 */
@Route(path = "/app/common")
class CommonFragmentActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_common

    override fun getPageName(): String = "CommonFragmentActivity"

    override fun doInit() {
        super.doInit()
        val keys = ActivityConstants
        val fragmentName = intent.getStringExtra(keys.keyFragmentName)
        // Without a class name the page closes before the title bar or any fragment is set up.
        if (fragmentName.isNullOrEmpty()) {
            finish()
            return
        }
        val titleBar = findViewById<TitleBar>(R.id.title_bar)
        if (intent.getBooleanExtra(keys.keyHasToolbar, false)) {
            titleBar.setTitle(intent.getStringExtra(keys.keyTitle) ?: "")
            // The text defaults to white; the bar's background changes only when its extra is
            // present.
            titleBar.setColor(intent.getIntExtra(KEY_TITLE_TEXT_COLOR, Color.WHITE))
            if (intent.hasExtra(keys.keyTitleColor)) {
                titleBar.setBackgroundColor(intent.getIntExtra(keys.keyTitleColor, Color.TRANSPARENT))
            }
        } else {
            titleBar.visibility = View.GONE
        }
        // The factory loads the class by name with this activity's class loader and throws if it
        // cannot be instantiated as a Fragment.
        val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, fragmentName)
        fragment.arguments = intent.extras
        supportFragmentManager.beginTransaction()
            .replace(R.id.content, fragment)
            .commit()
    }

    companion object {
        /**
         * Colour of the title text (keyTitleColor is the bar's background).
         */
        const val KEY_TITLE_TEXT_COLOR = "KEY_TITLE_COLOR"
    }
}
