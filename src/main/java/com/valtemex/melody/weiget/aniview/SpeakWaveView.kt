package com.valtemex.melody.weiget.aniview

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.valtemex.melody.R
import com.valtemex.melody.utils.DensityFloatUtils

/**
 * Rings spreading out from the middle around a speaker's avatar while the speaker talks. The
 * louder the level (the engine's volume, 0 to 255), the stronger the rings.
 */
class SpeakWaveView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {
        /** How long the rings keep spreading after one reported level. */
        private const val WAVE_HOLD_TIME = 1000L
        private const val WAVE_PERIOD = 1200L
        private const val RING_COUNT = 2
        private const val LOUD_LEVEL = 100
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = DensityFloatUtils.dp2px(1.5f)
        color = context.resources.getColor(R.color.purple_a366ff)
    }

    private var animator: ValueAnimator? = null
    private var phase = 0f
    private var level = 0
    private var muted = false

    /** Uptime at which the rings stop; 0 keeps them going until the view is reset or released. */
    private var stopAt = 0L

    /**
     * Keeps the rings going at level until the view is reset or released.
     */
    fun startWave(level: Int) {
        this.level = level
        stopAt = 0L
        startAnimator()
    }

    /**
     * Shows one reported level: the rings spread for a moment and stop unless another level comes.
     * A muted speaker or a level of 0 stops them at once.
     */
    fun updateWave(wave: Int) {
        if (muted || wave <= 0) {
            stopWave()
            return
        }
        visibility = VISIBLE
        level = wave
        stopAt = SystemClock.uptimeMillis() + WAVE_HOLD_TIME
        startAnimator()
    }

    fun setMute(mute: Boolean) {
        muted = mute
        if (mute) {
            stopWave()
        }
    }

    /**
     * Clears the level and the mute state, e.g. before the view shows another speaker.
     */
    fun reset() {
        stopWave()
        level = 0
        muted = false
    }

    fun refresh() {
        invalidate()
    }

    /**
     * Stops the animation for good, e.g. when the row leaves the screen.
     */
    fun release() {
        animator?.cancel()
        animator = null
    }

    private fun stopWave() {
        release()
        phase = 0f
        invalidate()
    }

    private fun startAnimator() {
        if (animator != null) return
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = WAVE_PERIOD
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                if (stopAt != 0L && SystemClock.uptimeMillis() >= stopAt) {
                    stopWave()
                    return@addUpdateListener
                }
                phase = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        release()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (animator == null) return
        val maxRadius = minOf(width, height) / 2f - paint.strokeWidth
        if (maxRadius <= 0f) return
        val minRadius = maxRadius * 0.7f
        val strength = 0.4f + 0.6f * (level.coerceIn(0, LOUD_LEVEL) / LOUD_LEVEL.toFloat())
        for (ring in 0 until RING_COUNT) {
            val progress = (phase + ring.toFloat() / RING_COUNT) % 1f
            paint.alpha = (255 * (1f - progress) * strength).toInt()
            canvas.drawCircle(width / 2f, height / 2f, minRadius + (maxRadius - minRadius) * progress, paint)
        }
    }
}
