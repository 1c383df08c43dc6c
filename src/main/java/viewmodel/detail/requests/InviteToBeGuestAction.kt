package viewmodel.detail.requests

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.requestbody.PeerMsgBody
import com.valtemex.melody.im.rtm.CommonMsg
import com.valtemex.melody.im.rtm.RtmCode
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.viewmodel.detail.DetailViewModel

/**
 * 邀请成为嘉宾
 */
suspend fun DetailViewModel.inviteToBeGuest(
    toUserId: Long,
    roomId: Long
) = RequestManager.getInstance().apiService.sendP2PMsg(
    PeerMsgBody(
        toUserId,
        CommonMsg.genInviteToBeGuest().toJson() ?: "{}",
        RtmCode.CODE_INVITE_TO_BE_GUEST,
        roomId
    )
).dataConvert()
