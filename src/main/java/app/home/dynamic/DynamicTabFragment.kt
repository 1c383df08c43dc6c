/*
 * Shows a home tab whose child pages come from a category list that HomeViewModel loads.
 * onFragmentCreated first moves the indicator below the status bar and attaches page-change
 * tracking, then observes dynamicTabObserver. A successful result is stored in categoryData and
 * turned into one TabContentFragment per tab, while a failure shows a toast. Loading is started
 * lazily from onVisible or onSelect only while no pages exist. categoryData is lateinit, so
 * createNavigator and the page listener must not read it before a successful load.
 */
package app.home.dynamic

import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import app.api.ActivityConstants
import app.detail.topic.TabContentFragment
import app.home.viewmodel.HomeViewModel
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.HomeCategoryListBean
import com.valtemex.melody.utils.StatusBarCompat
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.tracking.TrackingEvent
import com.valtemex.melody.utils.tracking.TrackingHelper
import com.valtemex.melody.utils.tracking.TrackingKey
import com.valtemex.melody.weiget.indicator.magic.MagicIndicatorUtil
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.abs.IPagerNavigator

class DynamicTabFragment : CategoryTabFragment(), TabFragmentCallback,
    ISelectable {

    private var mHomeViewModel: HomeViewModel? = null

    private var isInit: Boolean = false

    override fun onFragmentCreated(savedInstanceState: Bundle?) {
        // The ViewModel is scoped to this fragment, so its LiveData lives and dies with it.
        mHomeViewModel = ViewModelProvider(this).get(HomeViewModel::class.java)
        setupViewPager()
        mHomeViewModel!!.dynamicTabObserver.observe(this,
            Observer<WrapResult<HomeCategoryListBean>> { response ->
                if (response.isSuccess && response.result != null) {
                    // Stored before the pages are built so that the navigator and the tab tracking
                    // can read the tab names.
                    categoryData = response.result!!
                    val fragmentsData: MutableList<Fragment> = mutableListOf()
                    response.result!!.tabs?.forEach {
                        TabContentFragment().apply {
                            arguments = Bundle().apply {
                                putInt(ActivityConstants.ArgKeys2.categoryIdKey, it.id.toInt())
                                putString(ActivityConstants.ArgKeys2.categoryNameKey, it.name)
                            }
                        }.also {
                            fragmentsData.add(it)
                        }
                    }
                    setFragments(fragmentsData, false)

                    //获取当前的fragment
                    var currentIndex =
                        categoryData.tabs?.indexOfFirst { it.main }?.takeIf { it >= 0 } ?: 0
                    // currentIndex is the first tab flagged main, or 0 when none is: tabs [a,
                    // b(main), c] give 1. The posted block runs later, so its assignment comes
                    // after onCategorySelected below has already read the value. It only moves the
                    // pager to that tab.
                    view?.findViewById<ViewPager>(R.id.vp)?.apply {
                        post {
                            categoryData.tabs?.forEachIndexed { index, item ->
                                if (item.main) {
                                    setCurrentItem(index)
                                    currentIndex = index
                                    // Stops at the first main tab, the same one indexOfFirst
                                    // chose.
                                    return@post
                                }
                            }
                        }
                    }
                    (fragments.getOrNull(currentIndex) as? CategoryTab)?.onCategorySelected(true)
                } else {
                    // Falls back to the generic network error text when the exception is missing
                    // or has no message.
                    showToast(response.exception?.message ?: getString(R.string.net_error))
                }

            })
    }

    override fun onVisible(selected: Boolean) {
        // Loads only while the pager is empty. A failed load leaves it empty, so the next time the
        // tab becomes visible it retries.
        if (selected && fragments.size == 0) {
            loadData()
        }

    }

    override fun onSelect(isSelected: Boolean) {
        if (isSelected && fragments.size == 0) {
            loadData()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_base_tab_no_scroll
    }

    override fun getPageName(): String {
        return "DynamicTabFragment"
    }

    override fun loadData() {
        mHomeViewModel?.loadDynamicTab()
    }

    override fun createNavigator(): IPagerNavigator {
        val vp = requireView().findViewById<ViewPager>(R.id.vp)
        // Builds the tab titles from categoryData, so a load must have succeeded first.
        return MagicIndicatorUtil.createCategoryNavigator(context, vp, categoryData)
    }


    private lateinit var categoryData: HomeCategoryListBean

    /**
     * 设置viewPager
     */
    private fun setupViewPager() {
        // Sets the indicator's top margin to the status bar height so the tabs sit below it.
        val magicIndicator =
            requireView().findViewById<MagicIndicator>(R.id.mi_indicator)
        (magicIndicator.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
            StatusBarCompat.getStatusBarHeight(context)

        // The listener is added inside post, once for each call of setupViewPager.
        view?.findViewById<ViewPager?>(R.id.vp)?.post {

            view?.findViewById<ViewPager?>(R.id.vp)?.addOnPageChangeListener(object :
                ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    // A tab with a null name is tracked as an empty string.
                    categoryData.tabs?.get(position)?.name.orEmpty().let {
                        trackTabSelected(it)
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {
                }

            })
        }
    }

    /**
     * Sends the IMP_MOMENT_TAB event with the selected tab's name under the TAB key.
     */
    private fun trackTabSelected(tab: String) {
        TrackingHelper.event(TrackingEvent.IMP_MOMENT_TAB)
            .addParams(TrackingKey.TAB, tab)
            .track()
    }

}
