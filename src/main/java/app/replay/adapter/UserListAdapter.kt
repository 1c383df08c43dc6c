/*
 * Each bind rewrites the avatar, nickname, description and click target together, so a recycled
 * row never keeps the previous user's data.
 */
package app.replay.adapter

import android.content.Context
import android.widget.ImageView
import com.valtemex.melody.R
import com.valtemex.melody.account.UserInfo
import com.valtemex.melody.utils.extension.loadAvatar
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

/**
 * 通用用户列表：头像、昵称和简介，点击打开用户主页。
 */
class UserListAdapter(val context: Context) :
    BaseQuickAdapter<UserInfo, BaseQuickViewHolder>(context, R.layout.item_common_user) {

    override fun convert(helper: BaseQuickViewHolder?, item: UserInfo?) {
        // A null holder or item leaves the row untouched.
        if (helper == null || item == null) return
        helper.getView<ImageView>(R.id.iv_avatar).loadAvatar(item.avatar)
        helper.setText(R.id.tv_nickname, item.nickname)
        // An empty resume falls back to the default slogan, as on the profile page.
        helper.setText(
            R.id.tv_desc,
            if (item.resume.isNullOrEmpty()) context.getString(R.string.default_slogan) else item.resume
        )
        // The listener is set again on every bind and captures this item's userId, so a tap opens
        // the user the row currently shows.
        helper.itemView.setOnSingleClickListener {
            Routers.toMatureUserActivity(context, item.userId)
        }
    }
}
