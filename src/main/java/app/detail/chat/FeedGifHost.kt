package app.detail.chat

/**
 * A moment detail page hosting the GIF panel and the post list: the panel loads the page's GIF
 * group, and the list asks the page to reload after a post was deleted.
 */
interface FeedGifHost {
    fun gifGroupId(): Long

    fun refreshAfterDelete()
}
