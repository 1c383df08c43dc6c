package com.valtemex.melody.utils

import android.util.TypedValue

/**
 * dp → px conversion on the app's display metrics ([DisplayUtil.getMetrics], filled by
 * [DisplayUtil.initialize] when the app starts). Whole pixels, the fraction cut off as in
 * [DisplayUtil.dp2px].
 */
object DensityUtils {

    @JvmStatic
    fun dp2px(dp: Int): Int = DisplayUtil.dp2px(dp.toFloat())

    @JvmStatic
    fun dpToPx(dp: Int): Int = dp2px(dp)

    @JvmStatic
    fun dp(dp: Int): Int = dp2px(dp)
}

/**
 * The same conversion keeping the fraction, for radii, text sizes and translations.
 */
object DensityFloatUtils {

    @JvmStatic
    fun dp2px(dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, DisplayUtil.getMetrics())

    @JvmStatic
    fun dpToPx(dp: Float): Float = dp2px(dp)

    @JvmStatic
    fun dp(dp: Float): Float = dp2px(dp)
}

val Int.dp: Int get() = DensityUtils.dp2px(this)

val Float.dp: Float get() = DensityFloatUtils.dp2px(this)

val Float.dpFloat: Float get() = DensityFloatUtils.dp2px(this)

fun Int.dp2px(): Int = DensityUtils.dp2px(this)

fun Int.dpToPx(): Int = DensityUtils.dp2px(this)

fun Float.dpToFloat(): Float = DensityFloatUtils.dp2px(this)
