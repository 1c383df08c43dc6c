package com.valtemex.melody.weiget.ui.detail

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/**
 * Shows a blurred copy of the sibling views drawn below it in its parent (for example a cover
 * picture), with rounded corners. It samples them when it draws, so after the picture below
 * changes the view has to be invalidated.
 */
class RoundCornerBlurView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {
        /** The siblings are sampled at 1/DOWN_SCALE of the size, then blurred and stretched back. */
        private const val DOWN_SCALE = 8
        private const val BLUR_RADIUS = 2
    }

    var roundCornerRadius: Float = 0f
        set(value) {
            field = value
            invalidate()
        }

    private var sample: Bitmap? = null
    private val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val clipPath = Path()
    private val bounds = RectF()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val parent = parent as? ViewGroup ?: return
        if (width <= 0 || height <= 0) return
        val sampleWidth = maxOf(1, width / DOWN_SCALE)
        val sampleHeight = maxOf(1, height / DOWN_SCALE)
        val bitmap = sample?.takeIf { it.width == sampleWidth && it.height == sampleHeight }
            ?: Bitmap.createBitmap(sampleWidth, sampleHeight, Bitmap.Config.ARGB_8888).also {
                sample?.recycle()
                sample = it
            }
        bitmap.eraseColor(Color.TRANSPARENT)

        // Draws the siblings below this view, in the parent's order, into the small bitmap.
        val sampleCanvas = Canvas(bitmap)
        sampleCanvas.scale(1f / DOWN_SCALE, 1f / DOWN_SCALE)
        sampleCanvas.translate(-(left + translationX), -(top + translationY))
        val index = parent.indexOfChild(this)
        for (i in 0 until index) {
            val child = parent.getChildAt(i)
            if (child.visibility != VISIBLE) continue
            val save = sampleCanvas.save()
            sampleCanvas.translate(child.left + child.translationX, child.top + child.translationY)
            child.draw(sampleCanvas)
            sampleCanvas.restoreToCount(save)
        }
        boxBlur(bitmap)

        bounds.set(0f, 0f, width.toFloat(), height.toFloat())
        clipPath.reset()
        clipPath.addRoundRect(bounds, roundCornerRadius, roundCornerRadius, Path.Direction.CW)
        val save = canvas.save()
        canvas.clipPath(clipPath)
        canvas.drawBitmap(bitmap, null, bounds, bitmapPaint)
        canvas.restoreToCount(save)
    }

    /**
     * Two passes (rows, then columns) of a box blur of BLUR_RADIUS on the small bitmap.
     */
    private fun boxBlur(bitmap: Bitmap) {
        val w = bitmap.width
        val h = bitmap.height
        val pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        val out = IntArray(w * h)
        blurLine(pixels, out, w, h, 1, w)
        blurLine(out, pixels, h, w, w, 1)
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h)
    }

    /**
     * Averages each pixel with its neighbours along lines of length `length`; `step` moves along
     * a line and `lineStep` from one line to the next.
     */
    private fun blurLine(src: IntArray, dst: IntArray, length: Int, lines: Int, step: Int, lineStep: Int) {
        for (line in 0 until lines) {
            val start = line * lineStep
            for (i in 0 until length) {
                var a = 0
                var r = 0
                var g = 0
                var b = 0
                var count = 0
                for (k in maxOf(0, i - BLUR_RADIUS)..minOf(length - 1, i + BLUR_RADIUS)) {
                    val c = src[start + k * step]
                    a += Color.alpha(c)
                    r += Color.red(c)
                    g += Color.green(c)
                    b += Color.blue(c)
                    count++
                }
                dst[start + i * step] = Color.argb(a / count, r / count, g / count, b / count)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        sample?.recycle()
        sample = null
    }
}
