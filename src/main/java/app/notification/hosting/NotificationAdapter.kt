/*
 * A row is bound in two steps: its layout comes from the type table filled in init, then
 * getConverter picks the converter that fills that layout from the holder's view type.
 */
package app.notification.hosting

import android.content.Context
import app.notification.converter.MomentConverter
import app.notification.converter.NewFollowConverter
import app.notification.converter.NotificationConverter
import app.notification.converter.UpcomingConverter
import com.valtemex.melody.R
import com.valtemex.melody.weiget.adapter.BaseMultiItemQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity

/**
 * 通知列表：每种通知一种行布局，由对应的 converter 绑定。
 */
class NotificationAdapter(context: Context) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseQuickViewHolder>(context, ArrayList()) {

    /**
     * Group and helper notifications reuse the moment layout, and since getConverter has no branch
     * for them, they also get the moment converter.
     */
    init {
        addItemType(NotificationType.TYPE_MOMENT_NOTIFICATION, R.layout.item_notify_moment)
        addItemType(NotificationType.TYPE_GROUP_NOTIFICATION, R.layout.item_notify_moment)
        addItemType(NotificationType.TYPE_HELPER_NOTIFICATION, R.layout.item_notify_moment)
        addItemType(NotificationType.TYPE_NEW_FOLLOW_NOTIFICATION, R.layout.item_notify_new_follow)
        addItemType(NotificationType.TYPE_UPCOMING_NOTIFICATION, R.layout.item_notify_upcoming)
    }

    override fun convert(helper: BaseQuickViewHolder?, item: MultiItemEntity?) {
        // A null holder or item leaves the row unbound instead of failing.
        if (helper == null || item == null) return
        // The converter is chosen by the holder's view type rather than by the item, so it always
        // matches the layout inflated for that row.
        getConverter(helper.itemViewType).convert(mContext, helper, item)
    }

    /**
     * Circle and system notifications share the moment row: avatar, title, text, time and an
     * optional attachment.
     */
    private fun getConverter(type: Int): NotificationConverter = when (type) {
        NotificationType.TYPE_NEW_FOLLOW_NOTIFICATION -> NewFollowConverter
        NotificationType.TYPE_UPCOMING_NOTIFICATION -> UpcomingConverter
        else -> MomentConverter
    }
}
