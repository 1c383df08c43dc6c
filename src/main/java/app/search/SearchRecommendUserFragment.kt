/*
 * Shows a single-page list of recommended users under a titled header with a back button.
 * `loadInitialData` creates the view models and observes `searchUsers`: success feeds the user
 * list to `loadSuccess`, and failure calls `onLoadFail` and shows a toast. The "follow_user" and
 * "unfollow_user" bus events carry a user id. They change `relationType` on matching rows and
 * rebind those rows. `refresh` runs the base refresh, then asks `SearchViewModel` to reload, and
 * the new data comes back through the same observer.
 */
package app.search

import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.list.BaseListFragment2
import app.profile.viewmodel.UserProfileViewModel2
import app.client.main.viewmodel.search.SearchViewModel
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.SearchUsersBean
import com.valtemex.melody.api.restapi.model.UserSearchBean
import com.valtemex.melody.utils.NumberUtils
import com.valtemex.melody.utils.extension.loadAvatar
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.liveeventbus.LiveEventBus
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.weiget.ui.user.FollowButton
import kotlinx.android.synthetic.main.fragment_list_title.*

class SearchRecommendUserFragment : BaseListFragment2<UserSearchBean>() {

    // Stays null until `loadInitialData` runs, so the safe call in `refresh` does nothing before
    // then.
    private var searchViewModel: SearchViewModel? = null
    private var userProfileViewModel: UserProfileViewModel2? = null
    override fun getLayoutId(): Int = R.layout.fragment_list_title

    override fun getPageName(): String = "SearchRecommendUserFragment"
    override fun initView() {
        super.initView()
        tv_page_title.text = getString(R.string.recommend_follow)

        iv_page_back.setOnSingleClickListener {
            onBack()
        }
    }


    override fun createAdapter(): BaseQuickAdapter<UserSearchBean, BaseQuickViewHolder> {
        val adapter = SearchUserAdapter()
        // Looks up the row in the fragment's `adapter.data` by the clicked position and routes
        // using that user's id.
        adapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { _, _, position ->
            Routers.toMatureUserActivity(requireContext(), this@SearchRecommendUserFragment.adapter.data[position].userId)
        })
        return adapter
    }

    override fun loadInitialData() {
        searchViewModel = ViewModelProvider(this).get(SearchViewModel::class.java)
        // `ViewModelProvider(this)` is scoped to this fragment, so the `FollowButton` binding in
        // the adapter gets this same `UserProfileViewModel2` instance.
        userProfileViewModel = ViewModelProvider(this).get(UserProfileViewModel2::class.java)
        searchViewModel?.let {
            // `searchUsers` is nullable, and if it is null no observer is registered and the list
            // never loads.
            it.searchUsers?.observe(this, Observer<WrapResult<SearchUsersBean>> { result ->
                if (result.isSuccess && result.result != null) {
                    loadSuccess(result.result!!.users)
                } else {
                    onLoadFail()
                    // The exception's message is preferred, and the generic network-error string
                    // is used only when there is none.
                    val message = result.exception?.message ?: getString(R.string.net_error)
                    showToast(message)
                }
            })
        }

        LiveEventBus.get().with("follow_user").observe(this, object : LiveEventBus.EventObserver<Any?>() {
            override fun onChanged(t: Any?) {
                // The event payload is cast to `Long`, and every row whose `userId` matches is
                // updated, not just the first one.
                val userId = t as Long
                adapter.data.forEachIndexed { index, item ->
                    if (item.userId == userId) {
                        // A follow event sets relationType to following and an unfollow to not following; the
                        // row is rebound so the button shows the new value.
                        item.relationType = FollowButton.STATUS_FOLLOWING
                        adapter.notifyItemChanged(index)
                    }
                }
            }
        })

        LiveEventBus.get().with("unfollow_user").observe(this, object : LiveEventBus.EventObserver<Any?>() {
            override fun onChanged(t: Any?) {
                val userId = t as Long
                adapter.data.forEachIndexed { index, item ->
                    if (item.userId == userId) {
                        item.relationType = FollowButton.STATUS_NOT_FOLLOWING
                        adapter.notifyItemChanged(index)
                    }
                }
            }
        })
    }

    // No paging: the whole list comes from one `searchUsers` result.
    override fun hasLoadMore(): Boolean = false

    override fun refresh() {
        // The base refresh runs first, then the view model reload, whose result arrives through
        // the `searchUsers` observer.
        super.refresh()
        searchViewModel?.refresh()
    }


    // This is an inner class so it can reach the fragment as a lifecycle owner. Because it calls
    // `requireContext()` at construction, it must be created while the fragment is attached.
    inner class SearchUserAdapter : BaseQuickAdapter<UserSearchBean, BaseQuickViewHolder>(requireContext(), R.layout.item_fans) {
        override fun convert(holder: BaseQuickViewHolder?, item: UserSearchBean?) {
            item?.let {
                holder?.setText(R.id.tv_nickname, item.nickname)
                // `fansNum` is shortened by `NumberUtils.simplifyNumber` before it is formatted
                // into the `people_follow_by` string.
                holder?.setText(R.id.tv_intro, this@SearchRecommendUserFragment.context?.getString(R.string.people_follow_by, NumberUtils.simplifyNumber(item.fansNum)))

                // The `setGone` flag is true when the row's user differs from the signed-in
                // account's user.
                holder?.setGone(R.id.tv_follow, item.userId != AccountManager.currentUserInfo.userId)

                holder?.itemView?.let { itemView ->
                    itemView.findViewById<ImageView>(R.id.iv_avatar).loadAvatar(item.avatar)

                    // The status is set from `relationType` on every bind, so changes made by the
                    // bus observers show after `notifyItemChanged`.
                    itemView.findViewById<FollowButton>(R.id.tv_follow).setStatus(item.relationType)
                    val followBtn = itemView.findViewById<FollowButton>(R.id.tv_follow)
                    followBtn.bind(
                        this@SearchRecommendUserFragment,
                        item.userId,
                        ViewModelProvider(this@SearchRecommendUserFragment).get(UserProfileViewModel2::class.java)
                    )
                }
            }
        }

    }
}
