/*
 * Posts an accept-to-be-guest group message to one room through the shared API service and returns
 * dataConvert's result for the response.
 */
package viewmodel.detail.requests

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.requestbody.GroupMsgBody
import com.valtemex.melody.im.rtm.CommonMsg
import com.valtemex.melody.im.rtm.RtmCode
import com.valtemex.melody.utils.extension.dataConvert

class AcceptGuestSend(private val roomId: Long) {

    /**
     * If genAcceptToBeGuest returns null, the message is sent as an empty string, and roomId fills
     * both the first and the last body fields.
     */
    suspend operator fun invoke() = dataConvert(
        RequestManager.getInstance().apiService.sendGroupMsg(
            GroupMsgBody(
                roomId,
                CommonMsg.genAcceptToBeGuest()?.toJson() ?: "",
                RtmCode.CODE_ACCEPT_TO_BE_GUEST,
                roomId
            )
        )
    )
}
