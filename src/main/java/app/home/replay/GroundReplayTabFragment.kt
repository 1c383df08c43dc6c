/*
 * Shows the replay section as a pager of category tabs, with one CategoryTabFragment per tab. Tabs
 * are requested through HomeViewModel the first time this tab is selected, and again on the
 * "refresh_user_color" event. TabsObserver handles each result by caching it as JSON in KVPrefs,
 * rebuilding the pages and choosing which page to show. The "handle_replay_more" event jumps to
 * the tab whose id is RecommendTabFragment.moreTab. If no network result has arrived yet, the
 * event stores that id in checkToTab so the next result can apply it.
 */
package app.home.replay

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.HomeCategoryListBean
import com.valtemex.melody.utils.KVPrefs
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.liveeventbus.LiveEventBus
import com.valtemex.melody.weiget.indicator.magic.MagicIndicatorUtil
import app.home.BaseTabPagerFragment
import app.home.dynamic.TabFragmentCallback
import app.home.merge.RecommendTabFragment
import app.home.viewmodel.HomeViewModel
import net.lucode.hackware.magicindicator.abs.IPagerNavigator

class GroundReplayTabFragment : BaseTabPagerFragment(), TabFragmentCallback {

    /**
     * Set by onTabSelected and tracks whether the parent currently shows this tab.
     */
    var isSelected = false
    /**
     * Makes sure only the first selection triggers loadData.
     */
    var hasSelectedBefore = false
    var mHomeViewModel: HomeViewModel? = null
    /**
     * Holds the latest tab list. The event handler, createNavigator and TabsObserver all read it.
     */
    var data: HomeCategoryListBean? = null
    /**
     * Stays false until a network result has been applied, and while it is false
     * "handle_replay_more" defers its jump through checkToTab.
     */
    var hasRefreshTab = false
    /**
     * Id of the tab to select after the next successful load; 0 means no pending jump.
     */
    var checkToTab = 0L

    // Pager holding the category tabs
    private val vp: ViewPager?
        get() = view?.findViewById(R.id.vp)

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)

        mHomeViewModel = ViewModelProvider(this).get(HomeViewModel::class.java)
        // TabsObserver holds this fragment, and observing with `this` ties its lifetime to the
        // fragment's lifecycle.
        mHomeViewModel?.recommendTabObserver?.observe(this, TabsObserver(this))

        LiveEventBus.get().with("handle_replay_more").observe(this, object : LiveEventBus.EventObserver<Any>() {
            override fun onChanged(t: Any?) {

                // This only jumps when tabs are already known. If several tabs share the id, the
                // last match wins, because each match assigns currentItem.
                if(null != (data?.tabs)) {
                    data!!.tabs!!.forEachIndexed { index, it ->
                        if(it.id == RecommendTabFragment.moreTab.toLong()) {
                            vp?.currentItem = index
                        }
                    }

                }

                // Before the first result, the id is also remembered. For example, with moreTab id
                // 7 arriving early and tabs [3, 7, 9] later, TabsObserver selects index 1.
                if(!hasRefreshTab) {
                    checkToTab = RecommendTabFragment.moreTab.toLong()
                }
            }
        })

        LiveEventBus.get().with("refresh_user_color").observe(this, object : LiveEventBus.EventObserver<Any>() {
            override fun onChanged(t: Any?) {
                loadData()
            }
        })

    }

    override fun onTabSelected(value: Boolean) {
        isSelected = value
        // Selecting, deselecting and reselecting loads only once; later reloads come from the
        // refresh event.
        if(isSelected && !hasSelectedBefore) {
            hasSelectedBefore = true
            loadData()
        }
    }

    override fun createNavigator(): IPagerNavigator {
        // The view must already exist, because vp is asserted non-null.
        return MagicIndicatorUtil.createCategoryNavigator(context, vp!!, data)
    }

    override fun loadData() {
        // The result is delivered to TabsObserver through recommendTabObserver.
        mHomeViewModel?.loadRecommendTabs(2)
    }

    override fun getPageName(): String {
        return "GroundReplayTabFragment"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Restores the tabs from the cached category list
    private fun loadCachedTabs() {
        val cacheJson = KVPrefs.getString("key_ground_replay_tab", "")
        // An empty cache skips straight to a network load, but only when the tab is selected.
        if(cacheJson.isNotEmpty()) {
            data = Gson().fromJson(cacheJson, HomeCategoryListBean::class.java)
            fragments.clear()
            data?.tabs?.forEachIndexed { index, bean ->
                val fragment = CategoryTabFragment()
                fragment.setCategory(bean.id, bean.name ?: "")
                fragments.add(fragment)
            }
            setFragments(fragments, false)
            // Posting defers the network refresh until after the pager has taken the cached pages.
            vp?.post(object: Runnable {
                override fun run() {
                    if(isSelected) {
                        loadData()
                    }
                }
            })
        } else {
            if(isSelected) {
                loadData()
            }
        }
    }


    /**
     * Applies a tab-list result to its fragment, or shows an error when the result failed or is
     * empty.
     */
    class TabsObserver(private val fragment: GroundReplayTabFragment): Observer<WrapResult<HomeCategoryListBean>> {
        override fun onChanged(result: WrapResult<HomeCategoryListBean>) {
            if (result.isSuccess && result.result != null) {
                // Stored before the pages are rebuilt, so the navigator and the event handler see
                // the new tabs.
                fragment.data = result.result!!
                // Saved under the same key that loadCachedTabs reads.
                KVPrefs.putString("key_ground_replay_tab", Gson().toJson(fragment.data))
                fragment.hasRefreshTab = true
                // 重设tabs
                val selectedTabs = mutableListOf<CategoryTabFragment>()
                result.result!!.tabs?.forEachIndexed { index, bean ->
                    val fragment = CategoryTabFragment()
                    fragment.setCategory(bean.id, bean.name ?: "")
                    selectedTabs.add(fragment)
                }
                fragment.setFragments(selectedTabs, false)
                // 自动选择首页
                if(fragment.checkToTab != 0L) {
                    fragment.data?.tabs?.forEachIndexed { index, bean ->
                        if (bean.id == fragment.checkToTab) {
                            fragment.vp?.post {
                                fragment.vp?.currentItem = index

                            }
                        }
                    }
                    // Reset so later refreshes fall back to selecting the main tab.
                    fragment.checkToTab  = 0L
                } else {
                    fragment.data?.tabs?.forEachIndexed { index, bean ->
                        if (bean.main) {
                            fragment.vp?.post {
                                fragment.vp?.currentItem = index

                            }
                        }
                    }
                }

                // Posted after the index changes, so it runs after them and reads the final
                // currentItem. getOrNull covers an index past the list, such as when tabs are
                // empty.
                fragment.vp?.post {
                    selectedTabs.getOrNull(fragment.vp?.currentItem ?: 0)?.markSelected(true)
                }
            } else {
                // On failure or a missing result, onLazyLoad runs and the toast falls back to
                // net_error when the exception has no message.
                fragment.onLazyLoad()
                fragment.showToast(result.exception?.message ?: fragment.getString(R.string.net_error))
            }
        }

    }
}
