package app.notification.hosting

/**
 * Picks the row of a notification from its componentType: a new follower and a room about to
 * start have rows of their own, every other notification uses the moment row.
 */
object ItemTypeMapper {
    const val COMPONENT_NEW_FOLLOW = "new_follow"
    const val COMPONENT_ROOM_BEGIN = "room_begin"

    fun getItemType(componentType: String): Int = when (componentType) {
        COMPONENT_NEW_FOLLOW -> NotificationType.TYPE_NEW_FOLLOW_NOTIFICATION
        COMPONENT_ROOM_BEGIN -> NotificationType.TYPE_UPCOMING_NOTIFICATION
        else -> NotificationType.TYPE_MOMENT_NOTIFICATION
    }
}
