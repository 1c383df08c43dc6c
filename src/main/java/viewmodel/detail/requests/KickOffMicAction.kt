package viewmodel.detail.requests

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.requestbody.PeerMsgBody
import com.valtemex.melody.im.rtm.CommonMsg
import com.valtemex.melody.im.rtm.RtmCode
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.viewmodel.detail.DetailViewModel

/**
 * 踢下麦
 */
suspend fun DetailViewModel.kickOffMic(
    userId: Long,
    roomId: Long
) = RequestManager.getInstance().apiService.sendP2PMsg(
    PeerMsgBody(
        userId,
        CommonMsg.genKickOffMic(userId).toJson() ?: "{}",
        RtmCode.CODE_KICK_OFF_MIC,
        roomId
    )
).dataConvert()
