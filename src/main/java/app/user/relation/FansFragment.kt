/*
 * Shows a paged list of the fans of the user whose id arrives in the fragment arguments, where
 * each row can be opened or followed. Refresh and load-more first run the base class logic, then
 * call loadData2, which asks the view model for the page at pageIndex. Observers registered in
 * loadInitialData pass each result to loadSuccess or onLoadFail. Successful follow or unfollow
 * results post a profile refresh event and update followButton.
 */
package app.user.relation

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.api.ActivityConstants.ArgKeys2
import app.list.BaseListFragment2
import app.profile.viewmodel.UserProfileViewModel2
import g.j0.a.g.w.fans.FansViewModel
import com.liaoinstan.springview.widget.SpringView
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.api.restapi.model.FFBean
import com.valtemex.melody.api.restapi.model.FansBean
import com.valtemex.melody.api.restapi.model.FollowsBean
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.extension.loadAvatar
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.liveeventbus.LiveEventBus
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.weiget.adapter.loadmore.EmptyBottomLoadMoreView
import com.valtemex.melody.weiget.ui.user.FollowButton

/**
 * 粉丝页
 *
 */

open class FansFragment : BaseListFragment2<FFBean>() {
    /**
     * Assigned only in loadInitialData; because it is lateinit, a loadData2 call before that point
     * throws.
     */
    lateinit var viewModel: FansViewModel
    var userId: Long? = null
    /**
     * Open so that a subclass can request a different list using the same userId and pageIndex.
     */
    open fun loadData2() {
        viewModel.requestFans(userId, pageIndex)
    }

    override fun loadInitialData() {
        viewModel = ViewModelProvider(this).get(FansViewModel::class.java)
        viewModel.fansObserver.observe(this, Observer {
            val data = it.result
            // A result counts as a success only if it is flagged successful and carries a
            // FansBean; anything else, including a successful result of another type, goes to
            // onLoadFail.
            if (it.isSuccess && data is FansBean) {
                val fans = data.fans
                val hasNext = data.hasNext
                loadSuccess(fans, hasNext)
            } else {
                onLoadFail()
            }
        })
        // Serves subclasses that call requestFollows; the follows list goes to loadSuccess without
        // a hasNext flag.
        viewModel.followsObserver.observe(this, Observer {
            val data = it.result
            if (it.isSuccess && data is FollowsBean) {
                val fans = data.follows
                loadSuccess(fans)
            } else {
                onLoadFail()
            }
        })
        viewModel.followObserver.observe(this, Observer {
            if (it.isSuccess) {
                // The refresh_user_profile event is posted with no payload before the held button
                // re-reads its status.
                LiveEventBus.get().with("refresh_user_profile")
                    .post()
                refreshFollowButton()
            }
        })
        viewModel.unfollowObserver.observe(this, Observer {
            if (it.isSuccess) {
                LiveEventBus.get().with("refresh_user_profile")
                    .post()
                refreshFollowButton()
            }
        })
        // Unblocking refreshes the button but posts no profile event.
        viewModel.unblockObserver.observe(this, Observer {
            if (it.isSuccess) {
                refreshFollowButton()
            }
        })
    }

    override fun loadMore() {
        super.loadMore()
        loadData2()
    }

    override fun refresh() {
        super.refresh()
        loadData2()
    }

    var followButton: FollowButton? = null

    override fun onFragmentCreated(savedInstanceState: Bundle?) {
        // Bundle.getLong returns 0 when the key is absent, so userId is null only when the
        // fragment has no arguments.
        userId = arguments?.getLong(ArgKeys2.KEY_USER_ID)

        super.onFragmentCreated(savedInstanceState)
    }

    override fun getEmptyText(): String {
        return getString(R.string.no_fans)
    }

    override fun initView() {
        super.initView()
        // The load-more footer text uses the list's text color.
        adapter.setLoadMoreView(EmptyBottomLoadMoreView().also { it.setTextColor(getTextColor()) })
        view?.findViewById<RecyclerView>(R.id.rv)?.run {
            setBackgroundColor(requireContext().resources.getColor(R.color.home_bg_dark_141621))
        }
        requireView().findViewById<SpringView>(R.id.srl).run {
            setBackgroundColor(requireContext().resources.getColor(R.color.home_bg_dark_141621))
        }
    }

    fun refreshFollowButton() {
        // Does nothing while followButton is null.
        followButton?.refreshStatus()
    }

    inner class FansAdapter(context: Context) :
        BaseQuickAdapter<FFBean, BaseQuickViewHolder>(context, R.layout.item_fans) {
        /**
         * Holders are reused, so every field, including visibility, is set on each bind to clear
         * the previous row's state.
         */
        override fun convert(holder: BaseQuickViewHolder?, item: FFBean?) {
            holder ?: return
            item ?: return
            holder.setText(R.id.nickname, item.nickname)
            holder.setText(R.id.tv_status, getString(R.string.with_id, item.withId))
            holder.getView<ImageView>(R.id.iv_head)?.loadAvatar(item.avatar ?: "")
            val followButton = holder.getView<FollowButton>(R.id.btn_follow)
            // Each bind attaches a new UserProfileViewModel2 along with this fragment and the
            // row's user id.
            followButton.bind(this@FansFragment, item.userId, UserProfileViewModel2())
            followButton.setUserId(item.userId)
            followButton.setStatus(item.relationType)
            // The current account's own row shows no follow button.
            if (AccountManager.isSelf(item.userId)) {
                followButton.visibility = View.GONE
            } else {
                followButton.visibility = View.VISIBLE
            }
            holder.itemView.setOnSingleClickListener {
                Routers.toMatureUserActivity(mContext as BaseActivity, item.userId)
            }
        }
    }

    override fun createAdapter(): BaseQuickAdapter<FFBean, BaseQuickViewHolder> {
        return FansAdapter(requireContext())
    }

    override fun getPageName() = "FansFragment"
}
