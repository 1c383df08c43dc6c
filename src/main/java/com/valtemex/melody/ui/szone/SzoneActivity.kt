package com.valtemex.melody.ui.szone

import android.view.View
import app.comment.dialog.SzoneFragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.valtemex.melody.R
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.weiget.TitleBar

/**
 * 空间页
 *
 * Opened by Routers.toDorsaRenPage: the extras (zone id, owner id, the post and comment to go to,
 * whether the keyboard comes up, main colour, the zone as already loaded, tracking source) go to
 * [SzoneFragment] as its arguments. The page has the title bar of its fragment.
 */
@Route(path = "/app/szone")
class SzoneActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_common

    override fun getPageName(): String = "SzoneActivity"

    override fun isSwipeBackEnabled(): Boolean = true

    override fun doInit() {
        super.doInit()
        findViewById<TitleBar>(R.id.title_bar).visibility = View.GONE
        // After a recreation the fragment manager brings the page back itself.
        if (supportFragmentManager.findFragmentById(R.id.content) == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.content, SzoneFragment().apply {
                    arguments = intent.extras
                })
                .commit()
        }
    }

    override fun onBackPressed() {
        val page = supportFragmentManager.findFragmentById(R.id.content) as? SzoneFragment
        if (page?.handleBackPress() == true) return
        super.onBackPressed()
    }
}
