package com.valtemex.melody.viewmodel.detail

import com.valtemex.melody.account.UserInfo
import com.valtemex.melody.api.restapi.MutableRequestLiveData
import com.valtemex.melody.api.restapi.model.UserBean
import com.valtemex.melody.utils.extension.request
import com.valtemex.melody.utils.log.TrendLog
import viewmodel.detail.requests.closeUserMic

/**
 * 直播间用户卡片
 *
 * What the host does from the card of someone in the room.
 */
class SenderProfileViewModel : DetailViewModel() {

    private val muteLiveData = MutableRequestLiveData<Any>()

    /**
     * 禁麦的结果
     */
    fun muteResult() = muteLiveData

    /**
     * 关麦禁言: account (the host) turns off upInfo's mic in the room the player is in.
     */
    fun muteUser(account: UserInfo, upInfo: UserInfo) = request(muteLiveData) {
        TrendLog.i("SenderProfileViewModel", "${account.userId} mutes ${upInfo.userId}")
        closeUserMic(UserBean(upInfo.userId, upInfo.nickname, upInfo.avatar, upInfo.role, upInfo.gender))
    }
}
