/*
 * Fetches one page of the topic list for a category inside a specific room; page, pageSize and
 * type pass straight through to getTopicList.
 */
package viewmodel.detail.requests

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.TopicListBean
import com.valtemex.melody.utils.extension.dataConvert

class GetTopicListPagedRequest(
    private val roomId: Long,
    private val categoryId: Long,
    private val page: Int,
    private val pageSize: Int,
    private val type: Int,
) {

    suspend operator fun invoke(): WrapResult<TopicListBean> {
        // pageSize is also handed to dataConvert, so the conversion gets the requested page size
        // along with the response.
        return RequestManager.getInstance().apiService.getTopicList(
            roomId,
            categoryId,
            page,
            pageSize,
            type
        ).dataConvert(pageSize)
    }

}
