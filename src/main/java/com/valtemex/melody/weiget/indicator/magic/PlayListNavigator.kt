/*
 * Provides a fixed two-tab header for a music list ViewPager: a push-list tab and a play-list tab
 * whose title shows a count. The pink line indicator follows the pager. Each ClipPagerTitleView
 * uses the same pink as its clip color over grey text. listCount is formatted into the title when
 * the view is built and is a val, so showing a different count needs a new navigator.
 */
package com.valtemex.melody.weiget.indicator.magic

import android.content.Context
import androidx.viewpager.widget.ViewPager
import com.valtemex.melody.R
import com.valtemex.melody.utils.DensityFloatUtils
import com.valtemex.melody.utils.DensityUtils
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.ui.log.StringManifest
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView

class PlayListNavigator(
    private val listCount: Int,
    private val pager: ViewPager
) : CommonNavigatorAdapter() {
    override fun getCount(): Int {
        // Two tabs: index 0 is the push list and any nonzero index gets the play-list title.
        return 2
    }

    override fun getIndicator(context: Context): IPagerIndicator? {
        val indicator = LinePagerIndicator(context)
        // Line sized as 16 by 3 with a 1.5 corner radius, each value converted through DensityFloatUtils.dp2px
        // before use.
        indicator.lineWidth = DensityFloatUtils.dp2px(16f).toFloat()
        indicator.lineHeight = DensityFloatUtils.dp2px(3f).toFloat()
        indicator.roundRadius = DensityFloatUtils.dp2px(1.5f).toFloat()
        indicator.mode = 2
        indicator.setColors(
            context.resources.getColor(R.color.pink_f6a7d7)
        )
        return indicator
    }

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val title = ClipPagerTitleView(context)
        // Only a left padding of 28 dp is set, so each title is pushed right of the previous one,
        // and the first title is pushed right of the row's start.
        title.setPadding(DensityUtils.dp2px(28), 0, 0, 0)
        // listCount goes into the string as text. For example, 12 becomes "12" and fills the
        // music_play_list_number format.
        title.text = if (index != 0) {
            StringManifest.toXmlString(
                R.string.music_play_list_number,
                "$listCount"
            )
        } else {
            StringManifest.toXmlString(R.string.music_push_list)
        }
        // Text size also goes through DensityFloatUtils.dp2px, unlike the fixed 14f used in GiftRankNavigator.
        title.textSize = DensityFloatUtils.dp2px(14f)
        title.setTextColor(context.resources.getColor(R.color.text_color_grey_8F92A1))
        // The clip color matches the indicator's pink, so the text being selected turns the same
        // color as the line.
        title.setClipColor(context.resources.getColor(R.color.pink_f6a7d7))
        // A tap sets the pager to this title's index, 0 or 1.
        title.setOnSingleClickListener {
            pager.currentItem = index
        }
        return title
    }
}
