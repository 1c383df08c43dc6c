/*
 * Fades, scales and raises each ViewPager page according to its offset from centre. Pages beyond
 * one page away get fixed minimum values.
 */
package app.invite

import android.view.View
import androidx.viewpager.widget.ViewPager

internal class ZoomPageTransformer : ViewPager.PageTransformer {
    private val minScale = 0.80f
    private val minAlpha = 0.5f
    private val minTranslate = 0.5f
    override fun transformPage(page: View, position: Float) {
        when {
            position < -1 || position > 1 -> {
                // Only alpha and scale are set here, and translationZ keeps its last value.
                page.alpha = minAlpha
                page.scaleX = minScale
                page.scaleY = minScale
            }
            else -> {
                // The first term is at most 0.5+0.2=0.7, below 0.8, so the result is 0.8 for every
                // position.
                val scaleFactor = Math.max(minAlpha + (1 - minScale) * (1 - Math.abs(position)), minScale)
                // At position 0 this gives max(0.8, 1.0)=1.0, and at ±0.5 it gives max(0.8,
                // 0.75)=0.8.
                page.alpha = Math.max(scaleFactor, minAlpha + (1 - minAlpha) * (1 - Math.abs(position)))
                page.scaleX = scaleFactor
                page.scaleY = scaleFactor
                val translationZ = (minAlpha + (1 - minAlpha) * (1 - Math.abs(position)))
                // This runs from 1.0 at centre down to 0.5 at ±1, which raises the centred page
                // above its neighbours.
                page.translationZ = Math.max(translationZ, minTranslate)
            }
        }
    }
}
