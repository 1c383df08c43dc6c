/*
 * Sends a peer-to-peer hands-down message to peerId in group gid, tagged with CODE_HANDS_DOWN.
 */
package viewmodel.detail.requests

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.requestbody.PeerMsgBody
import com.valtemex.melody.im.rtm.CommonMsg
import com.valtemex.melody.im.rtm.RtmCode
import com.valtemex.melody.utils.extension.dataConvert

/**
 * Unlike HandUpRequest, this takes no state argument; a null message or JSON becomes "{}".
 */
suspend fun HandsDownRequest(peerId: Long, gid: Long) = RequestManager.getInstance().apiService
        .sendP2PMsg(PeerMsgBody(peerId, CommonMsg.genHandsDownMsg()?.toJson()?:"{}", RtmCode.CODE_HANDS_DOWN, gid))
        .dataConvert()
