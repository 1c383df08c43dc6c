package com.valtemex.melody.weiget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.valtemex.melody.R
import com.valtemex.melody.utils.DensityFloatUtils
import kotlin.random.Random

/**
 * Level meter of the voice recorder: a few bars that jump to random heights while sound comes in
 * and sink to the floor when it stops.
 */
class VuMeterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {
        private const val BAR_COUNT = 4
        /** Time for a bar to move to its next height. */
        private const val STEP_DURATION = 150L
        /** Lowest bar height, as a fraction of the view's height. */
        private const val FLOOR = 0.1f
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.resources.getColor(R.color.white)
    }
    private val barGap = DensityFloatUtils.dp2px(3f)

    /** Heights of the bars (fractions of the view's height) the current step starts from and moves to. */
    private val fromHeights = FloatArray(BAR_COUNT) { FLOOR }
    private val toHeights = FloatArray(BAR_COUNT) { FLOOR }
    private val heights = FloatArray(BAR_COUNT) { FLOOR }

    private var playing = false
    private var animator: ValueAnimator? = null

    /**
     * Lets the bars jump; with withAnim false they start from a random height at once.
     */
    fun start(withAnim: Boolean) {
        if (playing) return
        playing = true
        if (!withAnim) {
            for (i in 0 until BAR_COUNT) heights[i] = randomHeight()
        }
        nextStep()
    }

    /**
     * Stops the bars; with withAnim true they sink to the floor, otherwise they drop at once.
     */
    fun stop(withAnim: Boolean) {
        if (!playing && animator == null) return
        playing = false
        if (withAnim) {
            nextStep()
        } else {
            animator?.cancel()
            animator = null
            heights.fill(FLOOR)
            invalidate()
        }
    }

    /**
     * Moves every bar from its height now to a new one: random while playing, the floor otherwise.
     */
    private fun nextStep() {
        animator?.removeAllListeners()
        animator?.cancel()
        for (i in 0 until BAR_COUNT) {
            fromHeights[i] = heights[i]
            toHeights[i] = if (playing) randomHeight() else FLOOR
        }
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = STEP_DURATION
            interpolator = LinearInterpolator()
            addUpdateListener {
                val f = it.animatedValue as Float
                for (i in 0 until BAR_COUNT) {
                    heights[i] = fromHeights[i] + (toHeights[i] - fromHeights[i]) * f
                }
                invalidate()
            }
            addListener(object : android.animation.AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: android.animation.Animator) {
                    animator = null
                    if (playing) nextStep()
                }
            })
            start()
        }
    }

    private fun randomHeight(): Float = FLOOR + Random.nextFloat() * (1f - FLOOR)

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        playing = false
        animator?.removeAllListeners()
        animator?.cancel()
        animator = null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val contentWidth = width - paddingLeft - paddingRight
        val contentHeight = height - paddingTop - paddingBottom
        if (contentWidth <= 0 || contentHeight <= 0) return
        val barWidth = (contentWidth - barGap * (BAR_COUNT - 1)) / BAR_COUNT
        val bottom = (paddingTop + contentHeight).toFloat()
        for (i in 0 until BAR_COUNT) {
            val left = paddingLeft + i * (barWidth + barGap)
            canvas.drawRect(left, bottom - contentHeight * heights[i], left + barWidth, bottom, paint)
        }
    }
}
