/*
 * Combines an alpha fraction, clamped to 0..255, with this color's RGB bits into an ARGB int.
 */
package com.valtemex.melody.utils.extension

public fun Int.genColorWithAlpha(alpha: Float): Int {
    // alpha component clamped to 0..255
    val a = 255.coerceAtMost(0.coerceAtLeast((alpha * 255).toInt()))

    return a.shl(24) + (this and 0x00ffffff)
}
