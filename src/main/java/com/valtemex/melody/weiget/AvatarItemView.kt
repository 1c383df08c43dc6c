/*
 * Builds both children in code at construction, with no layout file. The avatar fills the whole
 * frame and is clipped round. The badge is a small image pinned to the bottom-end corner and drawn
 * over the avatar. Each child carries a resource id, so callers reach it with findViewById to load
 * an image or show the badge.
 */
package com.valtemex.melody.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.RelativeCornerSize
import com.google.android.material.shape.ShapeAppearanceModel
import com.valtemex.melody.R
import com.valtemex.melody.utils.DensityUtils

/**
 * One speaker in a row of avatars: the round avatar (iv_home_avatar) with the role badge
 * (iv_avatar_vip) at its lower right, the badge hidden until a role is set.
 */
class AvatarItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        val avatar = ShapeableImageView(context).apply {
            id = R.id.iv_home_avatar
            scaleType = ImageView.ScaleType.CENTER_CROP
            // The corner radius is half the view's height, so a square avatar becomes a full
            // circle.
            shapeAppearanceModel = ShapeAppearanceModel.builder()
                .setAllCornerSizes(RelativeCornerSize(0.5f))
                .build()
        }
        // The avatar is added before the badge so that the frame draws the badge on top of it.
        addView(avatar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        val badge = ImageView(context).apply {
            id = R.id.iv_avatar_vip
            visibility = INVISIBLE
        }
        val badgeSize = DensityUtils.dp2px(BADGE_SIZE_DP)
        addView(badge, LayoutParams(badgeSize, badgeSize, Gravity.END or Gravity.BOTTOM))
    }

    private companion object {
        const val BADGE_SIZE_DP = 16
    }
}
