/*
 * Lists the club's members through BaseListFragment paging. Refresh and load-more both ask
 * FansClubViewModel for the page at pageIndex, and the one members LiveData answers both. A loaded
 * page goes to handleSuccess with its hasNext flag; a failure calls onLoadFailed and toasts the
 * error. Tapping a row opens that member's profile.
 */
package app.core.main.ui.room.fansclub

import androidx.lifecycle.ViewModelProvider
import app.api.ActivityConstants
import app.list.BaseListFragment
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.fansclub.FansClubMember
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

/**
 * 粉丝团成员
 *
 * The host's view of the members of their fans club, page by page, the closest first; a member
 * opens their profile. Argument: the club's host (keyMemberListUserId).
 */
class FanClubMemberFragment : BaseListFragment<FansClubMember>() {

    private val viewModel by lazy { ViewModelProvider(this).get(FansClubViewModel::class.java) }
    private var ownerId = 0L

    override fun createAdapter(): BaseQuickAdapter<FansClubMember, BaseQuickViewHolder> =
        FansClubMemberAdapter(requireContext()).apply {
            setOnItemClickListener { _, _, position ->
                val member = data.getOrNull(position) ?: return@setOnItemClickListener
                Routers.toMatureUserActivity(requireContext(), member.userId)
            }
        }

    override fun initData() {
        // ownerId is set only here, so initData has to run before the first refresh or load-more
        // sends it.
        ownerId = arguments?.getLong(ActivityConstants.keyMemberListUserId) ?: 0L
        viewModel.membersLiveData.observe(this) { result ->
            val page = result.result
            if (result.isSuccess && page != null) {
                handleSuccess(page.list.orEmpty(), page.hasNext)
            } else {
                onLoadFailed()
                showToast(result.exception?.message ?: getString(R.string.net_error))
            }
        }
    }

    override fun startRefresh() {
        // pageIndex is read after super.startRefresh() returns, so any change the base class makes
        // to it applies to this request; load-more below works the same way.
        super.startRefresh()
        viewModel.loadMembers(ownerId, pageIndex)
    }

    override fun startLoadMore() {
        super.startLoadMore()
        viewModel.loadMembers(ownerId, pageIndex)
    }
}
