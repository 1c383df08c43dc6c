/*
 * Supplies a three-tab title row and a filled highlight for a magic-indicator CommonNavigator over
 * a ranking ViewPager. The constructor's type picks one of three fixed label sets, and the tab
 * count never changes. Tapping a title moves the pager to that title's index, so the pager is
 * expected to hold three pages in the same order. The pager's scrolling then tells the navigator
 * which title is selected and where to draw the WrapPagerIndicator.
 */
package com.valtemex.melody.weiget.indicator.magic

import android.content.Context
import androidx.viewpager.widget.ViewPager
import com.valtemex.melody.R
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import app.detail.live.TYPE_ALL_PLATFORM
import app.detail.live.TYPE_CURRENT_ROOM
import com.valtemex.melody.utils.DensityUtils
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator

/**
 * type is compared against TYPE_ALL_PLATFORM and TYPE_CURRENT_ROOM to choose labels; pager is the
 * ViewPager that title taps drive.
 */
class GiftRankNavigator(
    private val type: Int,
    private val pager: ViewPager
) : CommonNavigatorAdapter() {
    override fun getCount(): Int {
        // Fixed at three because each label branch maps index 0 and 1 explicitly and sends every
        // other index to the third label, so a larger count would repeat that label.
        return 3
    }

    override fun getIndicator(context: Context): IPagerIndicator {
        val indicator = WrapPagerIndicator(context)
        indicator.setFillColor(context.resources.getColor(R.color.white_20alpha))
        // The padding grows the filled shape beyond the title's text bounds, by 12 dp on the sides
        // and 4 dp on the top and bottom, converted to pixels.
        indicator.horizontalPadding = DensityUtils.dp2px(12)
        indicator.verticalPadding = DensityUtils.dp2px(4)
        return indicator
    }

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val title = GiftRankTitleView(context)
        // Any type other than all-platform or current-room falls through to the contribution labels.
        if (type == TYPE_ALL_PLATFORM) {
            title.text = when (index) {
                0 -> context.getString(R.string.rank_in_time)
                1 -> {
                    context.getString(R.string.gif_rank_weekly)
                }
                else -> {
                    context.getString(R.string.gift_rank_monthly)
                }
            }
        } else if (type == TYPE_CURRENT_ROOM) {
            title.text = when (index) {
                0 -> context.getString(R.string.charm_daily)
                1 -> {
                    context.getString(R.string.charm_weekly)
                }
                else -> {
                    context.getString(R.string.charm_total)
                }
            }
        } else {
            title.text = when (index) {
                0 -> context.getString(R.string.contribution_day)
                1 -> {
                    context.getString(R.string.contribution_week)
                }
                else -> {
                    context.getString(R.string.contribution_month)
                }
            }
        }

        title.textSize = 14f
        // The listener captures this title's index, so tapping the third title sets the pager to
        // page 2.
        title.setOnSingleClickListener {
            pager.currentItem = index
        }
        // The unselected color comes from the white_50alpha resource and the selected color is
        // plain white, so only the current tab reads at full strength.
        title.setNormalColor(context.resources.getColor(R.color.white_50alpha))
        title.setSelectedColor(context.resources.getColor(R.color.white))
        return title
    }


}
