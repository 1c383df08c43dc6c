package viewmodel.detail.requests

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.requestbody.MentionUser
import com.valtemex.melody.api.restapi.requestbody.SendPostMessageBody
import com.valtemex.melody.api.restapi.requestbody.TopicCommentBody
import com.valtemex.melody.utils.extension.dataConvert

/**
 * 评论动态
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
 */
suspend fun commentTopicCall(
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
) = run {
    // The message body is serialized with toString() and sent as the content string, so the server
    // receives the whole message as one text field.
    val res = RequestManager.getInstance().apiService.createTopicComment(
        TopicCommentBody(
            topicId = topicId,
            userId = userId,
            replyId = replyId,
            content = SendPostMessageBody().apply{
                this.text = text
                this.atUsers = atUsers
                this.images = images
                // Audio goes into audiosV2, not any other audio field of SendPostMessageBody.
                this.audiosV2 = audios
                this.type = type
                this.typeText = typeText
            }.toString(),
            topicCommentType = commentType,
        )
    )
    // dataConvert turns the raw response into this call's return value.
    res.dataConvert()
}
