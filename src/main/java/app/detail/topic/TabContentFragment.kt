package app.detail.topic

import app.api.ActivityConstants
import app.dynamic.feed.adapter.DynamicFeedAdapter
import app.dynamic.feed.adapter.DynamicFeedProvider
import app.home.dynamic.BaseHomeDynamicFragment
import app.home.dynamic.CategoryTab

/**
 * 动态 Tab 的一个分类页：该分类下的动态流，按 nextPageInfo 游标分页。
 * The category comes from the arguments [ActivityConstants.ArgKeys2.categoryIdKey] and
 * [ActivityConstants.ArgKeys2.categoryNameKey]; the first page loads when the page is first shown.
 */
class TabContentFragment : BaseHomeDynamicFragment(), CategoryTab {

    private var categoryId = 0
    private var hasLoaded = false

    override fun getPageName(): String = "TabContentFragment"

    override fun loadInitialData() {
        categoryId = arguments?.getInt(ActivityConstants.ArgKeys2.categoryIdKey, 0) ?: 0
        tab = arguments?.getString(ActivityConstants.ArgKeys2.categoryNameKey, "") ?: ""
        super.loadInitialData()
    }

    override fun createFeedAdapter(): DynamicFeedAdapter {
        return DynamicFeedProvider(requireContext(), tab)
    }

    // The first page is asked for when the page is shown, not on creation.
    override fun shouldRefreshOnCreate(): Boolean = false

    override fun onVisibleChanged(isVisible: Boolean) {
        super.onVisibleChanged(isVisible)
        if (isVisible && !hasLoaded && homeViewModel != null && view != null) {
            hasLoaded = true
            refresh()
        }
    }

    override fun refresh() {
        super.refresh()
        // A refresh always starts again from the first page.
        pageInfo = ""
        homeViewModel?.loadDynamicFeedPage(pageInfo, categoryId)
    }

    override fun loadMore() {
        super.loadMore()
        // An empty cursor means the server has no further page.
        if (pageInfo.isEmpty()) {
            adapter.loadMoreEnd()
            return
        }
        homeViewModel?.loadDynamicFeedPage(pageInfo, categoryId)
    }
}
