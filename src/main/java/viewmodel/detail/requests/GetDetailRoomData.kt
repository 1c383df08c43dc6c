/*
 * Fetches a living room's details from the API service and returns the result passed through
 * dataConvert.
 */
package viewmodel.detail.requests

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.requestbody.RoomBody
import com.valtemex.melody.utils.extension.dataConvert

/**
 * Only the room id goes into the request, wrapped in a RoomBody.
 */
suspend fun getDetailRoomData(roomId:Long) = dataConvert(
    RequestManager.getInstance().getApiService().getLivingRoomDetail(
    RoomBody(roomId))
)
