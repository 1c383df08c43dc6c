/*
 * Routes a click on a feed card's source element. An idea with domainType 1 takes the room route
 * and anything else takes the moment route, after which the click is tracked with clickTypeButton.
 * Unlike the other card click handlers, this one computes the room route's thirteenth argument
 * from the feed's sourceType.
 */
package app.dynamic.feed.adapter

import android.app.Activity
import android.view.View
import com.valtemex.melody.api.restapi.model.DynamicFeed
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import app.api.ActivityConstants.AppConfig

class DynamicCommentSourceClick(
    private val view: View,
    private val position: Int,
    private val adapter: DynamicFeedAdapter,
    private val feed: DynamicFeed,
    private val holder: BaseQuickViewHolder
) : (View) -> Unit {
    override fun invoke(it: View) {
        val idea = feed.idea
        if (idea != null && idea.domainType == 1) {
            // The thirteenth argument is false only for sourceType 7 or 5; sourceType 3, for
            // example, passes true. A null room id or mode returns before any navigation or
            // tracking.
            Routers.toDetailActivity(
                view.context as Activity,
                feed.room?.roomId ?: return,
                0,
                feed.room?.mode ?: return,
                true,
                {},
                null,
                null,
                position,
                idea?.postId ?: 0,
                idea?.commentId ?: 0,
                AppConfig.detailSource,
                feed.sourceType != 7 && feed.sourceType != 5,
                ""
            )
        } else {
            // A missing moment returns early, and the flag passed is true rather than false.
            val moment = feed.moment ?: return
            Routers.toMomentDetailActivity(
                view.context,
                moment.mainColor,
                moment.momentId,
                true,
                idea?.postId ?: 0,
                idea?.commentId ?: 0
            )
        }
        // Tracking runs only if no room or moment field was missing, because those return early.
        adapter.trackMomentCardClick(feed, adapter.clickTypeButton)
    }
}
