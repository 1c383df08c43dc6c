package com.valtemex.melody.ui.album.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.valtemex.melody.api.restapi.model.Owner
import com.valtemex.melody.utils.DensityUtils
import com.valtemex.melody.utils.extension.loadAvatar

/**
 * The hosts of an album as a row of overlapping avatars; hosts beyond the first few are left out.
 */
class MultiAvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val MAX_SHOWN = 3
    }

    private val avatarSize = DensityUtils.dp2px(20)
    private val avatarStep = DensityUtils.dp2px(14)

    fun bindHosts(hosts: List<Owner>?) {
        val shown = hosts.orEmpty().take(MAX_SHOWN)
        // Views are reused across binds; only the missing ones are added.
        while (childCount < shown.size) {
            val iv = ImageView(context)
            iv.scaleType = ImageView.ScaleType.CENTER_CROP
            val lp = LayoutParams(avatarSize, avatarSize)
            lp.marginStart = childCount * avatarStep
            addView(iv, lp)
        }
        for (i in 0 until childCount) {
            val iv = getChildAt(i) as ImageView
            if (i < shown.size) {
                iv.visibility = View.VISIBLE
                iv.loadAvatar(shown[i].avatar)
            } else {
                iv.visibility = View.GONE
            }
        }
    }
}
