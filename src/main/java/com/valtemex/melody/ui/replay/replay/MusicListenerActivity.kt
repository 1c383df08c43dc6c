package com.valtemex.melody.ui.replay.replay

import app.replay.listener.MusicListenerFragment
import app.ui.minibar.FeatureGate
import com.valtemex.melody.R
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.ui.replay.dorvotor.DorvoTorActivity
import com.valtemex.melody.utils.manager.ActivityStackManager
import com.valtemex.melody.weiget.TitleBar

/**
 * 回放播放页
 *
 * Opened by Routers.toMusicListenerPage (and its mini-bar and room-detail variants) once the play
 * list is set: the extras (position in the list, room id, main colour, where it was opened from,
 * tracking source) go to [MusicListenerFragment] as its arguments. The mini bar stays off while the
 * page is open; the replay plays on after it is left.
 */
class MusicListenerActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_common

    override fun getPageName(): String = "MusicListenerActivity"

    override fun doInit() {
        super.doInit()
        findViewById<TitleBar>(R.id.title_bar).setTitle("")
        // After a recreation the fragment manager brings the page back itself.
        if (supportFragmentManager.findFragmentById(R.id.content) == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.content, MusicListenerFragment().apply {
                    arguments = intent.extras
                })
                .commit()
        }
    }

    override fun onBackPressed() {
        val page = supportFragmentManager.findFragmentById(R.id.content) as? MusicListenerFragment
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
