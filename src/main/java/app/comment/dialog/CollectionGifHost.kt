package app.comment.dialog

/**
 * An S-zone page hosting the GIF panel; the panel loads this page's GIF group.
 */
interface CollectionGifHost {
    fun gifGroupId(): Long
}
