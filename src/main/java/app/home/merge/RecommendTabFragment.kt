/*
 * Shows a recommendation screen with a banner above a pager of RecommendedRoomsFragment pages, one
 * page per tab, plus pull-to-refresh. On creation it subscribes to the view model's tab-list and
 * banner streams. After the pager's view is processed, it rebuilds pages from cached tab JSON and
 * only then requests fresh data. Each successful tab result replaces the pages, is saved as the
 * new cache, selects the tab flagged main and logs a tab impression. A refresh reloads the banners
 * and the visible page, and pulling is allowed only while the app bar is fully expanded.
 */
package app.home.merge

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import app.dynamic.feed.adapter.RecommendBannerAdapter
import app.home.dynamic.CategoryTabFragment
import app.home.dynamic.TabFragmentCallback
import app.home.viewmodel.HomeViewModel
import app.ui.refresh.MelodyRefreshHeader
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.liaoinstan.springview.widget.SpringView
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.HomeCategoryListBean
import com.valtemex.melody.api.restapi.model.RecommendBannerBean
import com.valtemex.melody.utils.KVPrefs
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.liveeventbus.LiveEventBus
import com.valtemex.melody.utils.tracking.TrackingEvent
import com.valtemex.melody.utils.tracking.TrackingHelper
import com.valtemex.melody.utils.tracking.TrackingKey
import com.valtemex.melody.weiget.indicator.magic.MagicIndicatorUtil
import com.valtemex.melody.weiget.ui.home.BannerIndicator
import com.youth.banner.Banner
import com.valtemex.melody.utils.DensityUtils
import net.lucode.hackware.magicindicator.abs.IPagerNavigator

class RecommendTabFragment : CategoryTabFragment(), TabFragmentCallback {

