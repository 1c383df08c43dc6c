/*
 * Asks the server to end the live room roomId and returns the response after dataConvert.
 */
package viewmodel.detail.requests

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.requestbody.RoomBody
import com.valtemex.melody.utils.extension.dataConvert

suspend fun endLiveRoomCall(roomId: Long) =
    RequestManager.getInstance().apiService.endLiveRoom(RoomBody(roomId)).dataConvert()
