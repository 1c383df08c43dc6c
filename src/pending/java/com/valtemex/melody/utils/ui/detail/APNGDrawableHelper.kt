package com.valtemex.melody.utils.ui.detail

import android.graphics.Bitmap

import g.i.c.a.a
import g.i.c.a.b.b

object APNGDrawableHelper {

    /**
     * The drawable must not draw again after this, since its frame bitmap is recycled.
     */
    fun destroyApngDrawableBitmap(drawable: b) {
        try {
            // The frame bitmap is held in a private field of the drawable's base class
            val field = a::class.java.getDeclaredField("f")
            field.isAccessible = true
            (field[drawable] as Bitmap).recycle()
        } catch (e: Throwable) {
            // Failures are only logged, so the bitmap may stay unrecycled and the caller is not
            // told.
            e.printStackTrace()
        }
    }
}
