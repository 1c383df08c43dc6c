/*
 * Queries the statistics of an ended room from the API service, with the result passed through
 * dataConvert.
 */
package viewmodel.detail.requests

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.requestbody.RoomBody
import com.valtemex.melody.utils.extension.dataConvert

/**
 * Sends the room id wrapped in a RoomBody to getEndRoomStats.
 */
suspend fun queryEndLiveRoomState(roomId: Long) = dataConvert(
    RequestManager.getInstance().getApiService().getEndRoomStats(
        RoomBody(roomId)
    ))