    /**
     * Tab list last applied, from either the cache or the network. createNavigator and the
     * impression tracking read tab names from it by pager index.
     */
    var data: HomeCategoryListBean? = null
    var isSelected: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_recommend_tab
    }

    override fun getTitle(): String {
        return "RecommendTabFragment"
    }

    private var mHomeViewModel: HomeViewModel? = null

    override fun onFragmentCreated(savedInstanceState: Bundle?) {
        super.onFragmentCreated(savedInstanceState)
        // The view model is scoped to this fragment. Every later call goes through a safe call, so
        // nothing loads before this line has run.
        mHomeViewModel = ViewModelProvider(this)[HomeViewModel::class.java]
        mHomeViewModel?.recommendTabObserver?.observe(this, HomeListObserver())
        // Banner
        mHomeViewModel?.bannersObserver?.observeState(this) {
            onSuccess {
                // An empty list hides the banner, but the adapter below is still reset, to an
                // empty list.
                if (it.banners.isEmpty()) {
                    requireView().findViewById<Banner<*, *>>(R.id.banner).visibility = View.GONE
                } else {
                    requireView().findViewById<Banner<*, *>>(R.id.banner).visibility = View.VISIBLE
                }
                // Both the success and error branches end the refresh and re-enable the header,
                // which onRefresh disabled so a second pull cannot start while banners load.
                view?.findViewById<SpringView>(R.id.spring_view)?.onFinishFreshAndLoad()
                view?.findViewById<SpringView>(R.id.spring_view)?.setEnableHeader(true)

                view?.findViewById<Banner<RecommendBannerBean, RecommendBannerAdapter>>(R.id.banner)?.also { banner ->
                    val height = (banner.width - DensityUtils.dp2px(32)) / 5 * 2
                    banner.layoutParams.height = height
                    context?.let { ctx ->
                        banner.setAdapter(RecommendBannerAdapter(ctx))
                            .setBannerGalleryEffect(0, 0, 8)
                        banner.setIndicator(BannerIndicator(context))
                        banner.adapter.setDatas(it.banners.toList())
                    }
                }
            }
            onError {
                // Falls back to the generic network-error string when the error or its message is
                // null.
                val msg = it?.message ?: getString(R.string.net_error)
                showToast(msg)
                requireView().findViewById<Banner<*, *>>(R.id.banner).visibility = View.GONE
                view?.findViewById<SpringView>(R.id.spring_view)?.onFinishFreshAndLoad()
                view?.findViewById<SpringView>(R.id.spring_view)?.setEnableHeader(true)

            }
        }

        // 上次的相关信息
        requireView().findViewById<ViewPager>(R.id.vp).post {
            // Posting defers this until the pager's queued work has run. loadCachedTabs also
            // starts the network load, so this is the first data request.
            loadCachedTabs()
        }


        LiveEventBus.get()
            .with("refresh_user_color")
            .observe(this, object : LiveEventBus.EventObserver<Any>() {
                override fun onChanged(t: Any?) {
                    // The refresh_user_color event reloads both the banners and the tabs.
                    loadData()
                }
            })
        view?.findViewById<SpringView>(R.id.spring_view)?.setHeader(MelodyRefreshHeader {
        })
        view?.findViewById<SpringView>(R.id.spring_view)?.setEnableFooter(false)
        view?.findViewById<SpringView>(R.id.spring_view)?.setListener(object :
            SpringView.OnFreshListener {
            override fun onRefresh() {
                view?.findViewById<SpringView>(R.id.spring_view)?.setEnableHeader(false)
                mHomeViewModel?.loadBanners()
                // Only the visible page is refreshed. The cast holds because every page this class
                // builds is a RecommendedRoomsFragment.
                if (fragments.size > 0) {
                    val f =
                        fragments[requireView().findViewById<ViewPager>(R.id.vp).currentItem] as RecommendedRoomsFragment
                    f.refresh()
                }
            }

            override fun onLoadmore() {
            }
        })

        requireView().findViewById<AppBarLayout>(R.id.app_bar).addOnOffsetChangedListener(object :
            AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, position: Int) {
                // An offset of 0 means the app bar is fully expanded, so pull-to-refresh only
                // triggers from the top instead of competing with collapsing.
                requireView().findViewById<SpringView>(R.id.spring_view).setEnable(
                    position == 0
                )
            }

        })
    }

    override fun loadData() {
        mHomeViewModel?.loadBanners()
        mHomeViewModel?.loadRecommendTabs(1)
    }


    override fun onSelectionChanged(selected: Boolean) {
        this.isSelected = selected
    }

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        // runCatching absorbs a null data or an out-of-range position, so no impression is logged
        // instead of crashing.
        runCatching {
            val tabName = data!!.tabs?.get(position)?.name.orEmpty()
            trackTabImpression(tabName)
        }
    }


    override fun createNavigator(): IPagerNavigator {
        // Titles come from data, so the navigator reflects whichever tab list, cached or fresh,
        // was applied last.
        return MagicIndicatorUtil.createCategoryNavigator(
            context, requireView().findViewById(R.id.vp), data
        )
    }

    inner class HomeListObserver : Observer<WrapResult<HomeCategoryListBean>> {

        override fun onChanged(value: WrapResult<HomeCategoryListBean>) {
            // The result is saved as JSON under key_recommend_tab, which loadCachedTabs reads on
            // the next start.
            if (value.isSuccess() && value.result != null) {
                data = value.result
                KVPrefs.putString("key_recommend_tab", Gson().toJson(value.result))
                // Pages are created in tab order, so each pager index equals its tab index, which
                // the selection and tracking below depend on.
                val f = mutableListOf<Fragment>()
                value.result!!.tabs?.forEach {
                    RecommendedRoomsFragment().apply {
                        setCategory(it)
                    }.also {
                        f.add(it)
                    }
                }
                setFragments(f, false)
                // Selection is posted to run after setFragments takes effect. If several tabs are
                // flagged main, the last posted one wins.
                value.result!!.tabs?.forEachIndexed { index, tabListBean ->
                    if (tabListBean.main) {
                        view?.findViewById<ViewPager>(R.id.vp)?.post(
                            SelectTabRunnable(index)
                        )
                    }
                }
                // currentItem is read before any posted SelectTabRunnable runs, so it reflects the
                // pager's position now. getOrNull yields null when there are no pages.
                val cs =
                    f.getOrNull(view?.findViewById<ViewPager>(R.id.vp)?.currentItem ?: 0) as? RecommendedRoomsFragment
                cs?.setTabSelected(true)
                runCatching {
                    val tabName =
                        data!!.tabs?.get(view?.findViewById<ViewPager>(R.id.vp)?.currentItem
                            ?: 0)?.name.orEmpty()
                    trackTabImpression(tabName)
                }
            } else {
                // On failure or a null result, onLazyLoad is called and the error message is
                // shown.
                onLazyLoad()
                val msg = value.exception?.message ?: getString(R.string.net_error)
                showToast(msg)
            }
        }

        inner class SelectTabRunnable(private val index: Int) : Runnable {
            override fun run() {
                // A safe call, because the view may be gone by the time the posted runnable
                // executes.
                view?.findViewById<ViewPager>(R.id.vp)?.currentItem = index
            }
        }
    }

    private fun loadCachedTabs() {
        // An empty default means nothing has been cached, which leads to the direct load below.
        val cacheTabsText = KVPrefs.getString("key_recommend_tab", "")
        if (cacheTabsText.isNotEmpty()) {
            val cachedTabs = Gson().fromJson<HomeCategoryListBean>(
                cacheTabsText, HomeCategoryListBean::class.java
            )
            data = cachedTabs
            // The inherited list is cleared and refilled in place before being handed to
            // setFragments.
            fragments.clear()
            cachedTabs.tabs?.forEach { tab ->
                RecommendedRoomsFragment().also {
                    it.setCategory(tab)
                }.also {
                    fragments.add(it)
                }
            }
            setFragments(fragments, false)
            // The fresh load is posted so it runs after the cached pages are installed. Its result
            // later replaces them through HomeListObserver.
            view?.findViewById<ViewPager>(R.id.vp)?.post {
                loadData()
            }
        } else {
            loadData()
        }
    }

    private fun trackTabImpression(tabName: String) {
        TrackingHelper.event(
            TrackingEvent.IMP_HOME_TAB
        ).addParams(TrackingKey.TAB, tabName).track()
    }

    companion object {

        var moreTab: Int = 0

    }
}
