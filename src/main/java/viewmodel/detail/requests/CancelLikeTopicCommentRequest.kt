/*
 * Cancels a like on a topic comment by packing contentId, commentId and likeType into one body and
 * returning dataConvert's result.
 */
package viewmodel.detail.requests

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.requestbody.LikeTopicCommentBody
import com.valtemex.melody.utils.extension.dataConvert

suspend fun CancelLikeTopicCommentRequest(contentId: Long, commentId: Long, likeType: Int) = RequestManager.getInstance().apiService
        .cancelLikeTopicComment(LikeTopicCommentBody(contentId, commentId, likeType)).dataConvert()
