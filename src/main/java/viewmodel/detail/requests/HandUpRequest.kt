/*
 * Sends a peer-to-peer hands-up message to peerId in group gid, tagged with CODE_HANDS_UP.
 */
package viewmodel.detail.requests

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.requestbody.PeerMsgBody
import com.valtemex.melody.im.rtm.CommonMsg
import com.valtemex.melody.im.rtm.RtmCode
import com.valtemex.melody.utils.extension.dataConvert

/**
 * handsUp passes straight to genHandsUpMsg; if that or toJson yields null, "{}" is sent.
 */
suspend fun HandUpRequest(peerId: Long, handsUp: Int, gid: Long) = RequestManager.getInstance().apiService
        .sendP2PMsg(PeerMsgBody(peerId, CommonMsg.genHandsUpMsg(handsUp)?.toJson()?:"{}", RtmCode.CODE_HANDS_UP, gid ))
        .dataConvert()
