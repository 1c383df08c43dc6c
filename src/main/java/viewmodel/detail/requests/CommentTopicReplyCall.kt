package viewmodel.detail.requests

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.requestbody.MentionUser
import com.valtemex.melody.api.restapi.requestbody.SendPostMessageBody
import com.valtemex.melody.api.restapi.requestbody.TopicCommentBody
import com.valtemex.melody.utils.extension.dataConvert

/**
 * 评论动态回复
 *
 * @param topicId Long 动态ID
 * @param userId Long 用户ID
 * @param replyId String
 * @param text String 评论内容
 * @param images List<SendPostMessageBody.MediaBean>? 图片
 * @param audios List<SendPostMessageBody.Audio>? 语音
 * @param atUsers List<MentionUser>? at的用户
 * @param type Int
 * @param typeText String
 * @param commentType Int 评论类型
 * @param replyTo Long
 */
suspend fun commentTopicReplyCall(
    topicId: Long,
    userId: Long,
    replyId: String,
    text: String?,
    atUsers: List<MentionUser>?,
    images: List<SendPostMessageBody.MediaBean>?,
    audios: List<SendPostMessageBody.Audio>?,
    type: Int,
    typeText: String,
    commentType: Int,
    replyTo: Long,
) = run {
    val res = RequestManager.getInstance().apiService.createTopicComment(
        TopicCommentBody(
            topicId = topicId,
            userId = userId,
            replyId = replyId,
            content = SendPostMessageBody().apply{
                this.text = text
                this.atUsers = atUsers
                this.images = images
                this.audiosV2 = audios
                this.type = type
                this.typeText = typeText
            }.toString(),
            topicCommentType = commentType,
        ).apply{
            // replyTo is set after construction rather than passed to the TopicCommentBody
            // constructor; it is the only difference from commentTopicCall.
            this.replyTo = replyTo
        }
    )
    // dataConvert turns the raw response into this call's return value.
    res.dataConvert()
}
