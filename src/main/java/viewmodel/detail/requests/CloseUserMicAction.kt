package viewmodel.detail.requests

import app.player.PlayerManager
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.model.UserBean
import com.valtemex.melody.api.restapi.requestbody.PeerMsgBody
import com.valtemex.melody.im.rtm.CommonMsg
import com.valtemex.melody.im.rtm.RtmCode
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.viewmodel.detail.DetailViewModel

/**
 * 关麦禁言
 */
suspend fun DetailViewModel.closeUserMic(
    user: UserBean
) = RequestManager.getInstance().apiService.sendP2PMsg(
    PeerMsgBody(
        user.userId,
        CommonMsg.genMuteUser(user).toJson() ?: "{}",
        RtmCode.CODE_MUTE_USER,
        PlayerManager.getChannelInfo()?.id ?: 0L
    )
).dataConvert()
