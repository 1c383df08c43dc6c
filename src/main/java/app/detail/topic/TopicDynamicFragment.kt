/*
 * Shows a topic's paged feed list: MomentTopicViewModel fetches pages and publishes them through
 * LiveData, and the observer set up in loadInitialData passes them to the base list's loadSuccess
 * or onLoadFail. A refresh asks for the first page with an empty cursor, and each later page is
 * fetched with the nextPageInfo cursor from the last response. Later pages are filtered so feeds
 * already in the adapter are not added twice. The adapter's items and the list's scroll offset are
 * saved as JSON and an int, and they are put back only when the same instance restores its view
 * state.
 */
package app.detail.topic

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.api.ActivityConstants
import app.dynamic.feed.adapter.DynamicFeedAdapter
import app.dynamic.feed.adapter.DynamicFeedProvider
import app.home.dynamic.BaseHomeDynamicFragment
import app.list.BaseListFragment2
import com.google.gson.Gson
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.DynamicFeed
import com.valtemex.melody.utils.extension.showToast

/**
 * 描述：龙门阵详情动态列表
 */
class TopicDynamicFragment : BaseHomeDynamicFragment() {
    private var topicId = 0L
    private var fromType = 0
    private var fromName = ""

    /**
     * Paging cursor: null before any response, "" after a refresh or when the server gives none,
     * which loadSuccess and loadMore treat as no further pages.
     */
    private var nextPageInfo: String? = null
    private var topicViewModel: MomentTopicViewModel? = null

    /**
     * Called with true when scrolling becomes busy and false when it goes idle.
     */
    var loadingListener: (Boolean) -> Unit = { }

    override fun getPageName(): String {
        return "TopicDynamicFragment"
    }

    override fun createFeedAdapter(): DynamicFeedAdapter {
        return DynamicFeedProvider(requireContext(), fromName)

    }

    override fun shouldRefreshOnCreate() = true

    override fun initView() {
        super.initView()
        // Missing arguments fall back to 0, "" and 0L, so a topicId of 0L is requested when none
        // was passed.
        fromType = arguments?.getInt(ActivityConstants.ArgKeys2.fromType, 0) ?: 0
        fromName = arguments?.getString(ActivityConstants.ArgKeys2.fromName, "") ?: ""
        tab = fromName
        topicId = arguments?.getLong(ActivityConstants.ArgKeys2.topicId, 0L) ?: 0L
    }

    override fun getEmptyAlign(): BaseListFragment2.Align {
        return BaseListFragment2.Align.TOP
    }

    override fun loadSuccess(originList: List<DynamicFeed>, hasNext: Boolean?) {
        super.loadSuccess(originList, hasNext)
        // Only "" ends paging here; the observer turns a null cursor into "" before calling
        // loadSuccess, so a response without a cursor ends the list.
        if (nextPageInfo == "") {
            adapter.loadMoreEnd()
        } else {
            adapter.loadMoreComplete()
        }
    }

    override fun loadInitialData() {
        super.loadInitialData()
        // The observer is registered once here, so later requests from refresh and loadMore both
        // report through it.
        topicViewModel = ViewModelProvider(this).get(MomentTopicViewModel::class.java)
        topicViewModel?.momentTopicDetailListLiveData?.observe(this, Observer {
            if (it.isSuccess && it.result != null) {
                nextPageInfo = it.result?.nextPageInfo.orEmpty()
                // The first page replaces the list, and later pages are filtered through
                // retainAdapterFeeds.
                if (pageIndex == 1) {
                    loadSuccess(it.result!!.feeds)
                } else {
                    loadSuccess(retainAdapterFeeds(it.result!!.feeds))
                }
            } else {
                showToast(it?.exception?.message ?: getString(R.string.net_error))
                onLoadFail()
            }
        })

    }

    override fun loadMore() {
        super.loadMore()
        // With no cursor no request is made, so the base loading state gets no callback from this
        // fragment.
        if (nextPageInfo.isNullOrEmpty()) {
            return
        }
        topicViewModel?.getDetailListTopicPage(topicId, fromType, nextPageInfo.orEmpty())
    }


    /**
     * A named TypeToken subclass keeps the List<DynamicFeed> element type so Gson can parse the
     * saved JSON into feeds.
     */
    class DynamicFeedListType : com.google.gson.reflect.TypeToken<List<DynamicFeed>>()

    private val saveDataKey = "key_save_data"
    private val scrollPosKey = "key_pos"
    private var isSavingState = false

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Marks that this instance saved its state, which onViewStateRestored checks before it
        // restores anything.
        isSavingState = true
        outState.putString(saveDataKey, Gson().toJson(adapter.data))
        val scrollView = view?.findViewById<RecyclerView>(R.id.rv)
        scrollView?.let {
            val scrollY = it.scrollY
            outState.putInt(scrollPosKey, scrollY)
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Missing saved data becomes "[]", which parses to an empty list and leads to the empty
        // state.
        val savedData = savedInstanceState?.getString(saveDataKey, "[]") ?: "[]"
        val list = Gson().fromJson<List<DynamicFeed>>(
            savedData,
            DynamicFeedListType().type
        )
        // The flag is false when a new instance is created from saved state, so in that case the
        // saved list is parsed but not applied.
        if (isSavingState) {
            adapter.setNewData(list)
            if (adapter.data.size == 0) {
                showEmptyState()
            } else {
                val scrollY = savedInstanceState?.getInt(scrollPosKey, 0)
                val scrollView = view?.findViewById<RecyclerView>(R.id.rv)
                scrollView?.apply {
                    // Posting waits until the restored items are laid out before scrolling.
                    post { this@TopicDynamicFragment.view?.findViewById<RecyclerView>(R.id.rv)?.scrollTo(0, scrollY ?: 0) }
                }
            }
        }
        isSavingState = false
    }

    override fun refresh() {
        super.refresh()
        nextPageInfo = ""
        topicViewModel?.getDetailListTopicPage(topicId, fromType, "")
    }

    override fun onScrollIdle() {
        super.onScrollIdle()
        loadingListener.invoke(false)
    }

    override fun onScrollBusy() {
        super.onScrollBusy()
        loadingListener.invoke(true)
    }

    /**
     * 只保留新加载数据中 id 不存在于 adapter 数据里的项.
     */
    private fun retainAdapterFeeds(newlyFeeds: List<DynamicFeed>): MutableList<DynamicFeed> {
        // Example: adapter ids [1, 2, 3] and new feeds with ids [3, 4] give only the feed with id
        // 4.
        val result = mutableListOf<DynamicFeed>()
        val adapterIds = adapter.data.map {
            it?.id
        }

        newlyFeeds?.forEach {
            if (!adapterIds.contains(it.id)) {
                result.add(it)
            }
        }
        return result
    }
}
