package com.valtemex.melody.weiget.voice

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import com.valtemex.melody.R
import com.valtemex.melody.utils.DensityUtils

/**
 * 录音中的底部按压区
 *
 * The area at the bottom of the voice recorder that rises while the finger records (see
 * VoiceRecorderFragment): a panel with rounded top corners, drawn in the canceling colour while the
 * finger is in the cancel zone above it.
 */
class VoiceRecordButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private val radius = DensityUtils.dp(24).toFloat()
    private var showCanceling = false

    init {
        setWillNotDraw(false)
    }

    /**
     * true while the finger is in the cancel zone: lifting it then drops the recording.
     */
    fun setShowCanceling(canceling: Boolean) {
        if (showCanceling == canceling) return
        showCanceling = canceling
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        paint.color = resources.getColor(if (showCanceling) R.color.red_FF5C5C else R.color.white_20alpha)
        // The bottom corners are drawn off the view, so only the top ones show round.
        rect.set(0f, 0f, width.toFloat(), height.toFloat() + radius)
        canvas.drawRoundRect(rect, radius, radius, paint)
        super.onDraw(canvas)
    }
}
