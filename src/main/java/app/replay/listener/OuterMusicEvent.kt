package app.replay.listener

/**
 * Posted on "refresh_outside_music_list" when a replay starts playing outside a list: from() is
 * where it was started, beanId() the record now playing.
 */
class OuterMusicEvent(private val source: String, private val recordId: Long) {

    fun from(): String = source

    fun beanId(): Long = recordId
}
