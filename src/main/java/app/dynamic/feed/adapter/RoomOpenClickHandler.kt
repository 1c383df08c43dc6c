/*
 * Opens the room detail page for a feed's room and tracks the click as an item click. When the
 * room has no main color, one is picked at random from the adapter's color list.
 */
package app.dynamic.feed.adapter

import android.app.Activity
import android.view.View
import app.api.ActivityConstants
import com.valtemex.melody.api.restapi.model.DynamicFeed
import com.valtemex.melody.utils.router.Routers

class RoomOpenClickHandler(
    private val rootView: View,
    private val adapter: DynamicFeedAdapter,
    private val feed: DynamicFeed,
) : (View) -> Unit {
    override fun invoke(v: View) {
        // A null room, room id or mode returns here, so neither the navigation nor the tracking
        // runs.
        Routers.toDetailActivity(
            rootView.context as Activity,
            feed.room?.roomId ?: return, 0L, feed.room?.mode ?: return,
            true,
            mainColor = feed.room?.getMainColor() ?: adapter.randomColorList.random(),
            trackingSource = ActivityConstants.AppConfig.preloaderId)
        adapter.trackMomentCardClick(feed, adapter.clickTypeItem)
    }
}
