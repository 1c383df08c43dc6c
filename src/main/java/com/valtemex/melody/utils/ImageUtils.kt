package com.valtemex.melody.utils

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.valtemex.melody.R

object ImageUtils {

    /**
     * Placeholder tints for pictures still loading; one is picked at random per request.
     */
    private val PLACEHOLDER_COLORS = intArrayOf(
        Color.parseColor("#3A3F5C"),
        Color.parseColor("#4A3B5C"),
        Color.parseColor("#2F4B5C"),
        Color.parseColor("#5C4A3B"),
        Color.parseColor("#3B5C4A")
    )

    /**
     * Asks the image server (the OSS image service the uploads go to) for the picture scaled and
     * cropped to width by height pixels, so a thumbnail doesn't download the full picture. A url
     * that already carries a processing query, or a non-http one (a local file), is returned as
     * it is.
     */
    @JvmStatic
    fun reformatUrl(url: String, width: Int, height: Int): String {
        if (!url.startsWith("http") || url.contains("x-oss-process") || width <= 0 || height <= 0) {
            return url
        }
        val separator = if (url.contains("?")) "&" else "?"
        return "$url${separator}x-oss-process=image/resize,m_fill,w_$width,h_$height"
    }

    /**
     * A plain colour drawable, picked at random from the placeholder colours.
     */
    @JvmStatic
    fun genRandomPlaceholder(): Drawable = ColorDrawable(PLACEHOLDER_COLORS.random())

    /**
     * Loads an avatar cropped to a circle; nothing happens without a view.
     */
    @JvmStatic
    fun loadAvatar(url: String?, imageView: ImageView?) {
        imageView ?: return
        Glide.with(imageView).load(url).circleCrop().into(imageView)
    }

    /**
     * Loads an avatar cropped to a circle, framed by a white ring of 2dp.
     */
    @JvmStatic
    fun loadAvatarWithBorder(url: String?, imageView: ImageView?) {
        imageView ?: return
        val border = DensityUtils.dp2px(2)
        imageView.setPadding(border, border, border, border)
        imageView.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(imageView.resources.getColor(R.color.white))
        }
        Glide.with(imageView).load(url).circleCrop().into(imageView)
    }
}
