/*
 * Touches and rings are independent: a touch only calls the listener, and the host decides when to
 * call startWave and stopWave. A single ValueAnimator loops a progress from 0 to 1 every 1.5 s.
 * Each frame, onDraw offsets that progress once per ring. Detaching from the window stops the
 * animator.
 */
package com.valtemex.melody.weiget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import kotlin.math.min

/**
 * The hold-to-record button: pressing reports [Listener.onStart], letting go [Listener.onFinish],
 * also while the view is disabled, so the listener can ask for the microphone then. While
 * recording, rings ripple out from the middle ([startWave], [stopWave]).
 */
class RipperWaveView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface Listener {
        fun onStart()

        fun onFinish()
    }

    private var listener: Listener? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.WHITE
    }
    private var waveProgress = 0f
    private var waveAnimator: ValueAnimator? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun startWave() {
        // A second call while running returns here, so animators never stack.
        if (waveAnimator?.isRunning == true) return
        waveAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = WAVE_DURATION
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                waveProgress = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    fun stopWave() {
        waveAnimator?.cancel()
        // A null animator is what tells onDraw to draw no rings.
        waveAnimator = null
        waveProgress = 0f
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // This stops a scrolling parent from taking the gesture mid-hold, so the release
                // still reaches this view.
                parent?.requestDisallowInterceptTouchEvent(true)
                listener?.onStart()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> listener?.onFinish()
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (waveAnimator == null) return
        val cx = width / 2f
        val cy = height / 2f
        val maxRadius = min(width, height) / 2f
        // Rings start at a third of the radius and fade as they grow; they are spaced evenly.
        for (i in 0 until WAVE_COUNT) {
            // With progress 0.8, the three rings sit at 0.8, 0.133 and 0.467; each wraps back to
            // the smallest ring after passing 1.
            val progress = (waveProgress + i.toFloat() / WAVE_COUNT) % 1f
            val radius = maxRadius * (MIN_RADIUS_FRACTION + (1 - MIN_RADIUS_FRACTION) * progress)
            // At progress 0.5 the radius is two thirds of maxRadius and the alpha is 45.
            paint.alpha = ((1 - progress) * MAX_WAVE_ALPHA).toInt()
            canvas.drawCircle(cx, cy, radius, paint)
        }
    }

    override fun onDetachedFromWindow() {
        // The animator repeats forever, so without this it would keep invalidating the view after
        // it leaves the window.
        stopWave()
        super.onDetachedFromWindow()
    }

    private companion object {
        const val WAVE_COUNT = 3
        const val WAVE_DURATION = 1500L
        const val MIN_RADIUS_FRACTION = 1 / 3f
        const val MAX_WAVE_ALPHA = 90
    }
}
