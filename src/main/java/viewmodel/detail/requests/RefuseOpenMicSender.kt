/*
 * Tells one receiver that their open-mic request is refused by sending a peer-to-peer message
 * through the API service.
 */
package viewmodel.detail.requests

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.requestbody.PeerMsgBody
import com.valtemex.melody.im.rtm.CommonMsg
import com.valtemex.melody.im.rtm.RtmCode
import com.valtemex.melody.utils.extension.dataConvert

suspend fun refuseOpenMic(receiverId: Long, roomId: Long): WrapResult<Any> {
    // falls back to an empty JSON object when no message could be built
    val refuseMsg = CommonMsg.genRefuseBroadcast()?.toJson() ?: "{}"
    // Pairs the message JSON with RtmCode.CODE_REFUSE_BROADCAST and the room id, addressed to the
    // single receiver.
    val body =
        PeerMsgBody(receiverId, refuseMsg, RtmCode.CODE_REFUSE_BROADCAST, roomId)
    return RequestManager.getInstance().apiService.sendP2PMsg(body).dataConvert()
}
