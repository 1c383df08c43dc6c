package viewmodel.detail.requests

import com.valtemex.melody.api.restapi.RequestManager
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
 * @param images List<NormalPhoto>? 图片
 * @param audios List<AudioModel>? 语音
 * @param atUsers List<UserInfoModel>? at的用户
 * @param type Int
 * @param typeText String
 * @param commentType Int 评论类型
 */
suspend fun commentTopicCall(
    topicId: Long,
    userId: Long,
    replyId: String,
    text: String?,
    atUsers: List<UserInfoModel>?,
    images: List<NormalPhoto>?,
    audios: List<AudioModel>?,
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
