/*
 * Binds one new-follower notification row: it fills avatar, name and text, hides the time, and
 * sets up the follow button with the stored relation and user id. Tapping the row opens its
 * scheme, or else shows its click message, and tapping the avatar opens the avatar's scheme. Data
 * that is not a NotificationItem with a notificationBean leaves the row as it was.
 */
package app.notification.converter

import android.content.Context
import android.view.View
import android.widget.TextView
import app.notification.hosting.NotificationItem
import app.profile.viewmodel.UserProfileViewModel2
import com.google.android.material.imageview.ShapeableImageView
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.R
import com.valtemex.melody.utils.extension.loadAvatar
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.weiget.ui.user.FollowButton
import androidx.lifecycle.LifecycleOwner
import android.app.Activity

/**
 * 新的粉丝
 */
object NewFollowConverter : NotificationConverter {

    override fun convert(context: Context, helper: BaseQuickViewHolder, data: Any) {
        val itemBean = data as? NotificationItem ?: return

        val bean = itemBean.notificationBean ?: return
        helper.itemView.apply {
            findViewById<ShapeableImageView>(R.id.iv_avatar).loadAvatar(bean.avatar)
            findViewById<TextView>(R.id.tv_name).text = bean.title
            // Unlike the moment row, this row never shows a send time.
            findViewById<TextView>(R.id.tv_time).visibility = View.GONE
            findViewById<TextView>(R.id.tv_desc).text = bean.content
            findViewById<FollowButton>(R.id.tv_follow).apply {
                // A missing relationType is passed as 0, and a missing userId as 0L in the line
                // below.
                this.setStatus(bean.extraBody?.relationType ?: 0)
                // context must be a LifecycleOwner. A new UserProfileViewModel2 is created on every bind.
                this.bind(context as LifecycleOwner, bean.extraBody?.userId ?: 0L, UserProfileViewModel2())
            }
            // The scheme is tried first, and the toast shows only when there is no scheme.
            this.setOnSingleClickListener {
                if (!bean.extraBody?.scheme.isNullOrEmpty()) {
                    // Both this cast and the BaseActivity cast below need context to be such an
                    // Activity when the tap happens.
                    Routers.openScheme(context as Activity, bean.extraBody?.scheme, "")
                } else if (!bean.extraBody?.clickMessage.isNullOrEmpty()) {
                    (context as BaseActivity).showToast(bean.extraBody!!.clickMessage)
                }
            }

            // This listener is separate from the row's listener, so an avatar tap opens the avatar
            // scheme, not the row scheme.
            findViewById<ShapeableImageView>(R.id.iv_avatar).setOnSingleClickListener {
                val avatar = bean.extraBody?.avatar?.scheme
                if (!avatar.isNullOrEmpty()) {
                    Routers.openScheme(context as Activity, avatar, "")
                }
            }
        }
    }
}
