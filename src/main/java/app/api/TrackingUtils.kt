package app.api

/**
 * Values the tracking events report.
 */
object TrackingUtils {

    /**
     * The name a moment card's kind (DynamicFeed.sourceType) is reported under; "UNKNOWN" for a
     * kind not listed.
     */
    fun getMomentTypeName(sourceType: Int): String {
        return when (sourceType) {
            1 -> "POST_IDEA"
            2 -> "COMMENT_IDEA"
            3 -> "COMMENT_YOUR_IDEA"
            4 -> "LIKE_IDEA"
            5 -> "LIKE_YOUR_IDEA"
            6 -> "LIKE_COMMENT"
            7 -> "LIKE_YOUR_COMMENT"
            20, 21 -> "CREATE_ROOM"
            22 -> "UPDATE_PLAYBACK"
            23 -> "UPDATE_AUDIO"
            30 -> "MOMENT_CREATE"
            31 -> "MOMENT_LIKE"
            32 -> "MOMENT_LIKE_FOR_ME"
            else -> "UNKNOWN"
        }
    }
}
