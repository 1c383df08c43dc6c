/*
 * Tapping sets a listener on the row's content image; later clicks of that image show the body's
 * first image in the picture viewer and are tracked for analytics.
 */
package app.comment.dialog

import android.view.View
import android.widget.ImageView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.CommentsBean
import com.valtemex.melody.api.restapi.requestbody.SendPostMessageBody
import com.valtemex.melody.utils.manager.ActivityStackManager
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import kotlin.jvm.internal.Ref

class PostImagePreviewHandler(
    private val holder: BaseQuickViewHolder,
    private val adapter: CommentAdapter,
    private val bean: CommentsBean,
    private val body: SendPostMessageBody,
    private val itemHolder: BaseQuickViewHolder,
    private val clickGuard: Ref.BooleanRef
) : (View) -> Unit {

    override fun invoke(it: View) {
        // The preview opens only on subsequent image clicks, not on the tap that runs invoke.
        holder.getView<ImageView>(R.id.img_content).setOnClickListener {
            // If no activity is on top or the first image has no url, only tracking happens.
            ActivityStackManager.getTopActivity()?.let { activity ->
                body.images[0]?.url?.let { url -> Routers.toPictureWatcher(activity, url) }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }
}
