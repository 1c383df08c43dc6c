package viewmodel.detail.requests

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.requestbody.LikeTopicCommentBody
import com.valtemex.melody.utils.extension.dataConvert

/**
 * Likes a single comment; unlike likeTopicCall, no topic id is sent.
 */
suspend fun likeTopicCommentCall(commentId: Long, userId: Long, type: Int) =
    RequestManager.getInstance().apiService.likeTopicComment(
        LikeTopicCommentBody(commentId, userId, type)
    ).dataConvert()
