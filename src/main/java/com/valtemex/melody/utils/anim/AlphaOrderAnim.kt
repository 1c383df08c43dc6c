package com.valtemex.melody.utils.anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

/**
 * Fades views in (or out) one after another, in the order they were bound:
 * `AlphaOrderAnim().bindViews(a, b).delay(500).interval(250).duration(500).doAlphaAnim()`.
 */
class AlphaOrderAnim {

    private var views: List<View> = emptyList()
    private var delay = 0L
    private var interval = 0L
    private var duration = 300L
    private var showAnim = true
    private var onEnd: () -> Unit = {}

    fun bindViews(vararg views: View): AlphaOrderAnim {
        this.views = views.toList()
        return this
    }

    /** Time before the first view starts. */
    fun delay(delay: Long): AlphaOrderAnim {
        this.delay = delay
        return this
    }

    /** Time between the starts of two successive views. */
    fun interval(interval: Long): AlphaOrderAnim {
        this.interval = interval
        return this
    }

    /** Length of each view's fade. */
    fun duration(duration: Long): AlphaOrderAnim {
        this.duration = duration
        return this
    }

    /** true fades the views in, false fades them out. */
    fun isDoShowAnim(show: Boolean): AlphaOrderAnim {
        showAnim = show
        return this
    }

    /** Runs once the last view has faded. */
    fun onEnd(onEnd: () -> Unit): AlphaOrderAnim {
        this.onEnd = onEnd
        return this
    }

    fun doAlphaAnim() {
        val from = if (showAnim) 0f else 1f
        val to = if (showAnim) 1f else 0f
        val animators = views.mapIndexed { index, view ->
            ObjectAnimator.ofFloat(view, "alpha", from, to).apply {
                duration = this@AlphaOrderAnim.duration
                startDelay = delay + interval * index
            }
        }
        AnimatorSet().apply {
            playTogether(animators)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    onEnd()
                }
            })
            start()
        }
    }
}
