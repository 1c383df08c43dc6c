package app.search.list

import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.client.main.viewmodel.search.SearchViewModel
import app.profile.viewmodel.UserProfileViewModel2
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.SearchUsersBean
import com.valtemex.melody.api.restapi.model.UserSearchBean
import com.valtemex.melody.utils.NumberUtils
import com.valtemex.melody.utils.extension.loadAvatar
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.weiget.ui.user.FollowButton

/**
 * 搜索结果：与关键词匹配的用户，按页加载。The search page hands it each keyword through
 * [onKeywordSearch] and empties it through [clear].
 */
class SearchGroupFragment : SearchListFragment<UserSearchBean>(), SearchKeywordHandler {

    private var searchViewModel: SearchViewModel? = null
    private var userProfileViewModel: UserProfileViewModel2? = null

    /** The keyword of the results shown; empty while nothing is searched. */
    private var keyword = ""

    /** Tells the search page that the running search has finished. */
    private var onSearchDone: (() -> Unit)? = null

    override fun getPageName(): String = "SearchGroupFragment"

    // Nothing is searched until a keyword is typed.
    override fun shouldRefreshOnCreate(): Boolean = false

    override fun hasRefresh(): Boolean = false

    override fun loadInitialData() {
        searchViewModel = ViewModelProvider(this)[SearchViewModel::class.java]
        userProfileViewModel = ViewModelProvider(this)[UserProfileViewModel2::class.java]
        searchViewModel?.searchResult?.observe(this, Observer<WrapResult<SearchUsersBean>> { result ->
            // A result that arrives after the box was cleared is dropped.
            if (keyword.isNotEmpty()) {
                if (result.isSuccess && result.result != null) {
                    loadSuccess(result.result!!.users ?: listOf())
                } else {
                    onLoadFail()
                    showToast(result.exception?.message ?: getString(R.string.net_error))
                }
            }
            finishSearch()
        })
    }

    override fun createAdapter(): BaseQuickAdapter<UserSearchBean, BaseQuickViewHolder> {
        return SearchUserAdapter().apply {
            setOnItemClickListener { _, _, position ->
                val user = data.getOrNull(position) ?: return@setOnItemClickListener
                Routers.toMatureUserActivity(requireContext(), user.userId)
            }
        }
    }

    override fun onKeywordSearch(keyword: String, callback: () -> Unit) {
        this.keyword = keyword
        onSearchDone = callback
        // Without a view there is no list to fill yet; the search page may go on.
        if (view == null || searchViewModel == null) {
            finishSearch()
            return
        }
        refresh()
    }

    override fun clear() {
        keyword = ""
        if (view == null) {
            return
        }
        adapter.setNewData(mutableListOf())
        hideEmptyState()
    }

    override fun refresh() {
        super.refresh()
        if (keyword.isNotEmpty()) {
            searchViewModel?.search(keyword, pageIndex)
        }
    }

    override fun loadMore() {
        super.loadMore()
        if (keyword.isNotEmpty()) {
            searchViewModel?.search(keyword, pageIndex)
        }
    }

    private fun finishSearch() {
        val callback = onSearchDone
        onSearchDone = null
        callback?.invoke()
    }

    inner class SearchUserAdapter :
        BaseQuickAdapter<UserSearchBean, BaseQuickViewHolder>(requireContext(), R.layout.item_fans) {
        override fun convert(holder: BaseQuickViewHolder?, item: UserSearchBean?) {
            if (holder == null || item == null) return
            holder.setText(R.id.tv_nickname, item.nickname)
            holder.setText(
                R.id.tv_intro,
                getString(R.string.people_follow_by, NumberUtils.simplifyNumber(item.fansNum))
            )
            holder.itemView.findViewById<ImageView>(R.id.iv_avatar).loadAvatar(item.avatar)
            // No follow button on the user's own row.
            holder.setGone(R.id.tv_follow, item.userId != AccountManager.currentUserInfo.userId)
            val followButton = holder.itemView.findViewById<FollowButton>(R.id.tv_follow)
            // Rows are recycled, so the status and the user are set on every bind.
            followButton.setStatus(item.relationType)
            userProfileViewModel?.let {
                followButton.bind(this@SearchGroupFragment, item.userId, it)
            }
        }
    }
}
