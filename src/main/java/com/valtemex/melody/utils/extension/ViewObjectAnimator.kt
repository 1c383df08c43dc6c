/*
 * Extension functions that animate a View with ObjectAnimator on rotation, scaleX/scaleY, alpha or
 * translationY, each starting right away with a fixed interpolator. The functions share no state
 * and hold no animator reference, so a new call runs alongside any animation already in progress
 * rather than replacing it. Scale effects start two separate animators with matching settings so X
 * and Y move together, and the hide variants can set the view to GONE once the fade or slide ends.
 */
package com.valtemex.melody.utils.extension

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator

/**
 * 给View对象加入一些动画
 */

/**
 * 旋转一圈
 */
fun View.doRotation() {
    // Rotation runs from an absolute 0 to 360, so a view already rotated snaps to 0 first instead
    // of turning from its current angle.
    ObjectAnimator.ofFloat(this, "rotation", 0f, 360f).apply {
        duration = 300
        interpolator = DecelerateInterpolator()
        start()
    }
}

/**
 * 摇晃效果
 */
fun View.shake() {
    // Keyframes are offsets from the current rotation, so the view ends where it began; with def =
    // 10 the path is 10, 25, -5, 20, 0, 15, 5, 11, 9, 10. The ten values split the 1000 ms into
    // nine equal segments of about 111 ms.
    val def = this.rotation
    val frames = FloatArray(10)
    frames[0] = def
    frames[1] = def + 15
    frames[2] = def - 15
    frames[3] = def + 10
    frames[4] = def - 10
    frames[5] = def + 5
    frames[6] = def - 5
    frames[7] = def + 1
    frames[8] = def - 1
    frames[9] = def
    ObjectAnimator.ofFloat(this, "rotation", *frames).apply {
        duration = 1000
        interpolator = AccelerateDecelerateInterpolator()
        start()
    }
}

fun View.scaleTo(
    durationTime: Long = 300,
    scaleFrom: Float = 1f,
    scaleTo: Float
) {
    // The view stays at scaleTo when this ends; scaleFrom is applied first, so the current scale
    // is ignored.
    ObjectAnimator.ofFloat(this, "scaleX", scaleFrom, scaleTo).apply {
        duration = durationTime
        interpolator = DecelerateInterpolator()
        start()
    }
    ObjectAnimator.ofFloat(this, "scaleY", scaleFrom, scaleTo).apply {
        duration = durationTime
        interpolator = DecelerateInterpolator()
        start()
    }
}

fun View.scaleOnce(scale: Float, dur: Long = 300) {
    // Goes 1 → scale → 1, so each half takes dur / 2; scale = 1.2 with 300 ms grows for 150 ms and
    // shrinks back for 150 ms.
    ObjectAnimator.ofFloat(this, "scaleX", 1f, scale, 1f).apply {
        duration = dur
        interpolator = DecelerateInterpolator()
        start()
    }
    ObjectAnimator.ofFloat(this, "scaleY", 1f, scale, 1f).apply {
        duration = dur
        interpolator = DecelerateInterpolator()
        start()
    }
}

/**
 * 短暂的弹一下的效果
 */
fun View.clickAnim() {
    // Same path as scaleOnce(0.8f, 300).
    ObjectAnimator.ofFloat(this, "scaleX", 1f, 0.8f, 1f).apply {
        duration = 300
        interpolator = DecelerateInterpolator()
        start()
    }
    ObjectAnimator.ofFloat(this, "scaleY", 1f, 0.8f, 1f).apply {
        duration = 300
        interpolator = DecelerateInterpolator()
        start()
    }
}

/**
 * 从透明到不透明
 */
fun View.show(durationTime: Long = 300) {
    // Alpha jumps to 0 and then rises, so a GONE or INVISIBLE view fades in from nothing.
    visibility = View.VISIBLE
    ObjectAnimator.ofFloat(this, "alpha", 0f, 1f).apply {
        duration = durationTime
        interpolator = DecelerateInterpolator()
        start()
    }
}

/**
 * 从不透明到透明
 */
fun View.hide(durationTime: Long = 300, goneInEnd: Boolean = false) {
    visibility = View.VISIBLE
    ObjectAnimator.ofFloat(this, "alpha", 1f, 0f).apply {
        duration = durationTime
        interpolator = DecelerateInterpolator()
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animator: Animator) {
            }

            override fun onAnimationEnd(animator: Animator) {
                if (goneInEnd) {
                    // Animator also calls onAnimationEnd after a cancel, so GONE is applied then
                    // too; without goneInEnd the view stays VISIBLE at alpha 0 and keeps its
                    // layout space.
                    visibility = View.GONE
                }
            }

            override fun onAnimationCancel(animator: Animator) {
            }

            override fun onAnimationStart(animator: Animator) {
            }
        })
        start()
    }
}

fun View.showInBottom(durationTime: Long = 300, originY: Int = 0) {
    visibility = View.VISIBLE
    // With originY = 0 the start is the view's current height, e.g. 200 px slides up from 200 to
    // 0; an unmeasured view has height 0 and does not move.
    ObjectAnimator.ofFloat(this, "translationY", if (originY == 0) height.toFloat() else originY.toFloat(), 0f).apply {
        duration = durationTime
        interpolator = DecelerateInterpolator()
        start()
    }
}

fun View.hideInBottom(durationTime: Long = 300, goneInEnd: Boolean = false) {
    visibility = View.VISIBLE
    // Slides down by the height read at call time and leaves translationY there.
    ObjectAnimator.ofFloat(this, "translationY", 0f, height.toFloat()).apply {
        duration = durationTime
        interpolator = DecelerateInterpolator()
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animator: Animator) {
            }

            override fun onAnimationEnd(animator: Animator) {
                if (goneInEnd) {
                    visibility = View.GONE
                }
            }

            override fun onAnimationCancel(animator: Animator) {
            }

            override fun onAnimationStart(animator: Animator) {
            }
        })
        start()
    }
}
