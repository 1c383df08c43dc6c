/*
 * Frame listener that rewinds the finger animation to frame 0 three times, then cancels it and
 * holds it on the target frame.
 */
package app.detail.live

import android.animation.ValueAnimator
import com.airbnb.lottie.LottieAnimationView
import kotlin.jvm.internal.Ref

class FingerFrameUpdateListener(
    private val view: LottieAnimationView,
    private val counter: Ref.IntRef,
    private val targetFrame: Int
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator?) {
        // A null animation counts as progress 0, so it never triggers a rewind.
        val progress = animation?.animatedFraction ?: 0f
        // Each update at 90% progress or more rewinds to frame 0 until the shared counter reaches
        // three.
        if (progress >= 0.9f && counter.element < 3) {
            view.frame = 0
            counter.element++
        } else if (counter.element >= 3 && view.frame >= targetFrame) {
            view.cancelAnimation()
            view.frame = targetFrame
            view.removeUpdateListener(this)
        }
    }
}
