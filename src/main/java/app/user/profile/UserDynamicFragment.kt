package app.user.profile

import app.api.ActivityConstants.ArgKeys2
import app.home.dynamic.BaseHomeDynamicFragment
import com.valtemex.melody.R
import com.valtemex.melody.utils.tracking.TrackingSource
import app.dynamic.feed.adapter.DynamicFeedAdapter as FeedAdapter

/**
 * 个人页的动态分页：一个用户发的动态，按最后一条的 id 向后分页。用户 id 来自参数
 * ArgKeys2.userIdKey。
 */
class UserDynamicFragment : BaseHomeDynamicFragment() {

    private var mUserId = 0L
    private var mHasLoaded = false

    override fun getPageName(): String = "UserDynamicFragment"

    override fun getEmptyText(): CharSequence = getString(R.string.no_dynamic)

    override fun loadInitialData() {
        mUserId = arguments?.getLong(ArgKeys2.userIdKey, 0L) ?: 0L
        tab = TrackingSource.PERSONAL_PAGE
        super.loadInitialData()
    }

    override fun createFeedAdapter(): FeedAdapter = DynamicFeedAdapter(requireContext(), tab)

    override fun refresh() {
        super.refresh()
        mHasLoaded = true
        homeViewModel?.loadDynamicFeed(0L, mUserId)
    }

    override fun loadMore() {
        super.loadMore()
        // The next page holds the moments older than the last one shown.
        val lastId = adapter.data.lastOrNull()?.id ?: 0L
        homeViewModel?.loadDynamicFeed(lastId, mUserId)
    }

    /**
     * The profile tab holding this page was selected (true) or left (false); a page that has not
     * loaded yet loads on selection.
     */
    fun onParentSelect(isSelected: Boolean) {
        if (isSelected && !mHasLoaded && view != null) {
            refresh()
        }
    }
}
