/*
 * Builds a three-tab pager of decoration lists. Each tab description becomes a WearingListFragment
 * that carries its type id. The pager adapter and the MagicIndicator navigator get the same tab
 * order, and binding the indicator to the pager keeps swipes and tab taps in step. The tab flagged
 * main opens first.
 */
package com.valtemex.melody.ui.wearing_center

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import app.list.BaseFragment2
import app.replay.ColumnPagerAdapter
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.wc.WearCenterTabInfo
import com.valtemex.melody.ui.base.BaseFragment
import com.valtemex.melody.weiget.indicator.magic.StringArrayNavigator
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

/**
 * 装扮中心
 *
 * The tabs of the wearing centre: avatar frames (the first), chat bubbles and badges, each a
 * WearingListFragment.
 */
class WearingCenterTabFragment : BaseFragment() {

    /**
     * The list is rebuilt on each call because the titles come from getString, which needs an
     * attached fragment. The third argument marks the tab to open first.
     */
    private fun tabs() = listOf(
        WearCenterTabInfo(WearingViewModel.TYPE_AVATAR_FRAME, getString(R.string.wearing_avatar_frames), true),
        WearCenterTabInfo(WearingViewModel.TYPE_BUBBLE, getString(R.string.wearing_bubbles), false),
        WearCenterTabInfo(WearingViewModel.TYPE_BADGE, getString(R.string.wearing_badges), false)
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_base_tab, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tabs = tabs()
        val pages = tabs.map { tab ->
            WearingListFragment().apply {
                // The tab's id is the WearingViewModel type constant, so each page loads its own
                // kind of decoration.
                arguments = Bundle().apply { putInt(WearingListFragment.KEY_TYPE, tab.id) }
            } as BaseFragment2
        }
        val pager = view.findViewById<ViewPager>(R.id.vp)
        pager.adapter = ColumnPagerAdapter(childFragmentManager, pages)
        // With three pages and a limit of three, no tab's fragment is destroyed when another tab
        // is shown.
        pager.offscreenPageLimit = pages.size
        val indicator = view.findViewById<MagicIndicator>(R.id.mi_indicator)
        indicator.navigator = CommonNavigator(requireContext()).apply {
            adapter = StringArrayNavigator(tabs.map { it.name }.toTypedArray(), pager)
        }
        ViewPagerHelper.bind(indicator, pager)
        // indexOfFirst gives -1 when no tab is main, and coerceAtLeast turns that into the first
        // tab. With the list above, the result is index 0.
        pager.currentItem = tabs.indexOfFirst { it.main == true }.coerceAtLeast(0)
    }
}
