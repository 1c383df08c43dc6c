package com.valtemex.melody.utils.extension

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Loads url into this view, showing placeholder (when not 0) until it arrives; onLoaded runs once
 * the picture is shown.
 */
fun ImageView.loadImage(url: String?, placeholder: Int = 0, onLoaded: (() -> Unit)? = null) {
    var request = Glide.with(this).load(url)
    if (placeholder != 0) {
        request = request.placeholder(placeholder).error(placeholder)
    }
    if (onLoaded != null) {
        request = request.listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean
            ): Boolean = false

            override fun onResourceReady(
                resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                post { onLoaded() }
                return false
            }
        })
    }
    request.into(this)
}

/**
 * Loads url scaled down to width by height pixels.
 */
fun ImageView.loadImage(url: String?, width: Int, height: Int) {
    Glide.with(this).load(url).override(width, height).into(this)
}

/**
 * Loads an avatar cropped to a circle, showing placeholder (when not 0) until it arrives.
 */
fun ImageView.loadAvatar(url: String?, placeholder: Int = 0) {
    var request = Glide.with(this).load(url).circleCrop()
    if (placeholder != 0) {
        request = request.placeholder(placeholder).error(placeholder)
    }
    request.into(this)
}

/**
 * Loads model (a url or a Uri) center-cropped with corners of radius pixels, showing the colour
 * placeholderColor (a colour resource, when not 0) until it arrives.
 */
fun ImageView.loadRoundCornerImage(model: Any?, radius: Int, placeholderColor: Int = 0) {
    var request = Glide.with(this).load(model).transform(CenterCrop(), RoundedCorners(radius.coerceAtLeast(1)))
    if (placeholderColor != 0) {
        request = request.placeholder(placeholderColor)
    }
    request.into(this)
}
