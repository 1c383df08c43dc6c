package com.valtemex.melody.utils.db

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.valtemex.melody.api.restapi.model.notification.NotificationResultBean
import com.valtemex.melody.api.restapi.requestbody.SendPostMessageBody

/**
 * One notification kept in the local database. content holds the server's message text, extra the
 * JSON of the server's extra object, and groupId the notification group the row was fetched for.
 */
@Entity(tableName = "notification")
class NotificationBean(
    @PrimaryKey
    var id: Long,
    var type: Int,
    var avatar: String?,
    var content: String?,
    var sendTime: Long,
    var extra: String?,
    var isRead: Boolean,
    var isHide: Boolean,
    var title: String?,
    var groupId: Long?,
    var richContent: String?,
    var targetRichContent: String?,
    var componentType: String?
) {
    /**
     * extra parsed once for display; not stored.
     */
    @Ignore
    var extraBody: NotificationResultBean.Extra? = null

    /**
     * targetRichContent parsed once for display; not stored.
     */
    @Ignore
    var richContentBody: SendPostMessageBody? = null
}
