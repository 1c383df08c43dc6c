/*
 * Frame listener that loops part of the dice animation, then stops it on the target frame exactly
 * once.
 */
package app.detail.live

import android.animation.ValueAnimator
import com.airbnb.lottie.LottieAnimationView
import kotlin.jvm.internal.Ref
import viewmodel.detail.requests.DiceItem

/**
 * 骰子动画帧更新监听器
 */
class DiceFrameUpdateListener(
    private val view: LottieAnimationView,
    private val counter: Ref.IntRef,
    private val targetFrame: Int,
    private val adapter: CommentsAdapter,
    private val item: DiceItem
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator?) {
        // For the first five times frame 35 is reached, it jumps back to frame 26 and bumps the
        // shared counter.
        if (view.frame == 35 && counter.element < 5) {
            view.frame = 26
            counter.element++
        } else if (counter.element >= 5 && view.frame == targetFrame) {

            // animationFinished is set on the first stop, so later matches on the target frame
            // return early.
            if (item.animationFinished) return

            item.animationFinished = true
            view.frame = targetFrame
            view.cancelAnimation()
            view.removeUpdateListener(this)

        }

    }
}
