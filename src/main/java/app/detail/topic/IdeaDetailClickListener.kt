/*
 * Click handler that opens the detail screen behind a feed idea: a room when the idea's domain
 * type is 1, and a moment otherwise, with missing post and comment ids sent as 0.
 */
package app.detail.topic

import android.app.Activity
import android.view.View
import com.valtemex.melody.api.restapi.model.DynamicFeed
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import app.api.ActivityConstants.AppConfig

class IdeaDetailClickListener(private val view: View, private val position: Int,
                              private val adapter: DynamicFeedAdapter, private val feed: DynamicFeed, private val holder: BaseQuickViewHolder) : (View) -> Unit {
    override fun invoke(it: View) {
        // The room branch needs the view's context to be an Activity, sends position as mainColor
        // and shows the keyboard unless sourceType is 7 or 5.
        if (feed.idea?.domainType == 1) {
            (view.context as Activity).let { activity ->
                feed.room?.let { room ->
                    Routers.toDetailActivity(activity, room.roomId, 0L, detailMode = room.mode, preRequest = true,
                            mainColor = position, postId = feed.idea?.postId ?: 0L, commentId = feed.idea?.commentId ?: 0L, trackingSource = AppConfig.ideaId, showKeyboard = feed.sourceType != 7 && feed.sourceType != 5)
                }
            }
        } else {
            // As in the room branch, a missing moment opens nothing.
            val moment = feed.moment ?: return
            // Passes true where PostDetailClickListener passes false.
            Routers.toMomentDetailActivity(view.context, moment.mainColor, moment.momentId,
                    true, feed.idea?.postId ?: 0L, feed.idea?.commentId ?: 0L)
        }
    }

}
