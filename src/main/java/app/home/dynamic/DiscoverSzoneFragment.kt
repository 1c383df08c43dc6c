/*
 * Shows a paged list of szone cards for one category, fetched through SilentZoneViewModel and
 * passed to the base list's loadSuccess or onLoadFail. shouldRefreshOnCreate returns false, and
 * selecting the tab calls refresh, which requests the page at pageIndex for mCategoryId. The
 * response observer then sets pageIndex from the returned page number. Exposure is tracked at most
 * once per bean, by its isTracked flag, from two paths: the scroll listener set up in initView and
 * the visible-item sweep after a load. Two LiveEventBus channels update loaded cards in place or
 * trigger a reload.
 */
package app.home.dynamic

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ActivityConstants
import app.list.BaseListFragment2
import app.dorsaren.adapter.SzoneAdapter
import app.dorsaren.viewmodel.SilentZoneViewModel
import app.dorsaren.viewmodel.TopicPost
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.api.restapi.model.SzoneDetailBean
import com.valtemex.melody.utils.extension.trackWhenItemShow
import com.valtemex.melody.utils.liveeventbus.LiveEventBus
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.utils.tracking.TrackingEvent
import com.valtemex.melody.utils.tracking.TrackingHelper
import com.valtemex.melody.utils.tracking.TrackingKey
import com.valtemex.melody.utils.tracking.TrackingSource
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

