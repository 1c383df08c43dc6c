/*
 * Binds a notification row: it reads the bean from a NotificationItem and fills the avatar, title,
 * content and formatted send time. It then attaches two click handlers that read the bean's
 * extraBody only when tapped. The row click opens extraBody's scheme, or else shows its
 * clickMessage as a toast. The avatar click opens the avatar's own scheme.
 */
package app.notification.converter

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import app.notification.hosting.NotificationItem
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.R
import com.valtemex.melody.utils.TimeUtils
import com.valtemex.melody.utils.extension.loadAvatar
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

object UpcomingConverter : NotificationConverter {
    override fun convert(context: Context, helper: BaseQuickViewHolder, data: Any) {
        // Data that is not a NotificationItem, or has no notificationBean, returns before any view
        // is touched, so the row keeps whatever it showed before.
        val bean = (data as? NotificationItem)?.notificationBean ?: return

        helper.itemView.let {
            val ivAvatar = it.findViewById<ImageView>(R.id.iv_avatar)

            ivAvatar.loadAvatar(bean.avatar)
            it.findViewById<TextView>(R.id.tv_name).text = bean.title
            it.findViewById<TextView>(R.id.tv_desc).text = bean.content
            // A null sendTime is formatted as 0L rather than skipped.
            it.findViewById<TextView>(R.id.tv_time).text = TimeUtils.formatRoomDate(bean.sendTime ?: 0L)

            // A non-empty scheme wins over clickMessage, and when both are empty the tap does
            // nothing. The context must be an Activity, or a BaseActivity for the toast, or the
            // cast throws when tapped.
            it.setOnSingleClickListener {
                val extraBody = bean.extraBody
                when {
                    !extraBody?.scheme.isNullOrEmpty() -> {
                        Routers.openScheme(context as Activity, extraBody?.scheme, "")
                    }

                    !extraBody?.clickMessage.isNullOrEmpty() -> {
                        (context as BaseActivity).showToast(extraBody!!.clickMessage)
                    }
                }
            }

            // This listener is separate from the row's, and its scheme comes from
            // extraBody.avatar.
            ivAvatar.setOnSingleClickListener {
                val extraBody = bean.extraBody
                if (!extraBody?.avatar?.scheme.isNullOrEmpty()) {
                    Routers.openScheme(context as Activity, extraBody?.avatar?.scheme, "")
                }
            }
        }
    }
}
