package com.valtemex.melody.weiget.ui.gift

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.valtemex.melody.R
import com.valtemex.melody.utils.extension.scaleOnce

/**
 * Count of a gift shown next to it, as "x3", popping once each time a count is shown.
 */
class GiftNumTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        typeface = Typeface.DEFAULT_BOLD
        setTextColor(context.resources.getColor(R.color.text_color_ffd100))
    }

    fun showNum(num: Int) {
        text = "x$num"
        scaleOnce(1.5f)
    }
}
