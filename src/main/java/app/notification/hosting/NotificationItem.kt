/*
 * Wraps a NotificationBean as a multi-type list entry. The item type is taken from componentType,
 * with null mapped to an empty string. The init block fills extraBody from the raw extra JSON only
 * when it is still unset, so an already-parsed bean is not parsed again.
 */
package app.notification.hosting

import com.valtemex.melody.api.restapi.model.notification.NotificationResultBean
import com.valtemex.melody.utils.db.NotificationBean
import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity

class NotificationItem(val notificationBean: NotificationBean) : MultiItemEntity(ItemTypeMapper.getItemType(notificationBean.componentType ?: "")) {
    init {
        notificationBean.apply {
            if(extraBody == null) {
                extraBody = gson.fromJson(this.extra, NotificationResultBean.Extra::class.java)
            }
        }
    }
}
