/*
 * A message overlay. showMessage shows the view with a text, fades the content in and starts an
 * endless bob. A tap on the click area calls fadeOut, which fades the content out, then hides the
 * view and stops the bob. floatAnimator is the shared state: it lets the fade-out end the bob, and
 * lets a new showMessage replace the old bob.
 */
package com.valtemex.melody.weiget.ui.home

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import com.valtemex.melody.R
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.DensityFloatUtils
import kotlinx.android.synthetic.main.layout_notify_empty_view.view.*

class NotifyEmptyView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var floatAnimator: ObjectAnimator? = null

    init {
        // Inflated with no parent, then added as this frame's only child.
        addView(inflate(context, R.layout.layout_notify_empty_view, null))
        setupClickListener()
    }


    private fun setupClickListener() {

        v_click.setOnSingleClickListener {
            fadeOut()
        }
    }

    // Endless up-and-down bobbing of the content
    private fun startFloatAnimation() {
        // Cancelling first stops repeated showMessage calls from stacking bobbing animators on the
        // same view.
        floatAnimator?.cancel()

        // The keyframes 0, -10dp, 0, -10dp end at the top; REVERSE then replays them back down to
        // 0, every 4000 ms.
        val animator = ObjectAnimator.ofFloat(
            fl_content, "translationY",
            0F, DensityFloatUtils.dp2px(-10F), 0F, DensityFloatUtils.dp2px(-10F)
        )
        animator.apply {
            duration = 4000
            interpolator = AccelerateDecelerateInterpolator()
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.REVERSE
            floatAnimator = animator
            start()
        }
    }

    fun fadeOut() {
        val animator = ObjectAnimator.ofFloat(fl_content, "alpha", 1F, 0F)
        animator.apply {
            duration = 500
            start()
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animator: Animator) {
                }

                // Here visibility resolves to this view, not the animator, so the whole overlay is
                // removed from layout.
                override fun onAnimationEnd(animator: Animator) {
                    visibility = GONE
                    floatAnimator?.cancel()
                    floatAnimator = null
                }

                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationStart(animator: Animator) {
                }
            })
        }
    }


    fun showMessage(tv: String) {
        this.visibility = VISIBLE
        tv_notify.text = tv
        // The alpha is set to 0 before the fade-in so no frame shows the content at full opacity.
        fl_content.alpha = 0f
        val animator = ObjectAnimator.ofFloat(fl_content, "alpha", 0F, 1F)
        animator.apply {
            duration = 500
            start()
        }
        startFloatAnimation()
    }
}
