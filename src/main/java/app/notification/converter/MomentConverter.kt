/*
 * Binds one moment notification row: it unpacks the NotificationItem, fills avatar, time, title
 * and text, then shows at most one media hint and attaches tap handlers. The parsed rich content
 * is kept on the bean, so rebinding the same item reuses it. Picture, reply text and audio icon
 * are all hidden first, then a single one is shown, in that order of priority. Tapping the row
 * prefers the scheme over the click message, and tapping the avatar follows only the avatar's own
 * scheme.
 */
package app.notification.converter

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.requestbody.SendPostMessageBody
import com.valtemex.melody.utils.TimeUtils
import com.valtemex.melody.utils.extension.loadAvatar
import com.valtemex.melody.utils.extension.loadImage
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.utils.DensityUtils
import app.notification.hosting.NotificationItem

/**
 * 动态推送
 */
object MomentConverter : NotificationConverter {

    override fun convert(context: Context, helper: BaseQuickViewHolder, data: Any) {
        // Any data that is not a NotificationItem, or one with no notificationBean, leaves the row
        // untouched.
        val itemBean = data as? NotificationItem ?: return

        val bean = itemBean.notificationBean ?: return
        val ivAvatar = helper.getView<ImageView>(R.id.iv_avatar)
        ivAvatar.loadAvatar(bean.avatar, R.mipmap.ic_launcher)
        // A missing sendTime is formatted as 0.
        helper.setText(R.id.tv_time, TimeUtils.formatRoomDate(bean.sendTime ?: 0))
        helper.setText(R.id.tv_name, bean.title)
        //content
        if (bean.richContentBody == null) {
            bean.richContentBody = SendPostMessageBody.handleContent(bean.targetRichContent)
        }
        helper.setText(R.id.tv_desc, bean.content)

        // The views are recycled, so all three hints are reset here; otherwise a row could keep a
        // hint from an item it showed earlier.
        helper.setVisible(R.id.iv_pic, false)
        helper.setVisible(R.id.tv_message_reply, false)
        helper.setVisible(R.id.iv_audio, false)
        // Images win over typeText, and typeText wins over audiosV2: a post with both images and
        // audio shows only the picture.
        if (!bean.richContentBody?.images.isNullOrEmpty()) {
            helper.setVisible(R.id.iv_pic, true)
            val ivCover = helper.itemView.findViewById<ImageView>(R.id.iv_pic)
            val imageUrl = bean.extraBody?.headImage ?: ""
            // The cover is requested at 56 by 56, scaled through DensityUtils.dp2px.
            ivCover.loadImage(imageUrl, DensityUtils.dp2px(56), DensityUtils.dp2px(56))
        } else if (!bean.richContentBody?.typeText.isNullOrEmpty()) {
            helper.setVisible(R.id.tv_message_reply, true)
            helper.setText(R.id.tv_message_reply, bean.richContentBody?.typeText)
        } else if (!bean.richContentBody?.audiosV2.isNullOrEmpty()) {
            helper.setVisible(R.id.iv_audio, true)
        }

        helper.itemView.setOnSingleClickListener {
            if (!bean.extraBody?.scheme.isNullOrEmpty()) {
                // context is cast to Activity here, so the converter expects to be bound from an
                // Activity.
                Routers.openScheme(context as Activity, bean.extraBody?.scheme, "")
            } else if (!bean.extraBody?.clickMessage.isNullOrEmpty()) {
                (context as BaseActivity).showToast(bean.extraBody!!.clickMessage)
            }
        }
        val iv_avatar = helper.itemView.findViewById<ImageView>(R.id.iv_avatar)
        iv_avatar.setOnSingleClickListener {
            // With no avatar scheme, tapping the avatar does nothing.
            val avatar = bean.extraBody?.avatar?.scheme
            if (!avatar.isNullOrEmpty()) {
                Routers.openScheme(context as Activity, avatar, "")
            }
        }

    }
}
