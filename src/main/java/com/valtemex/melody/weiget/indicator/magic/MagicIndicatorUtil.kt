/*
 * Builds CommonNavigator tab strips for a ViewPager, a ViewPager2 or the home categories, and
 * connects a MagicIndicator to a pager's page changes. A strip only draws tabs: it follows swipes
 * once a bind method forwards the pager's scroll and selection events, and a tapped tab sets the
 * pager's current item and lets those same events move the indicator.
 */
package com.valtemex.melody.weiget.indicator.magic

import android.content.Context
import android.graphics.Color
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.valtemex.melody.api.restapi.model.HomeCategoryListBean
import com.valtemex.melody.utils.DensityUtils
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.abs.IPagerNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * Builds the tab strips of the pagers and ties them to their pagers.
 */
object MagicIndicatorUtil {

    /**
     * One tab per title, sharing the strip's width equally; a tap on a tab shows its page.
     */
    fun createNavigator(context: Context, pager: ViewPager, titles: Array<String>): IPagerNavigator {
        return CommonNavigator(context).apply {
            isAdjustMode = true
            adapter = StringArrayNavigator(titles, pager)
        }
    }

    /**
     * The same tabs, drawn as StringArrayNavigator draws them, for a ViewPager2.
     */
    fun createNavigator(context: Context, pager: ViewPager2, titles: Array<String>): IPagerNavigator {
        return CommonNavigator(context).apply {
            isAdjustMode = true
            adapter = object : CommonNavigatorAdapter() {
                override fun getCount(): Int = titles.size

                // The line stretches with the title's content (wrap-content mode) and is drawn in
                // the single colour given.
                override fun getIndicator(context: Context?): IPagerIndicator {
                    val indicator = LinePagerIndicator(context)
                    indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT)
                    indicator.setLineWidth(DensityUtils.dp2px(0).toFloat())
                    indicator.setColors(Color.parseColor("#F6A7D7"))
                    return indicator
                }

                override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                    val title = SimplePagerTitleView(context)
                    // Normal and selected colours are both white, so only the line under a tab
                    // shows which page is current.
                    title.setNormalColor(Color.WHITE)
                    title.setSelectedColor(Color.WHITE)
                    title.textSize = 20f
                    title.text = titles[index]
                    // Zero padding leaves each tab's share of the adjusted width to the text
                    // alone.
                    title.setPadding(0, 0, 0, 0)
                    // A tap only changes the pager's item; the indicator then catches up through
                    // the page-change events that bindIndicator forwards.
                    title.setOnSingleClickListener {
                        pager.currentItem = index
                    }
                    return title
                }
            }
        }
    }

    /**
     * The home category tabs of data, which scroll when they do not fit; no data gives no tabs.
     */
    fun createCategoryNavigator(context: Context?, pager: ViewPager, data: HomeCategoryListBean?): IPagerNavigator {
        return CommonNavigator(context).apply {
            // A null data is replaced by a newly built bean, so the adapter always receives an
            // object.
            adapter = HomeCategoryNavigator(data ?: HomeCategoryListBean(), pager)
        }
    }

    /**
     * Makes the indicator follow pager.
     */
    fun bindWidth(indicator: MagicIndicator, pager: ViewPager) {
        ViewPagerHelper.bind(indicator, pager)
    }

    /**
     * Makes the indicator follow a ViewPager2, starting at its current page.
     */
    fun bindIndicator(indicator: MagicIndicator, pager: ViewPager2) {
        // Each ViewPager2 callback is passed on unchanged, so the navigator sees the same events a
        // ViewPager would send.
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                indicator.onPageSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                indicator.onPageScrollStateChanged(state)
            }
        })
        // Registering sends no event for the page already shown, so it is pushed by hand:
        // selection first, then a scroll at offset 0 that puts the line fully under that page. The
        // indicator needs its navigator before this call, or this starting state is lost.
        indicator.onPageSelected(pager.currentItem)
        indicator.onPageScrolled(pager.currentItem, 0f, 0)
    }
}
