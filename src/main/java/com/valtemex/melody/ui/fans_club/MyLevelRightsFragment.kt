/*
 * Shows a club's privileges as a single list with no further pages: the unlocked ones first, then
 * the locked ones. The observer in loadInitialData concatenates the two lists and records where
 * the locked part starts in the adapter's lockedFrom. convert uses that index to place the section
 * titles and to choose each row's action text. Only unlocked rows react to taps: a scheme is
 * opened if there is one, otherwise the click message is toasted.
 */
package com.valtemex.melody.ui.fans_club

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.api.ActivityConstants
import app.core.main.ui.room.fansclub.FansClubViewModel
import app.list.BaseListFragment2
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.api.restapi.model.fansclub.FansClubPrivilege
import com.valtemex.melody.utils.extension.loadImage
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

/**
 * 我的等级特权
 *
 * The privileges of a fans club's levels: first those the user unlocked, each with its action
 * (its scheme, or its message), then the locked ones with the level that unlocks them. Argument:
 * the club's host (keyUserId; the signed-in user's own club without it).
 */
class MyLevelRightsFragment : BaseListFragment2<FansClubPrivilege>() {

    private val viewModel by lazy { ViewModelProvider(this).get(FansClubViewModel::class.java) }

    private class PrivilegeAdapter(context: Context) :
        BaseQuickAdapter<FansClubPrivilege, BaseQuickViewHolder>(context, R.layout.item_fans_club_privilege) {

        /** Index of the first locked privilege. */
        var lockedFrom = 0

        override fun convert(helper: BaseQuickViewHolder?, item: FansClubPrivilege?) {
            if (helper == null || item == null) return
            // Subtracting the header count turns the holder's position into an index into the
            // data, which is what lockedFrom counts.
            val position = helper.bindingAdapterPosition - headerLayoutCount
            // For example, with 3 unlocked and 2 locked privileges, lockedFrom is 3. Rows 0 to 2
            // are unlocked, and rows 3 and 4 are locked.
            val locked = position >= lockedFrom
            val title = helper.getView<TextView>(R.id.tv_class)
            // The section title shows only on the first row of each part: rows 0 and 3 in that
            // example. With no unlocked privileges, row 0 is both the first row and the first
            // locked row.
            title.visibility = if (position == 0 || position == lockedFrom) View.VISIBLE else View.GONE
            title.text = mContext.getString(if (locked) R.string.fans_club_locked else R.string.fans_club_unlocked)
            helper.getView<ImageView>(R.id.iv_icon).loadImage(item.icon)
            helper.setText(R.id.tv_name, item.name ?: "")
            helper.setText(R.id.tv_desc, item.subTitle ?: "")
            // Locked rows show the level that unlocks them. Unlocked rows show their own action
            // text, or nothing if there is none.
            val action = if (locked) mContext.getString(R.string.fans_club_unlock_level, item.unlockLevel)
            else item.jumpText ?: ""
            // The action label's visibility depends on whether it has any text.
            helper.setGone(R.id.tv_action, action.isNotEmpty())
            helper.setText(R.id.tv_action, action)
            // The child click is registered only for unlocked rows, so the listener in
            // createAdapter hears only from them.
            if (!locked) helper.addOnClickListener(R.id.tv_action)
        }
    }

    override fun hasLoadMore(): Boolean = false

    override fun createAdapter(): BaseQuickAdapter<FansClubPrivilege, BaseQuickViewHolder> =
        PrivilegeAdapter(requireContext()).apply {
            setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { _, _, position ->
                val privilege = data.getOrNull(position) ?: return@OnItemChildClickListener
                val activity = activity as? Activity ?: return@OnItemChildClickListener
                // A scheme takes precedence over the click message. A privilege that has neither
                // does nothing when tapped.
                if (!privilege.scheme.isNullOrEmpty()) {
                    Routers.openScheme(activity, privilege.scheme, "club_privilege")
                } else if (!privilege.clickMessage.isNullOrEmpty()) {
                    showToast(privilege.clickMessage)
                }
            })
        }

    override fun loadInitialData() {
        viewModel.privilegesLiveData.observe(this) { result ->
            val privileges = result.result
            if (result.isSuccess && privileges != null) {
                val unlocked = privileges.unlocked.orEmpty()
                (adapter as PrivilegeAdapter).lockedFrom = unlocked.size
                // The false flag matches hasLoadMore: the privileges all arrive in one response.
                handleSuccess(unlocked + privileges.locked.orEmpty(), false)
            } else {
                onLoadFail()
                showToast(result.exception?.message ?: getString(R.string.net_error))
            }
        }
    }

    override fun refresh() {
        super.refresh()
        // A missing argument or an id of 0 both fall back to the signed-in user, so the page shows
        // that user's own club.
        val ownerId = arguments?.getLong(ActivityConstants.keyUserId, 0L) ?: 0L
        viewModel.loadPrivileges(if (ownerId != 0L) ownerId else AccountManager.currentUserInfo.userId)
    }

    override fun getPageName(): String = "MyLevelRightsFragment"
}
