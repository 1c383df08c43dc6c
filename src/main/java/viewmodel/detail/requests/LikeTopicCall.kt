/*
 * Likes topicId on behalf of userId, passing type through unchanged, and returns the response
 * after dataConvert.
 */
package viewmodel.detail.requests

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.requestbody.TopicBody
import com.valtemex.melody.utils.extension.dataConvert

suspend fun likeTopicCall(topicId: Long, userId: Long, type: Int) =
    RequestManager.getInstance().apiService.likeTopic(TopicBody(topicId, userId, type)).dataConvert()
