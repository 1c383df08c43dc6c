/*
 * Tells one user in a room that their chat is disabled by sending a peer-to-peer message whose
 * payload is the generated disable-chat message serialized to JSON.
 */
package viewmodel.detail.requests

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.requestbody.PeerMsgBody
import com.valtemex.melody.im.rtm.CommonMsg
import com.valtemex.melody.im.rtm.RtmCode

suspend fun disableChatCall(roomId: Long, userId: Long) {
    // Failures are swallowed; the result is not used
    runCatching {
        val service = RequestManager.getInstance().apiService
        val msg = CommonMsg.genDisableChat(roomId, userId)
        // The message is addressed to userId, the same user it concerns, and is tagged with
        // CODE_DISABLE_CHAT and the room id.
        service.sendP2PMsg(
            PeerMsgBody(
                peerId = userId,
                msg = msg.toJson(),
                msgType = RtmCode.CODE_DISABLE_CHAT,
                roomId = roomId
            )
        )
    }
}
