/*
 * Fills a SendPostMessageBody with the comment's content and passes its toString() result,
 * together with topicId, in a PersonalMomentBody to the API service, then runs dataConvert on the
 * response.
 */
package viewmodel.detail.requests

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.requestbody.MentionUser
import com.valtemex.melody.api.restapi.requestbody.PersonalMomentBody
import com.valtemex.melody.api.restapi.requestbody.SendPostMessageBody
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.viewmodel.detail.DetailViewModel

/**
 * 发送个人主页的评论
 */
suspend fun DetailViewModel.commentPersonalMomentTopic(
    type:Int,
    text:String,
    atUsers:List<MentionUser>,
    images:List<SendPostMessageBody.MediaBean>,
    audio:SendPostMessageBody.Audio?,
    topicId:Long
) = RequestManager.getInstance().apiService.createPersonalTopicComment(
    PersonalMomentBody(
        SendPostMessageBody().apply {
            this.type = type
            this.text = text
            this.atUsers = atUsers
            this.images = images
            // A null audio gives an empty list rather than null. A present audio is wrapped as a
            // one-element list.
            this.audiosV2 = audio?.let { listOf(it) }?: listOf()
            this.typeText = text
        }.toString(),
        topicId
    )
).dataConvert()
