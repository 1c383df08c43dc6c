/*
 * Opens the main topic screen for the tapped entry of a topic list, using the anchor view's
 * context rather than the clicked view's.
 */
package app.detail.topic

import android.view.View
import com.valtemex.melody.api.restapi.model.MomentTopicList
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

/**
 * 点击话题
 */
class TopicItemClickListener(private val anchorView: View,
                             private val feedAdapter: DynamicFeedAdapter, private val topics: MomentTopicList) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseQuickViewHolder>, view: View, position: Int) {
        // The adapter's own data is ignored, and position must be in range of the list; a null
        // list or null entry opens nothing.
        topics.list?.get(position)?.let { topic ->
            Routers.toMainTopicActivity(anchorView.context, topic.id)
        }
    }

}
