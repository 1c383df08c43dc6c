/*
 * Sets the tag up once in the constructor from the text and colour passed in. There is no XML
 * constructor, hence the suppressed lint warning. The background is a new GradientDrawable filled
 * with that colour, so tags do not share a drawable.
 */
package com.valtemex.melody.weiget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.valtemex.melody.utils.DensityFloatUtils
import com.valtemex.melody.utils.DensityUtils

/**
 * A tag: white text on a rounded background of the given colour.
 */
@SuppressLint("ViewConstructor")
class ColorTagView(context: Context, text: String, color: Int) : AppCompatTextView(context) {

    init {
        setText(text)
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        gravity = Gravity.CENTER
        setSingleLine()
        setPadding(DensityUtils.dp2px(10), DensityUtils.dp2px(4), DensityUtils.dp2px(10), DensityUtils.dp2px(4))
        background = GradientDrawable().apply {
            setColor(color)
            // cornerRadius takes a Float, hence the float converter here; the padding above uses
            // the Int one.
            cornerRadius = DensityFloatUtils.dp2px(12f)
        }
    }
}
