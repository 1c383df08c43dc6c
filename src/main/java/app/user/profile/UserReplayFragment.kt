/*
 * Lists one host's replays as a paged list. loadInitialData reads the user id and subscribes to
 * the view model's replay answers, and refresh and loadMore each request the page that pageIndex
 * names.
 */
package app.user.profile

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.api.ActivityConstants.ArgKeys2
import app.list.BaseListFragment2
import app.profile.viewmodel.UserProfileViewModel2
import app.replay.ReplayAdapter
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.AudiosBean
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

/**
 * 个人页的回放分页：主播的直播回放，按页码分页。用户 id 来自参数 ArgKeys2.userIdKey。
 */
class UserReplayFragment : BaseListFragment2<AudiosBean>() {

    private var mUserId = 0L
    private var mViewModel: UserProfileViewModel2? = null

    override fun getPageName(): String = "UserReplayFragment"

    override fun getEmptyText(): CharSequence = getString(R.string.no_replay)

    override fun createAdapter(): BaseQuickAdapter<AudiosBean, BaseQuickViewHolder> =
        ReplayAdapter(requireContext())

    override fun loadInitialData() {
        mUserId = arguments?.getLong(ArgKeys2.userIdKey, 0L) ?: 0L
        mViewModel = ViewModelProvider(this).get(UserProfileViewModel2::class.java)
        // Observed with the fragment itself as owner. A success passes the audios (empty when
        // null), hasNext and pageNo (0 when null) to handleSuccess; anything else shows a toast
        // and calls onLoadFail.
        mViewModel?.replayListObserver?.observe(this, Observer {
            val result = it.result
            if (it.isSuccess && result != null) {
                handleSuccess(result.audios ?: emptyList(), result.hasNext, result.pageNo ?: 0)
            } else {
                showToast(it.exception?.message ?: getString(R.string.net_error))
                onLoadFail()
            }
        })
    }

    override fun refresh() {
        super.refresh()
        // super runs first, so the request carries pageIndex as the base class leaves it.
        mViewModel?.requestReplayList(mUserId, pageIndex)
    }

    override fun loadMore() {
        super.loadMore()
        mViewModel?.requestReplayList(mUserId, pageIndex)
    }
}
