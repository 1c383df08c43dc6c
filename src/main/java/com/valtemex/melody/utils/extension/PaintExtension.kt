package com.valtemex.melody.utils.extension

import android.graphics.Paint

/**
 * Distance from the top of a line of text drawn with paint to its baseline.
 */
fun getBaseline(paint: Paint): Float = -paint.fontMetrics.ascent
