package app.dorvotor.player

/**
 * A replay player page hosting the GIF panel; the panel loads this page's GIF group.
 */
interface RecommendGifHost {
    fun gifGroupId(): Long
}
