package app.immersion.core.helper

import android.app.Activity
import com.gyf.immersionbar.ImmersionBar

object StatusBarImmersion {

    /**
     * Lays the page out under a transparent status bar with light icons, for pages whose top is a
     * dark picture or colour; the page's top views must leave room for the bar themselves.
     */
    fun immersionStatusBar(activity: Activity) {
        ImmersionBar.with(activity)
            .transparentStatusBar()
            .statusBarDarkFont(false)
            .init()
    }
}
