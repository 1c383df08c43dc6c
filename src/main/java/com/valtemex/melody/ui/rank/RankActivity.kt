/*
 * Shows rank lists in a ViewPager and switches them by rank type. Each tap on the charm or
 * contribution tab calls showRank. showRank sets a new FragmentStatePagerAdapter of
 * RankListFragment pages and a new GiftRankNavigator on the bound MagicIndicator, then returns to
 * page 0. When the intent carries a room id, the tab row and the indicator are hidden and only
 * that room's single list is shown.
 */
package com.valtemex.melody.ui.rank

import android.graphics.Color
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import app.detail.live.TYPE_ALL_PLATFORM
import app.detail.live.TYPE_CONTRIBUTE
import app.detail.live.TYPE_CURRENT_ROOM
import app.api.ActivityConstants
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.valtemex.melody.R
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.weiget.TitleBar
import com.valtemex.melody.weiget.indicator.magic.GiftRankNavigator
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

/**
 * 排行榜：全平台魅力榜与贡献榜，各分实时（日）、周、月三页；opened from a room (roomIdKey), the
 * room's own charm rank, one list without period tabs.
 */
@Route(path = "/app/rank")
class RankActivity : BaseActivity() {

    private lateinit var mPager: ViewPager
    private lateinit var mIndicator: MagicIndicator
    private lateinit var mCharmTab: TextView
    private lateinit var mContributionTab: TextView
    /**
     * 0 means no room was passed; any other value is handed to every page that is built.
     */
    private var roomId = 0L

    override fun getLayoutId(): Int = R.layout.activity_rank

    override fun getPageName(): String = "RankActivity"

    override fun doInit() {
        super.doInit()
        findViewById<TitleBar>(R.id.title_bar).apply {
            setTitle(getString(R.string.rank_title))
            setColor(Color.WHITE)
        }
        mPager = findViewById(R.id.vp_rank)
        mIndicator = findViewById(R.id.mi_rank)
        mCharmTab = findViewById(R.id.tv_rank_charm)
        mContributionTab = findViewById(R.id.tv_rank_contribution)
        mCharmTab.setOnSingleClickListener { showRank(TYPE_ALL_PLATFORM) }
        mContributionTab.setOnSingleClickListener { showRank(TYPE_CONTRIBUTE) }
        // The indicator is bound to the pager once; each later showRank only swaps the pager's
        // adapter and the indicator's navigator.
        ViewPagerHelper.bind(mIndicator, mPager)
        roomId = intent.getLongExtra(ActivityConstants.roomIdKey, 0L)
        if (roomId != 0L) {
            (mCharmTab.parent as View).visibility = View.GONE
            mIndicator.visibility = View.GONE
            showRank(TYPE_CURRENT_ROOM)
            return
        }
        showRank(TYPE_ALL_PLATFORM)
    }

    /**
     * type is TYPE_ALL_PLATFORM (charm), TYPE_CONTRIBUTE or TYPE_CURRENT_ROOM; the pages are made anew for it.
     */
    private fun showRank(type: Int) {
        mCharmTab.setTextColor(if (type == TYPE_ALL_PLATFORM) Color.WHITE else resources.getColor(R.color.white_40alpha))
        mContributionTab.setTextColor(if (type == TYPE_CONTRIBUTE) Color.WHITE else resources.getColor(R.color.white_40alpha))
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the page on screen reach the resumed
        // state.
        mPager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            // The room rank has a single page; the platform ranks have PAGE_COUNT pages.
            override fun getCount(): Int = if (type == TYPE_CURRENT_ROOM) 1 else PAGE_COUNT

            // Page 0 is the live (daily) list, 1 the weekly and 2 the monthly one.
            override fun getItem(position: Int): Fragment = RankListFragment.newInstance(type, position + 1, roomId)
        }
        mIndicator.navigator = CommonNavigator(this).apply {
            adapter = GiftRankNavigator(type, mPager)
        }
        // Both the pager and the indicator go back to the first page, so a change of type always
        // opens on the live list.
        mPager.currentItem = 0
        mIndicator.onPageSelected(0)
    }

    companion object {
        /**
         * GiftRankNavigator always shows three tabs.
         */
        private const val PAGE_COUNT = 3
    }
}
