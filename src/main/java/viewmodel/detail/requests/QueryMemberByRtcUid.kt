/*
 * Looks up one room member from the API service by room id and uid, passed through dataConvert.
 */
package viewmodel.detail.requests

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.requestbody.RoomUserBody
import com.valtemex.melody.utils.extension.dataConvert

/**
 * Sends the room id and the Int uid together in a RoomUserBody to getMember.
 */
suspend fun queryMemberByRtcUid(roomId:Long, uid:Int) = dataConvert(
    RequestManager.getInstance().getApiService().getMember(
    RoomUserBody(roomId, uid)
))
