/*
 * A FrameLayout that inflates the fans-club medal layout: a level badge image, a level number and
 * a club-name label. Construction runs init, which reads sizes from the FansClubMedal styleable,
 * falls back to dp defaults, applies them to the children and stores the label's left margin.
 * setData then fills in text and colours and uses that stored margin as the baseline, so init must
 * run first.
 */
package com.valtemex.melody.weiget.fansclub

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.FrameLayout

import com.valtemex.melody.R
import com.valtemex.melody.utils.extension.genColorWithAlpha
import com.valtemex.melody.utils.extension.loadImage

import com.valtemex.melody.utils.dp

import com.valtemex.melody.utils.fansclub.medal.FansClubMedalConfig

import kotlinx.android.synthetic.main.fans_club_medal.*

class FansClubMedal(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    FrameLayout(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    // Set in init; setData restores it for levelled medals and adds 5dp for the host badge.
    private var nameBaseLeftMargin = 0

    init {
        init(attrs)
    }

    @SuppressLint("CutPasteId")
    fun init(attrs: AttributeSet?) {
        // The inflated children become descendants of this view, which lets the synthetic
        // accessors below find them.
        addView(inflate(context, R.layout.fans_club_medal, null))
        val clubLevelSize: Float
        val nameWidth: Float
        val nameHeight: Float
        val clubLevelTextSize: Int
        val nameLeftMargin: Float
        val nameTextSize: Int
        val nameTextPaddingLeft: Float
        // Indices into R.styleable.FansClubMedal
        context.obtainStyledAttributes(attrs, R.styleable.FansClubMedal).also {
            // Attribute values come back in pixels; defaults are a 20dp badge, a 40x12dp label,
            // 9dp and 8dp text, a 10dp margin and 12dp padding.
            clubLevelSize = it.getDimension(0, 20F.dp)
            nameWidth = it.getDimension(6, 40F.dp)
            nameHeight = it.getDimension(2, 12F.dp)
            clubLevelTextSize = it.getDimensionPixelSize(1, 9.dp)
            nameLeftMargin = it.getDimension(3, 10F.dp)
            nameTextSize = it.getDimensionPixelSize(5, 8.dp)
            nameTextPaddingLeft = it.getDimension(4, 12F.dp)
        }
        // The sizes are already pixels, so COMPLEX_UNIT_PX keeps them from being scaled again as
        // sp.
        tv_fans_club_medal.setTextSize(TypedValue.COMPLEX_UNIT_PX, clubLevelTextSize.toFloat())
        tv_fans_club_medal_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize.toFloat())
        tv_fans_club_medal_name.layoutParams.width = nameWidth.toInt()
        tv_fans_club_medal_name.layoutParams.height = nameHeight.toInt()
        nameBaseLeftMargin = nameLeftMargin.toInt()
        (tv_fans_club_medal_name.layoutParams as ViewGroup.MarginLayoutParams).leftMargin =
            nameBaseLeftMargin
        tv_fans_club_medal_name.setPadding(nameTextPaddingLeft.toInt(), 0, 0, 0)
        // The badge image and level text both get the same clubLevelSize square.
        iv_fans_club_medal.layoutParams.width = clubLevelSize.toInt()
        iv_fans_club_medal.layoutParams.height = clubLevelSize.toInt()
        tv_fans_club_medal.layoutParams.width = clubLevelSize.toInt()
        tv_fans_club_medal.layoutParams.height = clubLevelSize.toInt()
    }

    // A positive intimacyLevel shows the numbered, style-coloured medal; zero or below shows the
    // fixed host badge, and active is then ignored.
    fun setData(style: Int, clubName: String, intimacyLevel: Int, active: Boolean) {
        tv_fans_club_medal_name.text = clubName
        if (intimacyLevel > 0) {
            tv_fans_club_medal.text = intimacyLevel.toString()
            (tv_fans_club_medal_name.layoutParams as ViewGroup.MarginLayoutParams).leftMargin =
                nameBaseLeftMargin
            // If style has no image, the method returns here: the new name, level text and margin
            // are set, but the previous image and colours stay.
            iv_fans_club_medal.loadImage(FansClubMedalConfig.getMedalImage(style) ?: return)
            if (active) {
                iv_fans_club_medal.saturation = 1F
                // A null colour for style leaves the label's colour and background unchanged.
                FansClubMedalConfig.getMedalColor(style)?.let {
                    tv_fans_club_medal_name.setTextColor(it)
                    // Each label background uses the colour at full strength for a 0.5dp stroke,
                    // fills with that colour at 0.2 alpha and has 2dp corners.
                    tv_fans_club_medal_name.background = GradientDrawable().also { gradient ->
                        gradient.color = ColorStateList.valueOf(it.genColorWithAlpha(0.2F))
                        gradient.setStroke(0.5F.dp.toInt(), it)
                        gradient.cornerRadius = 2F.dp
                    }
                }
            } else {
                // Inactive medals are desaturated and use grey for the text, the stroke and the
                // tinted fill, whatever the style.
                iv_fans_club_medal.saturation = 0F
                tv_fans_club_medal_name.setTextColor(resources.getColor(R.color.text_color_send_B4BAC0))
                tv_fans_club_medal_name.background = GradientDrawable().also { gradient ->
                    gradient.color = ColorStateList.valueOf(
                        resources.getColor(R.color.text_color_send_B4BAC0).genColorWithAlpha(0.2F)
                    )
                    gradient.setStroke(
                        0.5F.dp.toInt(),
                        resources.getColor(R.color.text_color_send_B4BAC0)
                    )
                    gradient.cornerRadius = 2F.dp
                }
            }
        } else {
            // Host badge: the level text is cleared, the image becomes a fixed 30dp square and the
            // label sits 5dp past nameBaseLeftMargin.
            tv_fans_club_medal.text = ""
            iv_fans_club_medal.saturation = 1F
            iv_fans_club_medal.layoutParams.width = 30.dp
            iv_fans_club_medal.layoutParams.height = 30.dp
            (tv_fans_club_medal_name.layoutParams as ViewGroup.MarginLayoutParams).leftMargin =
                nameBaseLeftMargin + 5.dp
            iv_fans_club_medal.setImageResource(R.mipmap.ic_fans_club_medal_host)
            tv_fans_club_medal_name.setTextColor(context.resources.getColor(R.color.yellow_ffbd13))
            tv_fans_club_medal_name.background = GradientDrawable().also { gradient ->
                gradient.color =
                    ColorStateList.valueOf(resources.getColor(R.color.yellow_ffbd13).genColorWithAlpha(0.2F))
                gradient.setStroke(0.5F.dp.toInt(), resources.getColor(R.color.yellow_ffbd13))
                gradient.cornerRadius = 2F.dp
            }
        }
    }
}