class DiscoverSzoneFragment: BaseListFragment2<SzoneDetailBean>(),
    CategoryTab {

    /**
     * The flag is set before the event is built, so a bean whose tracking call throws is still
     * never reported again. runCatching keeps tracking failures out of list rendering.
     */
    private fun trackExposure(szoneDetailBean: SzoneDetailBean) {
        if (szoneDetailBean.isTracked) return
        szoneDetailBean.isTracked = true
        kotlin.runCatching {
            TrackingHelper.event(TrackingEvent.EXPOSURE_S_ZONE_CARD)
                .addParams(TrackingKey.TOPIC, szoneDetailBean.topic)
                .addParams(TrackingKey.HOST, szoneDetailBean.owner?.nickname)
                .addParams(TrackingKey.TAB, mCategoryName)
                .addParams(TrackingKey.SOURCE, mTrackingSource)
                .track()
        }
    }

    /**
     * Sends the same parameters as the exposure event, but with no once-only flag, so every tap is
     * reported.
     */
    private fun trackClick(data: SzoneDetailBean) {
        TrackingHelper.event(TrackingEvent.CLICK_S_ZONE_CARD)
            .addParams(TrackingKey.TOPIC, data.topic)
            .addParams(TrackingKey.HOST, data.owner.nickname)
            .addParams(TrackingKey.TAB, mCategoryName)
            .addParams(TrackingKey.SOURCE, mTrackingSource)
            .track()
    }

    // Reports exposure for every item from the header up to the last visible position
    private fun trackVisibleItems() {
        // Posting waits until the RecyclerView has laid out the new rows, so the last visible
        // position reflects the loaded data. runCatching absorbs a failed cast or an out-of-range
        // index.
        view?.findViewById<RecyclerView>(R.id.rv)?.post {
            runCatching {
                val lastVisible =
                    (requireView().findViewById<RecyclerView>(R.id.rv).layoutManager as LinearLayoutManager)
                        .findLastVisibleItemPosition()
                // If lastVisible is below the header count, for example -1 on an empty list, the
                // range is empty and nothing is tracked.
                for (index in adapter.headerLayoutCount..lastVisible) {
                    val bean = adapter.data[index]
                    trackExposure(bean)
                }
            }
        }

    }

    /**
     * Read from the arguments in initView and sent with every page request; it is 0 when the
     * argument is missing.
     */
    private var mCategoryId: Long = 0L
    private var mCategoryName: String = ""
    /**
     * Becomes true after the first successful page.
     */
    private var hasData = false
    private var mViewModel: SilentZoneViewModel? = null
    private var mTrackingSource = ""

    override fun loadInitialData() {
        // The tracking source is read here, not in initView, and is added to every exposure and
        // click event.
        mTrackingSource = arguments?.getString(ActivityConstants.ArgKeys2.trackingSourceKey, "") ?: ""
        // Scoped to this fragment, so the view model and its LiveData last as long as the
        // fragment.
        mViewModel = ViewModelProvider(this).get(SilentZoneViewModel::class.java)
        mViewModel?.discoveryListObserver?.observe(this) {
            if (it.isSuccess && it.result != null) {
                // A hint from the server replaces the default empty text.
                setEmptyText(it.result?.hint ?: getString(R.string.home_empty))
                loadSuccess(it.result!!.list, it.result?.hasNext)
                if (it.result?.pageNo == null && it.result?.pageNo == 0) return@observe
                // The next request asks for the page after the one returned. For example, a
                // response with pageNo 1 sets pageIndex to 2.
                pageIndex = it.result!!.pageNo + 1
            } else {
                onLoadFail()
            }
        }

        // A new post for a topic is inserted at the front of that card's hotPosts, so it shows
        // first without a reload.
        LiveEventBus.get()
            .with("szone_send_post")
            .observe(this, object : LiveEventBus.EventObserver<Any>() {
                override fun onChanged(t: Any?) {
                    if (t is TopicPost) {
                        adapter.data.forEachIndexed { index, szoneDetailBean ->
                            if (t.topicId == szoneDetailBean.id) {
                                szoneDetailBean.hotPosts.add(0, t.post.toSzoneHotPostBean())
                            }
                            adapter.notifyItemChanged(index)
                        }
                    }
                }
            })

        // Reloads only when the published Long matches the id of a card already in the list.
        LiveEventBus.get()
            .with("refresh_szone_list")
            .observe(this, object : LiveEventBus.EventObserver<Any>() {
                override fun onChanged(t: Any?) {
                    if (t is Long) {
                        val ids = adapter.data.map { it.id }
                        if (ids.contains(t)) {
                            refresh()
                        }
                    }
                }
            })
    }

    /**
     * The base handling runs before the request, so the request reads pageIndex after the base
     * class has acted.
     */
    override fun loadMore() {
        super.loadMore()
        mViewModel?.getSzoneDiscoveryDetailList(pageIndex, mCategoryId)
    }

    override fun refresh() {
        super.refresh()
        mViewModel?.getSzoneDiscoveryDetailList(pageIndex, mCategoryId)
    }

    override fun initView() {
        super.initView()
        mCategoryId = arguments?.getLong(ActivityConstants.ArgKeys2.categoryIdKey, 0L) ?: 0L
        mCategoryName = arguments?.getString(ActivityConstants.ArgKeys2.categoryNameKey, "") ?: ""
        view?.findViewById<RecyclerView>(R.id.rv)?.post {
            view?.findViewById<RecyclerView>(R.id.rv)?.apply {
                // runCatching covers positions with no matching entry in adapter.data, such as an
                // index beyond the loaded items.
                trackWhenItemShow(exposureLine = 0.33333334f,
                    emitIndex = { index ->
                        kotlin.runCatching {
                            val bean = this@DiscoverSzoneFragment.adapter.data[index]
                            trackExposure(bean)
                        }
                    })
            }
        }
    }

    override fun getEmptyText(): CharSequence {
        return getString(R.string.home_empty)
    }

    override fun createAdapter(): BaseQuickAdapter<SzoneDetailBean, BaseQuickViewHolder> {
        return SzoneAdapter(requireContext()).apply {
            setOnItemClickListener { adapter, view, i ->
                val bean = this@DiscoverSzoneFragment.adapter.data[i]
                // The view count is raised locally, and the row redrawn, only when the viewer is
                // not the card's owner.
                if (bean.owner?.userId != AccountManager.currentUserInfo.userId) {
                    bean.pv += 1
                    this@DiscoverSzoneFragment.adapter.notifyItemChanged(i)
                }
                Routers.toDorsaRenPage(
                    requireActivity(),
                    bean.owner.userId,
                    bean.id,
                    mainColor = bean.mainColor,
                    data = bean,
                    source = "SearchRecommend"
                )
                // The click is tracked after the navigation call.
                trackClick(bean)
            }
        }
    }

    override fun loadSuccess(originList: List<SzoneDetailBean>, hasNext: Boolean?) {
        super.loadSuccess(originList, hasNext)
        hasData = true
        // This runs inside the observer before pageIndex is reassigned from the response, so
        // PAGE_INDEX and the check below use its earlier value.
        TrackingHelper.event(TrackingEvent.REQ_SUCCESS_S_ZONE_PAGE)
            .addParams(TrackingKey.TIME, System.currentTimeMillis())
            .addParams(TrackingKey.PAGE_INDEX, pageIndex - 1)
            .addParams(TrackingKey.SOURCE, TrackingSource.HOME_PAGE)
            .track()
        if (pageIndex == 2) {
            trackVisibleItems()
        }
    }

    override fun onVisibleChanged(isSelected: Boolean) {
        // Selecting the tab before any page has loaded starts the first load; once data
        // exists each selection reloads from the current pageIndex.
        if (isSelected && hasData.not() && mViewModel != null) refresh()
        else if (isSelected && mViewModel != null) refresh()
    }

    override fun getPageName(): String {
        return "DiscoverFragment"
    }

    /**
     * The first load is left to the refresh in onVisibleChanged.
     */
    override fun shouldRefreshOnCreate(): Boolean {
        return false
    }
}
