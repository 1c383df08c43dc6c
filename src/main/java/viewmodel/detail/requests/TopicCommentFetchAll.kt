/*
 * Fetches topic comments like TopicCommentFetch but adds a cursor, which goes to the six-argument
 * getTopicCommentList between topicId and offset.
 */
package viewmodel.detail.requests

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.utils.extension.dataConvert

class TopicCommentFetchAll(
    private val roomId: Long,
    private val topicId: Long,
    private val cursor: Long,
    private val offset: Int,
    private val limit: Int,
    private val sort: Int
) {
    /**
     * Keep this argument order, since the Long cursor and the Int offset sit side by side.
     */
    suspend operator fun invoke() = dataConvert(
        RequestManager.getInstance().apiService.getTopicCommentList(
            roomId, topicId, cursor, offset, limit, sort
        )
    )
}
