/*
 * Sends a delete request for one topic comment, packing topic, comment, user and type into one
 * body, and returns the response after dataConvert.
 */
package viewmodel.detail.requests

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.requestbody.DeleteTopicCommentBody
import com.valtemex.melody.utils.extension.dataConvert

suspend fun deleteTopicCommentCall(topicId: Long, commentId: Long, userId: Long, type: Int) =
    RequestManager.getInstance().apiService.deleteTopicComment(
        DeleteTopicCommentBody(topicId, commentId, userId, type)
    ).dataConvert()
