package com.valtemex.melody.ui.replay.dorvotor

import app.api.ActivityConstants
import app.dorvotor.player.DorvoTorPlayerFragment
import app.ui.minibar.FeatureGate
import com.alibaba.android.arouter.facade.annotation.Route
import com.valtemex.melody.R
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.ui.replay.replay.MusicListenerActivity
import com.valtemex.melody.utils.manager.ActivityStackManager
import com.valtemex.melody.weiget.TitleBar

/**
 * 播客播放页
 *
 * Opened by the podcast route (Routers.toPodcastDetailPage and its mini-bar variant) once the play
 * list is set. The title bar shows the title passed along (the album's name); the extras (podcast
 * id, position in the list, main colour, where it was opened from, tracking source) go to
 * [DorvoTorPlayerFragment] as its arguments. The mini bar stays off while the page is open; the
 * podcast plays on after it is left.
 */
@Route(path = "/app/podcast")
class DorvoTorActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_common

    override fun getPageName(): String = "DorvoTorActivity"

    override fun doInit() {
        super.doInit()
        findViewById<TitleBar>(R.id.title_bar).setTitle(intent.getStringExtra(ActivityConstants.keyTitle) ?: "")
        // After a recreation the fragment manager brings the page back itself.
        if (supportFragmentManager.findFragmentById(R.id.content) == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.content, DorvoTorPlayerFragment().apply {
                    arguments = intent.extras
                })
                .commit()
        }
    }

    override fun onBackPressed() {
        val page = supportFragmentManager.findFragmentById(R.id.content) as? DorvoTorPlayerFragment
        if (page?.handleBackPress() == true) return
        super.onBackPressed()
    }

    override fun onDestroy() {
        // The router switched the mini bar off for this page; it may show again once no player
        // page is left (a page opened in place of this one is already on the stack).
        if (ActivityStackManager.getActivityStack().none { it !== this && (it is MusicListenerActivity || it is DorvoTorActivity) }) {
            FeatureGate.isFeatureEnable = true
        }
        super.onDestroy()
    }
}
