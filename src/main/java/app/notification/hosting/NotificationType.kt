package app.notification.hosting

/**
 * Integer codes 0 through 4, one per notification category, each described on its constant; every
 * value is distinct.
 */
object NotificationType {
    /**
     * 朋友圈通知
     */
    const val TYPE_MOMENT_NOTIFICATION = 0
    /**
     * 圈子通知
     */
    const val TYPE_GROUP_NOTIFICATION = 1
    /**
     * 系统通知
     */
    const val TYPE_HELPER_NOTIFICATION = 2
    /**
     * 新增关注
     */
    const val TYPE_NEW_FOLLOW_NOTIFICATION = 3
    /**
     * 即将开播
     */
    const val TYPE_UPCOMING_NOTIFICATION = 4
}
