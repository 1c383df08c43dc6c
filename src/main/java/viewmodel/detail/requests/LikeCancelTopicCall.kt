package viewmodel.detail.requests

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.requestbody.TopicBody
import com.valtemex.melody.utils.extension.dataConvert

/**
 * 点赞取消点赞动态
 *
 * @param topicId Long 动态ID
 * @param userId Long 用户ID
 * @param type Int
 */
suspend fun likeCancelTopicCall(
    topicId: Long,
    userId: Long,
    type: Int
) = run {
    val res = RequestManager.getInstance().apiService.likeCancelTopic(
        TopicBody(
            topicId = topicId,
            userId = userId,
            type = type,
        )
    )
    // dataConvert turns the raw response into this call's return value.
    res.dataConvert()
}
