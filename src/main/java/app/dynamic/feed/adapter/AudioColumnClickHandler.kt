/*
 * Click handler that opens the column page for the feed's column, using the root view's context as
 * the activity, and then reports the click to the adapter as an avatar click.
 */
package app.dynamic.feed.adapter

import android.app.Activity
import android.view.View
import app.api.ActivityConstants
import com.valtemex.melody.api.restapi.model.DynamicFeed
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

class AudioColumnClickHandler(
    private val rootView: View,
    private val adapter: DynamicFeedAdapter,
    private val feed: DynamicFeed,
    private val holder: BaseQuickViewHolder,
) : (View) -> Unit {
    override fun invoke(v: View) {
        // A null column or column id returns here, so the page is not opened and no click is
        // tracked.
        Routers.toColumnActivity(
            rootView.context as Activity,
            feed.column?.columnId ?: return,
            trackingSource = ActivityConstants.AppConfig.preloaderId)
        adapter.trackMomentCardClick(feed, adapter.clickTypeAvatar)
    }
}
