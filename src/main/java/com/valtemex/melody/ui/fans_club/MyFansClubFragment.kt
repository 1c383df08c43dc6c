/*
 * Shows the signed-in host's own club. A header TextView carries the club summary, and the paged
 * member list sits below it. refresh loads both the summary and the first member page, while
 * loadMore fetches only more members. Results arrive through two LiveData observers set up in
 * loadInitialData: a members failure toasts an error, while a summary failure leaves the header as
 * it was.
 */
package com.valtemex.melody.ui.fans_club

import android.view.Gravity
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.core.main.ui.room.fansclub.FansClubMemberAdapter
import app.core.main.ui.room.fansclub.FansClubViewModel
import app.list.BaseListFragment2
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.api.restapi.model.FansClubInfo
import com.valtemex.melody.api.restapi.model.fansclub.FansClubMember
import com.valtemex.melody.utils.DensityUtils
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

/**
 * 我的粉丝团
 *
 * The signed-in host's own fans club: its name, size and unlocked privileges on top, then its
 * members page by page, the closest first; a member opens their profile.
 */
class MyFansClubFragment : BaseListFragment2<FansClubMember>() {

    private val viewModel by lazy { ViewModelProvider(this).get(FansClubViewModel::class.java) }
    /**
     * A getter rather than a stored value, so each request uses the account that is signed in at
     * that moment.
     */
    private val selfId get() = AccountManager.currentUserInfo.userId
    private var header: TextView? = null

    override fun createAdapter(): BaseQuickAdapter<FansClubMember, BaseQuickViewHolder> =
        FansClubMemberAdapter(requireContext()).apply {
            setOnItemClickListener { _, _, position ->
                val member = data.getOrNull(position) ?: return@setOnItemClickListener
                Routers.toMatureUserActivity(requireContext(), member.userId)
            }
        }

    override fun loadInitialData() {
        viewModel.myClubLiveData.observe(this) { result ->
            result.result?.takeIf { result.isSuccess }?.let { showClub(it) }
        }
        viewModel.membersLiveData.observe(this) { result ->
            val page = result.result
            if (result.isSuccess && page != null) {
                handleSuccess(page.list.orEmpty(), page.hasNext)
            } else {
                onLoadFail()
                showToast(result.exception?.message ?: getString(R.string.net_error))
            }
        }
    }

    override fun initView() {
        super.initView()
        val padding = DensityUtils.dp2px(16)
        // The header is built once in initView after the base has set up the list. It stays null
        // before that, so showClub writes nothing until it exists.
        header = TextView(requireContext()).apply {
            gravity = Gravity.CENTER
            textSize = 15f
            setTextColor(resources.getColor(R.color.white))
            setPadding(padding, padding, padding, padding)
        }
        adapter.addHeaderView(header)
    }

    private fun showClub(club: FansClubInfo) {
        // Joins the summary lines with newlines and drops any empty ones. For example, a null club
        // name leaves just two lines: the member count and the unlocked privilege count.
        header?.text = listOf(
            club.clubName ?: "",
            getString(R.string.fans_club_members_count, club.memberSize),
            getString(R.string.fans_club_unlocked_count, club.unlockedPrivilegeNum)
        ).filter { it.isNotEmpty() }.joinToString("\n")
    }

    override fun refresh() {
        super.refresh()
        // The summary is fetched only on refresh, not on loadMore, because it does not change from
        // page to page.
        viewModel.loadMyClub()
        viewModel.loadMembers(selfId, pageIndex)
    }

    override fun loadMore() {
        super.loadMore()
        viewModel.loadMembers(selfId, pageIndex)
    }

    override fun getPageName(): String = "MyFansClubFragment"
}
