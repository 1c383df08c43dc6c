package viewmodel.detail.requests

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.requestbody.LikeTopicCommentBody
import com.valtemex.melody.utils.extension.dataConvert

/**
 * Likes the comment commentId of the post contentId, in the domain type.
 */
suspend fun likeTopicCommentCall(contentId: Long, commentId: Long, type: Int) =
    RequestManager.getInstance().apiService.likeTopicComment(
        LikeTopicCommentBody(contentId, commentId, type)
    ).dataConvert()
