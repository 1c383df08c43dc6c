package com.valtemex.melody.weiget.ui.user

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.valtemex.melody.R
import com.valtemex.melody.utils.DensityFloatUtils
import com.valtemex.melody.utils.DensityUtils

/**
 * Fans club button next to a host: the host sees the club itself, a member sees the level, anyone
 * else is offered to join. The club style picks the colour; an inactive member is shown in grey.
 */
class FanButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /** Colours of the club styles, by style number; other numbers wrap around. */
    private val styleColors = intArrayOf(
        R.color.main_purple_694bff,
        R.color.purple_a366ff,
        R.color.pink_f6a7d7,
        R.color.yellow_ffbd13
    )

    private var level = 0
    private var active = true
    private var host = false
    private var style = 0

    init {
        gravity = Gravity.CENTER
        refresh()
    }

    fun setLevel(level: Int) {
        this.level = level
        refresh()
    }

    fun setActive(active: Boolean) {
        this.active = active
        refresh()
    }

    fun setHost(host: Boolean) {
        this.host = host
        refresh()
    }

    fun isHost(): Boolean = host

    fun setStyle(style: Int) {
        this.style = style
        refresh()
    }

    private fun refresh() {
        text = when {
            host -> context.getString(R.string.fans_club)
            level > 0 -> context.getString(R.string.fans_club_level, level)
            else -> context.getString(R.string.join_fans_club)
        }
        val colorRes = if (!host && level > 0 && !active) {
            R.color.text_color_send_B4BAC0
        } else {
            styleColors[Math.floorMod(style, styleColors.size)]
        }
        val color = context.resources.getColor(colorRes)
        setTextColor(color)
        background = GradientDrawable().apply {
            cornerRadius = DensityFloatUtils.dp2px(14f)
            setStroke(DensityUtils.dp2px(1), color)
        }
        val horizontal = DensityUtils.dp2px(12)
        val vertical = DensityUtils.dp2px(4)
        setPadding(horizontal, vertical, horizontal, vertical)
    }
}
