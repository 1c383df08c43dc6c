/*
 * Sends the mute-all-user message built by CommonMsg to group gid through sendGroupMsg, tagged
 * with CODE_MUTE_USER.
 */
package viewmodel.detail.requests

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.requestbody.GroupMsgBody
import com.valtemex.melody.im.rtm.CommonMsg
import com.valtemex.melody.im.rtm.RtmCode
import com.valtemex.melody.utils.extension.dataConvert

/**
 * gid fills two body fields; if toJson yields null, the message text falls back to "{}".
 */
suspend fun CloseAllUserMicRequest(gid: Long) = RequestManager.getInstance().apiService
        .sendGroupMsg(GroupMsgBody(gid, CommonMsg.genMuteAllUser().toJson() ?: "{}", RtmCode.CODE_MUTE_USER, gid))
        .dataConvert()
