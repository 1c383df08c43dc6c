package com.valtemex.melody.weiget.minibar.live

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.player.AudioEngine
import app.ui.minibar.FeatureGate
import app.ui.minibar.MiniBarFactory
import app.ui.minibar.MiniBarType
import com.valtemex.melody.R
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.weiget.minibar.BaseMiniBar
import com.valtemex.melody.weiget.minibar.MiniBarController

/**
 * Puts the bar of the current room back on this page, matching the user's part in the room now:
 * on the mic the host's bar, otherwise the listener's. Nothing shows without a room, while the bar
 * is switched off, or once the page is closing.
 */
internal fun BaseActivity.resetRoomState() {
    if (MiniBarController.room == null || !FeatureGate.isFeatureEnable || isFinishing || isDestroyed) {
        return
    }
    val type = if (AudioEngine.getConnectState() == 1) MiniBarType.BROADCAST else MiniBarType.LISTENER
    val bar = MiniBarFactory.createMiniBar(type, this)
    findViewById<ViewGroup>(android.R.id.content).addView(
        bar,
        FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM
        ).apply {
            // above the page's bottom tabs, where it has them (home)
            bottomMargin = findViewById<View>(R.id.ll_home_tabs)?.layoutParams?.height ?: 0
        }
    )
    MiniBarController.isShowing = true
    FeatureGate.setMiniBarVisible(true)
}

/**
 * A page came to the front: the bar of the room that plays on shows, and a bar whose room was left
 * goes.
 */
internal fun BaseActivity.refreshMiniBar() {
    val content = findViewById<ViewGroup>(android.R.id.content) ?: return
    val bar = (0 until content.childCount).map { content.getChildAt(it) }.filterIsInstance<BaseMiniBar>().firstOrNull()
    if (bar == null) {
        resetRoomState()
    } else if (MiniBarController.room == null) {
        bar.dismiss(true) {}
    }
}
