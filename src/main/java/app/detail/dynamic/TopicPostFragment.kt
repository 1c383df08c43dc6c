/*
 * Reuses PostListFragment and only supplies its adapter, a TopicPostAdapter created with the
 * fragment's context.
 */
package app.detail.dynamic

import app.detail.chat.PostListFragment
import com.valtemex.melody.api.restapi.model.TopicListBean
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

/**
 * @desc： 帖子列表
 */
class TopicPostFragment : PostListFragment() {

    override fun createAdapter(): BaseQuickAdapter<TopicListBean.PostsBean, BaseQuickViewHolder> {
        return TopicPostAdapter(requireContext()).apply {
            // The flag is set before the adapter is returned, so PostListFragment receives it
            // already configured.
            this.setHeaderAndEmpty(true)
        }
    }
}
