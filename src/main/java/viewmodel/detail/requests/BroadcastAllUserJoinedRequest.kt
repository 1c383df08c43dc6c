/*
 * Sends a user-joined notice to the room as a group message through the REST API and returns the
 * converted WrapResult.
 */
package viewmodel.detail.requests

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.requestbody.GroupMsgBody
import com.valtemex.melody.im.rtm.CommonMsg
import com.valtemex.melody.im.rtm.RtmCode
import com.valtemex.melody.utils.extension.dataConvert

/**
 * 广播用户加入的群消息
 */
class BroadcastAllUserJoinedRequest(
    private val roomId: Long,
) {

    suspend operator fun invoke(): WrapResult<Any> {
        // The message text is the JSON form of the user-joined CommonMsg built for this room.
        val message = CommonMsg.genUserJoined(roomId).toJson()
        // roomId fills both the first and last GroupMsgBody arguments, and CODE_USER_JOIN marks
        // the message kind.
        return RequestManager.getInstance().apiService.sendGroupMsg(
            GroupMsgBody(
                roomId,
                message,
                RtmCode.CODE_USER_JOIN,
                roomId
            )
        ).dataConvert()
    }

}
