/*
 * Sends a feed-card click to one of several pages. The choice rests on whether the adapter is the
 * user-profile variant and on a shared flag read at click time. The profile variant opens the room
 * detail page or the column page, and any other adapter opens the user's page or the column page.
 * Every path that completes ends by tracking an avatar click.
 */
package app.dynamic.feed.adapter

import android.app.Activity
import android.view.View
import app.api.ActivityConstants
import app.user.profile.DynamicFeedAdapter as UserProfileDynamicFeedAdapter
import com.valtemex.melody.api.restapi.model.DynamicFeed
import com.valtemex.melody.utils.router.Routers
import kotlin.jvm.internal.Ref

class FeedItemClickHandler(
    private val rootView: View,
    private val isPrimary: Ref.BooleanRef,
    private val adapter: DynamicFeedAdapter,
    private val feed: DynamicFeed,
) : (View) -> Unit {
    override fun invoke(v: View) {
        if (adapter is UserProfileDynamicFeedAdapter) {
            if (isPrimary.element) {
                Routers.toDetailActivity(rootView.context as Activity, feed.room?.roomId
                    ?: return, 0L, feed.room?.mode ?: return,
                    true, mainColor = feed.room?.getMainColor() ?: adapter.randomColorList.random(),
                    trackingSource = ActivityConstants.AppConfig.preloaderId)
                // On the profile primary path, an item click is recorded here and an avatar click
                // is recorded again at the end of invoke.
                adapter.trackMomentCardClick(feed, adapter.clickTypeItem)
            } else {
                Routers.toColumnActivity(
                    rootView.context as Activity,
                    feed.column?.columnId ?: return,
                    trackingSource = ActivityConstants.AppConfig.preloaderId
                )
            }
        } else {
            if (isPrimary.element) {
                Routers.toMatureUserActivity(rootView.context as Activity, feed.user?.userId
                    ?: return)
            } else {
                Routers.toColumnActivity(
                    rootView.context as Activity,
                    feed.column?.columnId ?: return,
                    trackingSource = ActivityConstants.AppConfig.preloaderId
                )
            }
        }
        // Any earlier `?: return` on a missing room, mode, user or column id skips this tracking.
        adapter.trackMomentCardClick(feed, adapter.clickTypeAvatar)
    }
}
