package com.valtemex.melody.weiget.minibar

import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ui.minibar.MiniBarType
import app.ui.minibar.ViewModelHolder

/**
 * The floating bar shown over other pages while a room or a column plays on. A view is no owner of
 * view models, so the bar keeps its own store, cleared when the bar leaves the window.
 */
abstract class BaseMiniBar(context: Context) : FrameLayout(context) {

    protected val viewModelHolder: ViewModelHolder = object : ViewModelHolder() {}

    abstract fun type(): MiniBarType

    /**
     * The page showing the bar got a new intent.
     */
    open fun onNewIntent(intent: Intent) {
    }

    /**
     * Takes the bar off the page, sliding it down unless immediately, then runs callback.
     */
    open fun dismiss(immediately: Boolean, callback: () -> Unit) {
        animate().cancel()
        if (immediately || !isAttachedToWindow) {
            removeFromParent()
            callback()
            return
        }
        animate().translationY(height.toFloat()).alpha(0f).setDuration(DISMISS_TIME)
            .withEndAction {
                removeFromParent()
                callback()
            }
            .start()
    }

    private fun removeFromParent() {
        (parent as? ViewGroup)?.removeView(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewModelHolder.clear()
    }

    private companion object {
        const val DISMISS_TIME = 300L
    }
}
