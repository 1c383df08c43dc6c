/*
 * Post list adapter that reuses DetailPostAdapter, constructed with the DYNAMIC_DETAIL_POST
 * argument.
 */
package app.detail.dynamic

import android.content.Context
import app.detail.post.DetailPostAdapter
import app.detail.post.DYNAMIC_DETAIL_POST
import com.valtemex.melody.api.restapi.model.TopicListBean
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

/**
 * @desc： 帖子Adapter
 */
class TopicPostAdapter constructor(context: Context) : DetailPostAdapter(context,
    DYNAMIC_DETAIL_POST) {

    /**
     * This override only delegates to the parent, so every row binds exactly as DetailPostAdapter
     * binds it.
     */
    override fun convert(holder: BaseQuickViewHolder?, bean: TopicListBean.PostsBean?) {
        super.convert(holder, bean)
    }
}
