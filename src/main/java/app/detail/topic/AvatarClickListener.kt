/*
 * Click handler that opens the author's user page for a feed item, using the user's id.
 */
package app.detail.topic

import android.app.Activity
import android.view.View
import com.valtemex.melody.api.restapi.model.DynamicFeed
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

class AvatarClickListener(private val view: View,
                          private val adapter: DynamicFeedAdapter, private val feed: DynamicFeed, private val holder: BaseQuickViewHolder) : (View) -> Unit {
    /**
     * The view's context must be an Activity; a feed without a user opens nothing.
     */
    override fun invoke(it: View) {
        (view.context as Activity).let { activity ->
            feed.user?.let { user -> Routers.toMatureUserActivity(activity, user.userId) }
        }
    }

}
