package com.valtemex.melody.utils

import android.graphics.Bitmap
import android.graphics.Color

/**
 * The main colour of a cover and the shades the pages derive from it.
 */
object BitmapUtil {

    /** Side of the thumbnail the main colour is averaged over. */
    private const val SAMPLE_SIZE = 24

    /**
     * The average colour of bitmap, opaque; 0 for no bitmap.
     */
    @JvmStatic
    fun getMainColor(bitmap: Bitmap?): Int {
        if (bitmap == null || bitmap.width == 0 || bitmap.height == 0) {
            return 0
        }
        val sample = Bitmap.createScaledBitmap(bitmap, SAMPLE_SIZE, SAMPLE_SIZE, true)
        var red = 0L
        var green = 0L
        var blue = 0L
        var count = 0L
        for (x in 0 until sample.width) {
            for (y in 0 until sample.height) {
                val pixel = sample.getPixel(x, y)
                // Transparent pixels carry no colour of the picture.
                if (Color.alpha(pixel) == 0) continue
                red += Color.red(pixel)
                green += Color.green(pixel)
                blue += Color.blue(pixel)
                count++
            }
        }
        if (sample !== bitmap) {
            sample.recycle()
        }
        if (count == 0L) {
            return 0
        }
        return Color.rgb((red / count).toInt(), (green / count).toInt(), (blue / count).toInt())
    }

    /**
     * Colours come from the server without alpha; they are shown opaque.
     */
    @JvmStatic
    fun handleMainColor(color: Int): Int = color or 0xFF000000.toInt()

    @JvmStatic
    fun deepenMainColor(color: Int): Int = scaleValue(color, 0.8f)

    @JvmStatic
    fun deepenMainColorDarker(color: Int): Int = scaleValue(color, 0.6f)

    /**
     * Darkened like [deepenMainColor], and never lighter than 70% brightness, so white text stays
     * readable on it.
     */
    @JvmStatic
    fun deepenMainColorNoWhite(color: Int): Int {
        val hsv = toHsv(color)
        hsv[2] = (hsv[2] * 0.8f).coerceAtMost(0.7f)
        return Color.HSVToColor(Color.alpha(color), hsv)
    }

    /** The appointment button: a darker shade of the main colour. */
    @JvmStatic
    fun genAppointmentBtnColor(color: Int): Int = scaleValue(handleMainColor(color), 0.7f)

    /** The list background under a room: a deep shade of the main colour. */
    @JvmStatic
    fun genAppointmentListColor(color: Int): Int = scaleValue(handleMainColor(color), 0.35f)

    private fun scaleValue(color: Int, factor: Float): Int {
        val hsv = toHsv(color)
        hsv[2] = hsv[2] * factor
        return Color.HSVToColor(Color.alpha(color), hsv)
    }

    private fun toHsv(color: Int): FloatArray {
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        return hsv
    }
}
