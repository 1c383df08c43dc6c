/*
 * Lists the clubs the signed-in user has joined, using BaseListFragment2's paging. refresh and
 * loadMore ask FansClubViewModel for the base's current page, and the observer registered in
 * loadInitialData hands each result to handleSuccess or onLoadFail. Each row binds the host's
 * avatar, name, medal and progress, and a tap opens that host's level sheet.
 */
package com.valtemex.melody.ui.fans_club

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import app.api.ActivityConstants
import app.core.main.ui.room.fansclub.FanClubLevelFragment
import app.core.main.ui.room.fansclub.FansClubViewModel
import app.list.BaseListFragment2
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.FansClubInfo
import com.valtemex.melody.utils.extension.loadAvatar
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.weiget.fansclub.FansClubMedal

/**
 * 我加入的粉丝团
 *
 * The fans clubs the signed-in user joined, page by page: the host, the medal and the intimacy
 * still needed for the next level. A club opens the user's standing in it (FanClubLevelFragment).
 */
class JoinedFansClubFragment : BaseListFragment2<FansClubInfo>() {

    private val viewModel by lazy { ViewModelProvider(this).get(FansClubViewModel::class.java) }

    private class JoinedAdapter(context: Context) :
        BaseQuickAdapter<FansClubInfo, BaseQuickViewHolder>(context, R.layout.item_fans_club_joined) {

        override fun convert(helper: BaseQuickViewHolder?, item: FansClubInfo?) {
            // A null holder or item leaves the row unbound.
            if (helper == null || item == null) return
            helper.getView<ImageView>(R.id.iv_avatar).loadAvatar(item.clubOwner?.avatar)
            helper.setText(R.id.tv_name, item.clubOwner?.nickname ?: "")
            // A null active flag is passed to the medal as false. A null club name becomes empty
            // text.
            helper.getView<FansClubMedal>(R.id.fcm_medal)
                .setData(item.style, item.clubName ?: "", item.intimacyLevel, item.active ?: false)
            // Only an explicit active == false shows the inactive line. A true or null flag shows
            // the intimacy gap to the next level.
            helper.setText(
                R.id.tv_progress,
                if (item.active == false) mContext.getString(R.string.fans_club_inactive)
                else mContext.getString(R.string.fans_club_next_level_gap, item.nextLevelGap)
            )
        }
    }

    override fun createAdapter(): BaseQuickAdapter<FansClubInfo, BaseQuickViewHolder> =
        JoinedAdapter(requireContext()).apply {
            // The position indexes the adapter's data. A row that has no club owner, or a position
            // past the end of the data, does nothing when tapped.
            setOnItemClickListener { _, _, position ->
                val owner = data.getOrNull(position)?.clubOwner ?: return@setOnItemClickListener
                // The sheet gets the owner's user id under keyUserId. showNow adds it to this
                // fragment's child manager straight away, rather than in a later pass.
                FanClubLevelFragment().apply {
                    arguments = Bundle().apply { putLong(ActivityConstants.keyUserId, owner.userId) }
                }.showNow(childFragmentManager, "")
            }
        }

    override fun loadInitialData() {
        // The observer is tied to this fragment's lifecycle. A failed or empty result ends the
        // pending load and toasts the error message, or the generic network text when there is
        // none.
        viewModel.joinedLiveData.observe(this) { result ->
            val page = result.result
            if (result.isSuccess && page != null) {
                // A null list is treated as an empty page, and hasNext decides whether more pages
                // can be loaded.
                handleSuccess(page.list.orEmpty(), page.hasNext)
            } else {
                onLoadFail()
                showToast(result.exception?.message ?: getString(R.string.net_error))
            }
        }
    }

    override fun refresh() {
        super.refresh()
        // The request is made after super.refresh(), using pageIndex as the base has left it.
        viewModel.loadJoined(pageIndex)
    }

    override fun loadMore() {
        super.loadMore()
        viewModel.loadJoined(pageIndex)
    }

    override fun getPageName(): String = "JoinedFansClubFragment"
}
