/*
 * Fills each row of a room member list from a UserBean, showing the avatar, the nickname, a fans
 * and active-days summary, a follow button and a gift rank badge. The follow button is hidden on
 * the signed-in user's own row. Binding the follow button and setting the rank badge happen only
 * when the context is a BaseActivity and the bean is non-null.
 */
package app.replay

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.profile.viewmodel.UserProfileViewModel2
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.api.restapi.model.UserBean
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.NumberUtils
import com.valtemex.melody.utils.extension.loadAvatar
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.weiget.ui.user.FollowButton

class RoomMemberAdapter(val context: Context) :
    BaseQuickAdapter<UserBean, BaseQuickViewHolder>(context, R.layout.item_room_member) {

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseQuickViewHolder?, bean: UserBean?) {
        holder?.itemView?.run {

            findViewById<ImageView>(R.id.iv_avatar)
                .loadAvatar(bean?.avatar)

            findViewById<TextView>(R.id.tv_nickname)
                .text = bean?.nickname
            // Both counts default to 0 when the bean or the field is null. Each count is shortened
            // by NumberUtils.simplifyNumber, then followed by its localized label, and the two
            // parts are joined with " | ".
            findViewById<TextView>(R.id.tv_follow_num)
                .text =
                NumberUtils.simplifyNumber(bean?.fansNum ?: 0L) + context.resources.getString(R.string.fans) + " | " +
                        NumberUtils.simplifyNumber(bean?.activeDays ?: 0L) + context.resources.getString(R.string.active_days)

            /// bind follow button
            findViewById<FollowButton>(R.id.fb).setStatus(bean?.relationType ?: 0)
            // The button is hidden when the row's userId matches the current account. The else
            // branch makes it visible again, because a recycled row may have hidden it for an
            // earlier bean.
            if (bean != null && bean.userId == AccountManager.currentUserInfo.userId) {
                findViewById<FollowButton>(R.id.fb).visibility = View.GONE
            } else {
                findViewById<FollowButton>(R.id.fb).visibility = View.VISIBLE
            }
            (context as? BaseActivity)?.let {
                if (bean != null) {
                    findViewById<FollowButton>(R.id.fb).bind(
                        it,
                        bean.userId,
                        UserProfileViewModel2()
                    )
                    /// 礼物上榜
                    findViewById<ImageView>(R.id.iv_rank).run {
                        // Visibility is reset before the when because rows are recycled. A rank of
                        // 0 hides the badge, and ranks 1 to 3 set a medal image. Any other value
                        // keeps the badge visible with its current image.
                        visibility = View.VISIBLE
                        when (bean.giftRank) {
                            0 -> visibility = View.GONE
                            1 -> setImageResource(R.mipmap.ic_no_1)
                            2 -> setImageResource(R.mipmap.ic_no_2)
                            3 -> setImageResource(R.mipmap.ic_no_3)
                        }
                    }
                }
            }

        }
    }
}
