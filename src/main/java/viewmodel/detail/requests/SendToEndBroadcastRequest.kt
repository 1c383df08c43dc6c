/*
 * Announces the end of a live room by sending an end-broadcast CommonMsg as a group message
 * through the REST API.
 */
package viewmodel.detail.requests

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.requestbody.GroupMsgBody
import com.valtemex.melody.im.rtm.CommonMsg
import com.valtemex.melody.im.rtm.RtmCode
import com.valtemex.melody.utils.extension.dataConvert

/**
 * 发送直播间结束广播
 */
class SendToEndBroadcastRequest(
    private val roomId: Long,
) {

    suspend operator fun invoke(): WrapResult<Any> {
        // If toJson gives null, an empty string is sent so GroupMsgBody still gets a non-null
        // message.
        val message = CommonMsg.genEndBroadcast(roomId).toJson()?: ""
        // roomId fills both the first and last arguments, with CODE_END_BROADCAST as the code.
        return RequestManager.getInstance().apiService.sendGroupMsg(GroupMsgBody(
            roomId,
            message,
            RtmCode.CODE_END_BROADCAST,
            roomId
        )).dataConvert()
    }

}
