package app.replay.listener

/**
 * Posted on "subscribe_column_or_not_page" when a column is subscribed or unsubscribed elsewhere,
 * so an open column page can follow.
 */
class ColumnSubscribeEvent(val columnId: Long, val isSubscribed: Boolean)
