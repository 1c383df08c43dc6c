/*
 * Fetches Agora tokens for a channel from the API service and returns the call result passed
 * through dataConvert.
 */
package viewmodel.detail.requests

import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.requestbody.AgoraTokenBody
import com.valtemex.melody.utils.extension.dataConvert

/**
 * The request body takes rtcUid and rtmUid from AccountManager.currentUserInfo.ext at call time,
 * not from the parameters.
 */
suspend fun getAgoraTokens(channelName:String, tokenType:Int) = dataConvert(
    RequestManager.getInstance().getApiService().getAgoraTokens(
        AgoraTokenBody(channelName, AccountManager.currentUserInfo.ext.rtcUid, AccountManager.currentUserInfo.ext.rtmUid, tokenType)
    )
)
