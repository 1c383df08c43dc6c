/*
 * Binds each invited user to an item_invite_user row with avatar, nickname and an ID label.
 * Tapping a row opens that user's page only when its status is 200. Any other status, or a missing
 * item, shows a toast instead.
 */
package app.invite

import android.content.Context
import android.widget.ImageView
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.InvitedUsersBean
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.extension.loadAvatar
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

/**
 * 介绍:
 * 我的邀请好友列表
 */
internal class InvitedUserAdapter(context: Context) :
    BaseQuickAdapter<InvitedUsersBean.InvitationUser, BaseQuickViewHolder>(context, R.layout.item_invite_user) {
    override fun convert(holder: BaseQuickViewHolder?, item: InvitedUsersBean.InvitationUser?) {
        holder?.apply {
            val ivAvatar = getView<ImageView>(R.id.iv_avatar)
            ivAvatar.loadAvatar(item?.avatar)
            setText(R.id.tv_nickname, item?.nickname)
            // A null item or withId renders as "With ID:null", because a Kotlin string template
            // prints null literally.
            setText(R.id.tv_with_id, "With ID:${item?.withId}")
            // The listener is replaced on every bind, so a recycled row always acts on the item it
            // currently shows.
            itemView.setOnClickListener {
                if (item != null && item.status == 200) {
                    // A missing userId is passed as 0L rather than blocking navigation.
                    Routers.toMatureUserActivity(mContext as BaseActivity, item.userId ?: 0L)
                } else
                (mContext as BaseActivity).showToast(R.string.invite_click_unknown_user)
            }
        }
    }
}
