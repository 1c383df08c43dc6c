/*
 * Handles a click on a feed card. When the adapter is a DynamicListAdapter, it picks one of two
 * Routers destinations from the feed's idea and then records a tracking event. Otherwise it sends
 * the feed user's id to Routers.toMatureUserActivity. Any required field that is null ends the
 * click with no navigation and no tracking.
 */
package app.dynamic.feed.adapter

import android.app.Activity
import android.view.View
import com.valtemex.melody.api.restapi.model.DynamicFeed
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import app.api.ActivityConstants.AppConfig
import app.dynamic.list.DynamicListAdapter

class DynamicCommentClick(
    private val view: View,
    private val position: Int,
    private val adapter: DynamicFeedAdapter,
    private val feed: DynamicFeed,
    private val holder: BaseQuickViewHolder
) : (View) -> Unit {
    override fun invoke(it: View) {
        if (adapter is DynamicListAdapter) {
            val idea = feed.idea
            // An idea with domainType 1 takes the room route. A null idea, or any other type such
            // as 2, falls through to the moment route.
            if (idea != null && idea.domainType == 1) {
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
            // This line is reached only when neither route returned early, and it records the
            // click as clickTypeItem.
            adapter.trackMomentCardClick(feed, adapter.clickTypeItem)
        } else {
            Routers.toMatureUserActivity(view.context as Activity, feed.user?.userId ?: return)
        }
    }
}
