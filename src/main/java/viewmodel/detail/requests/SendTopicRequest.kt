/*
 * Posts a message on topic postId, packing the content into one string inside SendTopicBody and
 * returning dataConvert's result.
 */
package viewmodel.detail.requests

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.requestbody.MentionUser
import com.valtemex.melody.api.restapi.requestbody.SendPostMessageBody
import com.valtemex.melody.api.restapi.requestbody.SendTopicBody
import com.valtemex.melody.utils.extension.dataConvert

/**
 * Nullable mentions, images, typeText and audios are set as given, audios going into audiosV2; the
 * built body's toString becomes the content string.
 */
suspend fun SendTopicRequest(postId: Long, postIdDes: String, desStr: String, atUsers:List<MentionUser>?, images : List<SendPostMessageBody.MediaBean>?, type:Int, typeText:String?, audios: List<SendPostMessageBody.Audio>?, parentId:Int) =
        RequestManager.getInstance().apiService
        .sendTopicMsg(SendTopicBody(postId, postIdDes, SendPostMessageBody().also { it.text = desStr;it.atUsers = atUsers;it.images = images; it.type = type; it.typeText = typeText;it.audiosV2 = audios }.toString(), parentId)).dataConvert()
