/*
 * Runnable that starts the dice Lottie animation through the adapter's playAnimation, only if the
 * view is still visible when it runs.
 */
package app.detail.live

import android.view.View.VISIBLE
import com.airbnb.lottie.LottieAnimationView
import viewmodel.detail.requests.DiceItem

/**
 * 可见时播放骰子动画的Runnable
 */
class DiceAnimationStarter(
    private val view: LottieAnimationView,
    private val adapter: CommentsAdapter,
    private val item: DiceItem
) : Runnable {
    override fun run() {
        if (view.visibility != VISIBLE) return
        (adapter::playAnimation)(view)
    }
}
