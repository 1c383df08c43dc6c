package com.valtemex.melody.utils.ui.detail

import android.graphics.Bitmap

import com.github.penfeizhou.animation.FrameAnimationDrawable
import com.github.penfeizhou.animation.apng.APNGDrawable

object APNGDrawableHelper {

    /**
     * The drawable must not draw again after this, since its frame bitmap is recycled.
     */
    fun destroyApngDrawableBitmap(drawable: APNGDrawable) {
        try {
            // The frame bitmap is held in a private field of the drawable's base class
            val field = FrameAnimationDrawable::class.java.getDeclaredField("bitmap")
            field.isAccessible = true
            (field[drawable] as Bitmap).recycle()
        } catch (e: Throwable) {
            // Failures are only logged, so the bitmap may stay unrecycled and the caller is not
            // told.
            e.printStackTrace()
        }
    }
}
