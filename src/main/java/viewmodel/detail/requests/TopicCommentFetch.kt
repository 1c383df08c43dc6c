/*
 * Fetches one page of comments on a room topic, passing offset, limit and sort unchanged to the
 * API service with no checks here, and returns dataConvert's result.
 */
package viewmodel.detail.requests

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.utils.extension.dataConvert

class TopicCommentFetch(
    private val roomId: Long,
    private val topicId: Long,
    private val offset: Int,
    private val limit: Int,
    private val sort: Int
) {
    suspend operator fun invoke() = dataConvert(
        RequestManager.getInstance().apiService.getTopicCommentList(
            roomId, topicId, offset, limit, sort
        )
    )
}
