/*
 * Kicks a user out of a room by posting a peer message whose type is the kick-out code.
 */
package viewmodel.detail.requests

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.requestbody.PeerMsgBody
import com.valtemex.melody.im.rtm.CommonMsg
import com.valtemex.melody.im.rtm.RtmCode
import com.valtemex.melody.utils.extension.dataConvert

/**
 * 踢出房间
 *
 * @param roomId Long
 * @param peerId Long
 */
suspend fun kickOutOfRoomCall(roomId: Long, peerId: Long) = run {
    // If the kick-off message serializes to null, an empty JSON object is sent as the data
    // instead.
    val res = RequestManager.getInstance().apiService.sendP2PMsg(
        PeerMsgBody(
            roomId = roomId,
            data = CommonMsg.genKickOffRoom(roomId).toJson() ?: "{}",
            type = RtmCode.CODE_KICK_OUT_OF_ROOM,
            from = peerId
        )
    )
    res.dataConvert()
}
