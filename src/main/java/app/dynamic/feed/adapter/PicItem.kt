package app.dynamic.feed.adapter

import com.huantansheng.easyphotos.models.album.entity.Photo

/**
 * 发布页的一格图片
 *
 * A picture of a moment being written: one picked from the album or taken with the camera
 * (photo, uploaded when the moment is published), or a GIF picked from the GIF panel (url, already
 * on the server). The cell made with isAdd is the "add a picture" button at the end of the row.
 */
class PicItem(val photo: Photo?, private val isAdd: Boolean = false, val url: String? = null) {

    fun isAdd(): Boolean = isAdd

    /**
     * What the cell shows: the local picture, or else the GIF's url; null for the add button.
     */
    fun uri(): Any? = photo?.uri ?: url
}
