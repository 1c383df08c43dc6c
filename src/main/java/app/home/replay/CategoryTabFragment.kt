package app.home.replay

import android.os.Bundle
import app.api.ActivityConstants
import app.common.core.ui.home.MusicListFragment
import app.home.dynamic.ICategory

/**
 * One category page of the replay tab: the replays of that category, loaded the first time the
 * page is selected.
 */
class CategoryTabFragment : MusicListFragment(), ICategory {

    private var isPageSelected = false
    private var hasLoaded = false

    fun setCategory(id: Long, name: String) {
        tabId = id
        tabName = name
        arguments = (arguments ?: Bundle()).apply {
            putLong(ActivityConstants.ArgKeys2.categoryIdKey, id)
            putString(ActivityConstants.ArgKeys2.categoryNameKey, name)
        }
    }

    /**
     * The page was selected in the replay tab's pager (true) or left (false).
     */
    fun markSelected(selected: Boolean) {
        isPageSelected = selected
        loadIfNeeded()
    }

    override fun setTabSelected(selected: Boolean) {
        markSelected(selected)
    }

    // The first page is asked for on selection, not on creation.
    override fun shouldRefreshOnCreate(): Boolean = false

    override fun initView() {
        super.initView()
        // Selected before its view existed: load now.
        loadIfNeeded()
    }

    private fun loadIfNeeded() {
        if (isPageSelected && !hasLoaded && homeViewModel != null && view != null) {
            hasLoaded = true
            refresh()
        }
    }

    override fun getPageName(): String = "ReplayCategoryTabFragment"
}
