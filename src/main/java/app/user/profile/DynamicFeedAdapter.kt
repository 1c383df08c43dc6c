/*
 * Extends the dynamic list adapter's audio item binding by setting the avatar click action after
 * the base binding has run. Column items open that column's activity and pass the app's tracking
 * source. Other items forward the tap to the row itself.
 */
package app.user.profile

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import android.widget.Toast
import app.api.ActivityConstants.AppConfig
import app.dynamic.list.DynamicListAdapter
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.DynamicFeed
import com.valtemex.melody.utils.extension.setOnSingleClickListenerWithAnim
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.utils.ui.log.StringManifest
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

class DynamicFeedAdapter(context: Context, tab: String) : DynamicListAdapter(context, tab) {
    override fun bindAudioItem(helper: BaseQuickViewHolder, item: DynamicFeed, fromColumn: Boolean) {
        super.bindAudioItem(helper, item, fromColumn)
        // fromColumn alone decides which avatar action is set.
        if (fromColumn) {
            val view = helper.itemView.findViewById<ImageView>(R.id.d_avatar)
            view.setOnSingleClickListenerWithAnim {
                // The adapter must be built with an Activity context, or this cast fails when the
                // avatar is tapped.
                val activity = context as Activity
                // Items with a null column do nothing when tapped.
                item.column?.let {
                    Routers.toColumnActivity(activity, it.columnId, trackingSource = AppConfig.source)
                }
            }
        } else {
            val view = helper.itemView.findViewById<ImageView>(R.id.d_avatar)
            view.setOnSingleClickListenerWithAnim {
                Toast.makeText(
                    context,
                    StringManifest.toXmlString(R.string.clicked_the_avatar),
                    Toast.LENGTH_LONG
                )
                // Passes the tap to the whole item view, so the row's own click handling runs.
                helper.itemView.performClick()
            }
        }

    }
}
