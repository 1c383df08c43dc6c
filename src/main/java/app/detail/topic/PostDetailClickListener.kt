/*
 * Click handler that opens a feed idea's room detail when its domain type is 1, or its moment
 * detail otherwise, with the idea's post and comment ids defaulting to 0.
 */
package app.detail.topic

import android.app.Activity
import android.view.View
import com.valtemex.melody.api.restapi.model.DynamicFeed
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import app.api.ActivityConstants.AppConfig

class PostDetailClickListener(private val view: View, private val position: Int,
                              private val adapter: DynamicFeedAdapter, private val feed: DynamicFeed, private val holder: BaseQuickViewHolder) : (View) -> Unit {
    override fun invoke(it: View) {
        // Unlike IdeaDetailClickListener, the room branch passes no showKeyboard value; a missing
        // room opens nothing.
        if (feed.idea?.domainType == 1) {
            (view.context as Activity).let { activity ->
                feed.room?.let { room ->
                    Routers.toDetailActivity(activity, room.roomId, 0L, detailMode = room.mode, preRequest = true,
                            mainColor = position, postId = feed.idea?.postId ?: 0L, commentId = feed.idea?.commentId ?: 0L, trackingSource = AppConfig.ideaId)
                }
            }
        } else {
            feed.moment?.let {
                // Passes false where IdeaDetailClickListener passes true.
                Routers.toMomentDetailActivity(view.context, it.mainColor, it.momentId,
                        false, feed.idea?.postId ?: 0L, feed.idea?.commentId ?: 0L)
            }
        }
    }
}
