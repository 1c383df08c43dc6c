package app.config.ui.widget.flower

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure

/**
 * One flower of a like animation: the picture and the curve it floats along from its start point,
 * bending through its middle point to its end point.
 */
class FlowerInfo {

    var startX = 0f
    var startY = 0f
    var middleX = 0f
    var middleY = 0f
    var endX = 0f
    var endY = 0f
    var bitmap: Bitmap? = null
    val matrix = Matrix()
    val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    val measure = PathMeasure()

    /**
     * Lays the curve from the start point to the end point, with the middle point as its control
     * point.
     */
    fun buildPath() {
        val path = Path().apply {
            moveTo(startX, startY)
            quadTo(middleX, middleY, endX, endY)
        }
        measure.setPath(path, false)
    }
}
