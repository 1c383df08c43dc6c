/*
 * Abstract fragment that shows a list of child pages in a ViewPager, with a MagicIndicator tab bar
 * bound to it. Subclasses supply the tab navigator and their own data loading, then hand the pages
 * to setFragments, which replaces the shared page list and rebuilds the pager. When a page is
 * selected, every page that implements ICategory is told whether it is now the selected tab.
 */
package app.home.dynamic

import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.valtemex.melody.R
import app.list.BaseFragment2
import com.valtemex.melody.weiget.adapter.DefaultEmptyView
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.abs.IPagerNavigator

abstract class CategoryTabFragment : BaseFragment2(), ViewPager.OnPageChangeListener {

    companion object {
        const val CATEGORY_ID = "categoryId"
        const val CATEGORY_NAME = "categoryName"
    }

    private var emptyView: DefaultEmptyView? = null
    val fragments: ArrayList<Fragment> = ArrayList()

    override fun getLayoutId(): Int = R.layout.fragment_base_tab

    override fun onFragmentCreated(savedInstanceState: Bundle?) {
    }

    abstract fun createNavigator(): IPagerNavigator

    abstract fun loadData()


    private fun setupViewPager(shouldRefreshFirst: Boolean) {
        // If the view is gone or has no pager, the method stops here: the new pages are stored in
        // the list but not shown.
        if (view?.findViewById<ViewPager>(R.id.vp) == null) {
            return
        }
        requireView().findViewById<ViewPager>(R.id.vp).adapter = CategoryPagerAdapter()
        requireView().findViewById<MagicIndicator>(R.id.mi_indicator).navigator =
            createNavigator()
        // Keeps up to three pages on each side of the current one alive.
        requireView().findViewById<ViewPager>(R.id.vp).offscreenPageLimit = 3
        // Clearing first means repeated setFragments calls don't stack old indicator bindings or
        // duplicate callbacks from this fragment before bind and add attach them again.
        requireView().findViewById<ViewPager>(R.id.vp).clearOnPageChangeListeners()
        ViewPagerHelper.bind(
            requireView().findViewById<MagicIndicator>(R.id.mi_indicator),
            requireView().findViewById<ViewPager>(R.id.vp)
        )
        requireView().findViewById<ViewPager>(R.id.vp).addOnPageChangeListener(this)
        if (shouldRefreshFirst) {
            // ViewPager does not call onPageSelected for the first page when an adapter is set, so
            // page 0 is marked selected here, after the pending layout pass.
            requireView().findViewById<ViewPager>(R.id.vp).post {
                if (fragments.size > 0 && fragments[0] is ICategory) {
                    (fragments[0] as ICategory).setTabSelected(true)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    fun setFragments(fragments: List<Fragment>, shouldRefreshFirst: Boolean) {
        // The list is replaced in place, so the adapter, which reads this same list, always sees
        // the new pages. The pages are copied first: callers may pass this same list.
        val pages = fragments.toList()
        this.fragments.clear()
        this.fragments.addAll(pages)
        setupViewPager(shouldRefreshFirst)
    }


    /**
     * Reads the fragment list directly, so the count and items follow whatever setFragments last
     * stored.
     */
    inner class CategoryPagerAdapter : FragmentStatePagerAdapter(childFragmentManager) {


        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun saveState(): Parcelable? {
            // 清除FragmentSateAdapter处理页面保存 使页面状态不保留，让ViewPager重新创建页面
            val state = super.saveState() as? Bundle
            state?.putParcelableArray("states", null)
            return state
        }
    }

    fun onLazyLoad() {}

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    /**
     * Only the page at position gets true. For example, with position 2 of four pages, pages 0, 1
     * and 3 get false. A throw from any page is caught, and the pages after it are then not
     * updated.
     */
    override fun onPageSelected(position: Int) {
        try {
            fragments.forEachIndexed { index, fragment ->
                if (index == position) {
                    (fragment as? ICategory)?.setTabSelected(true)
                } else {
                    (fragment as? ICategory)?.setTabSelected(false)
                }
            }
        } catch (e: Throwable) {
        }

    }

}
