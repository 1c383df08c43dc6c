package viewmodel.detail.requests

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.requestbody.TopicBody
import com.valtemex.melody.utils.extension.dataConvert

/**
 * 删除动态消息
 *
 * @param topicId Long 动态ID
 * @param userId Long 用户ID
 * @param type Int
 */
suspend fun deleteTopicCall(
    topicId: Long,
    userId: Long,
    type: Int
) = run {
    val res = RequestManager.getInstance().apiService.deleteTopicMsg(
        TopicBody(
            topicId = topicId,
            userId = userId,
            type = type,
        )
    )
    // dataConvert turns the raw response into this call's return value.
    res.dataConvert()
}
