/*
 * Fetches one page of the topic list for a category with no room id, using the getTopicList call
 * that takes four arguments.
 */
package viewmodel.detail.requests

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.TopicListBean
import com.valtemex.melody.utils.extension.dataConvert

class GetTopicListRequest(
    private val categoryId: Long,
    private val page: Int,
    private val pageSize: Int,
    private val type: Int,
) {

    suspend operator fun invoke(): WrapResult<TopicListBean> {
        // As with the room-scoped request, dataConvert also receives pageSize.
        return RequestManager.getInstance().apiService.getTopicList(
            categoryId,
            page,
            pageSize,
            type
        ).dataConvert(pageSize)
    }

}
