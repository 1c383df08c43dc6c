/*
 * Turns a string array into a row of tabs for a ViewPager, one per string in array order. It uses
 * a line indicator that wraps the title text. Both title colors are white, so only the line shows
 * which tab is selected. Tapping a title sets the pager to that index, so the array and the
 * pager's pages must share order and length.
 */
package com.valtemex.melody.weiget.indicator.magic

import android.content.Context
import android.graphics.Color
import androidx.viewpager.widget.ViewPager
import com.valtemex.melody.utils.DensityUtils
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class StringArrayNavigator(
    private val texts: Array<String>,
    private val pager: ViewPager
) : CommonNavigatorAdapter() {
    override fun getCount(): Int {
        // An empty array gives zero tabs and no titles.
        return texts.size
    }

    override fun getIndicator(context: Context?): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        // Wrap-content mode sizes the line to the title text; the explicit line width is not used
        // in this mode.
        indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT)
        indicator.setLineWidth(DensityUtils.dp2px(0).toFloat())
        // 0xFFF6A7D7
        indicator.setColors(
           -0x95829
        )
        return indicator
    }

    override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
        val title = SimplePagerTitleView(context)
        title.setNormalColor(Color.WHITE)
        // Normal and selected colors are both white, so titles never change color on selection.
        title.setSelectedColor(Color.WHITE)
        title.textSize = 20f
        // index comes from the library within 0 until getCount(), so it stays inside the texts
        // array.
        title.text = texts[index]
        // All padding is cleared, so each title is only as wide as its text.
        title.setPadding(0, 0,0, 0)
        title.setOnSingleClickListener {
            // The tap handler sets the pager to this title's index.
            pager.currentItem = index
        }
        return title
    }
}
