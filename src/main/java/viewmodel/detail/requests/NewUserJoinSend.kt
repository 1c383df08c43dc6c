/*
 * Sends a new-user-join message peer to peer, addressed to peerId and announcing userId, and
 * returns dataConvert's result for the response.
 */
package viewmodel.detail.requests

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.requestbody.PeerMsgBody
import com.valtemex.melody.im.rtm.CommonMsg
import com.valtemex.melody.im.rtm.RtmCode
import com.valtemex.melody.utils.extension.dataConvert

class NewUserJoinSend(private val peerId: Long, private val userId: Long) {

    /**
     * When toJson yields null the message falls back to "{}" rather than the group senders' empty
     * string, and userId appears both inside the message and as the last body field.
     */
    suspend operator fun invoke() = dataConvert(
        RequestManager.getInstance().apiService.sendP2PMsg(
            PeerMsgBody(
                peerId,
                CommonMsg.genNewUserJoin(userId).toJson() ?: "{}",
                RtmCode.CODE_NEW_USER_JOIN,
                userId
            )
        )
    )
}
