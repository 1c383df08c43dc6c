package app.config.ui.widget.flower

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import com.valtemex.melody.utils.DensityFloatUtils
import kotlin.random.Random

/**
 * One flower of a like animation: the picture and the curve it floats up along from its start
 * point.
 */
class FlowerInfo {

    var startX = 0f
    var startY = 0f
    var bitmap: Bitmap? = null
    val matrix = Matrix()
    val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    val measure = PathMeasure()

    /**
     * Lays the curve from the start point: it rises by RISE and drifts sideways at random, bending
     * through a random control point on the way.
     */
    fun buildPath() {
        val rise = DensityFloatUtils.dp2px(RISE_DP)
        val drift = DensityFloatUtils.dp2px(DRIFT_DP)
        val endX = startX + (Random.nextFloat() * 2f - 1f) * drift
        val endY = startY - rise
        val controlX = startX + (Random.nextFloat() * 2f - 1f) * drift
        val controlY = startY - rise * (0.3f + Random.nextFloat() * 0.4f)
        val path = Path().apply {
            moveTo(startX, startY)
            quadTo(controlX, controlY, endX, endY)
        }
        measure.setPath(path, false)
    }

    private companion object {
        const val RISE_DP = 300f
        const val DRIFT_DP = 80f
    }
}
