package app.gallery

import android.view.View
import github.hellocsl.layoutmanager.gallery.GalleryLayoutManager
import kotlin.math.abs

/**
 * Shows the centred item of a gallery full size and opaque, the others smaller and fainter the
 * further they are from the centre.
 */
class GalleryItemTransformer : GalleryLayoutManager.ItemTransformer {

    override fun transformItem(layoutManager: GalleryLayoutManager, item: View, fraction: Float) {
        item.pivotX = item.width / 2f
        item.pivotY = item.height / 2f
        val scale = 1f - 0.2f * abs(fraction)
        item.scaleX = scale
        item.scaleY = scale
        item.alpha = 1f - 0.5f * abs(fraction)
    }
}
