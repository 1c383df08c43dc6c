/*
 * Serves a fixed list of fragments as pages, and only the page on screen is resumed.
 */
package app.replay

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.list.BaseFragment2

/**
 * 专栏页的分页：每页一个 Fragment，标题由页面上的指示器给出。
 */
class ColumnPagerAdapter(
    fragmentManager: FragmentManager,
    private val fragments: List<BaseFragment2>
) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * position indexes fragments directly, so it must stay below getCount.
     */
    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size
}
