/*
 * Tells one user in a room that their chat is enabled again by sending a peer-to-peer message
 * whose payload is the generated enable-chat message serialized to JSON.
 */
package viewmodel.detail.requests

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.requestbody.PeerMsgBody
import com.valtemex.melody.im.rtm.CommonMsg
import com.valtemex.melody.im.rtm.RtmCode

suspend fun enableChatCall(roomId: Long, userId: Long) {
    // Failures are swallowed; the result is not used
    runCatching {
        val service = RequestManager.getInstance().apiService
        val msg = CommonMsg.genEnableChat(roomId, userId)
        // The message is addressed to userId, the same user it concerns, and is tagged with
        // CODE_ENABLE_CHAT and the room id.
        service.sendP2PMsg(
            PeerMsgBody(
                peerId = userId,
                msg = msg.toJson(),
                msgType = RtmCode.CODE_ENABLE_CHAT,
                roomId = roomId
            )
        )
    }
}
