/*
 * Runnable that plays the finger gesture Lottie animation through the adapter, doing nothing if
 * the view is no longer visible when it runs.
 */
package app.detail.live

import android.view.View.VISIBLE
import com.airbnb.lottie.LottieAnimationView
import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity
import viewmodel.detail.requests.DiceItem

/**
 * 可见时播放手势动画
 */
class FingerAnimationStarter(
    val view: LottieAnimationView,
    val adapter: CommentsAdapter,
    val entity: MultiItemEntity,
    val item: DiceItem
) : Runnable {
    override fun run() {
        if (view.visibility != VISIBLE) return
        // 直接播放
        (adapter::playAnimation)(view)
    }
}
