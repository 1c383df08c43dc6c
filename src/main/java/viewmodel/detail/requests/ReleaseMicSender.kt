package viewmodel.detail.requests

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.requestbody.GroupMsgBody
import com.valtemex.melody.im.rtm.CommonMsg
import com.valtemex.melody.im.rtm.RtmCode
import com.valtemex.melody.utils.extension.dataConvert

/**
 * Broadcasts a release-mic message to the whole room as a group message.
 */
suspend fun releaseMic(roomId: Long): WrapResult<Any> {
    // falls back to an empty JSON object when the message has no JSON form
    val releaseMic = CommonMsg.genReleaseMic().toJson() ?: "{}"
    // The room id fills both the target and room fields; 106 is the group message type.
    val msgBody = GroupMsgBody(roomId, releaseMic, RtmCode.CODE_OFF_MIC, roomId)
    return RequestManager.getInstance().apiService.sendGroupMsg(msgBody).dataConvert()
}
