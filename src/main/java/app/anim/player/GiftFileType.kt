/*
 * Three formats a gift effect file can have: SVGA, WEBP or MP4.
 */
package app.anim.player

/**
 * 礼物特效文件的格式，按本地文件的扩展名区分。
 */
enum class GiftFileType {
    SVGA,
    WEBP,
    MP4
}
