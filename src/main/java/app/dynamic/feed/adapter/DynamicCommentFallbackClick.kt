/*
 * Routes a feed-card click without checking the adapter's type. An idea with domainType 1 sends
 * the room id and mode to Routers.toDetailActivity. Anything else sends the moment's mainColor and
 * momentId to Routers.toMomentDetailActivity. The click is then tracked through
 * trackMomentCardClick with clickTypeItem.
 */
package app.dynamic.feed.adapter

import android.app.Activity
import android.view.View
import com.valtemex.melody.api.restapi.model.DynamicFeed
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import app.api.ActivityConstants.AppConfig

class DynamicCommentFallbackClick(
    private val view: View,
    private val position: Int,
    private val adapter: DynamicFeedAdapter,
    private val feed: DynamicFeed,
    private val holder: BaseQuickViewHolder
) : (View) -> Unit {

    override fun invoke(it: View) {
        val idea = feed.idea
        if (idea != null && idea.domainType == 1) {
            // A missing post id or comment id is passed as 0, while a null room id or mode returns
            // from invoke at once.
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
                false,
                ""
            )
        } else {
            Routers.toMomentDetailActivity(
                view.context,
                feed.moment?.mainColor ?: return,
                feed.moment?.momentId ?: return,
                false,
                idea?.postId ?: 0,
                idea?.commentId ?: 0
            )
        }
        // Runs only when no room or moment field was null, because each missing one returns before
        // this point.
        adapter.trackMomentCardClick(
            feed,
            adapter.clickTypeItem
        )
    }
}
