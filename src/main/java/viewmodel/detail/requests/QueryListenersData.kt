/*
 * Loads one page of a room's members from the API service, passed through dataConvert.
 */
package viewmodel.detail.requests

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.requestbody.RoomPageBody
import com.valtemex.melody.utils.extension.dataConvert

/**
 * Sends the room id and page number together in a RoomPageBody.
 */
suspend fun queryListenersData(roomId:Long, page:Int) = dataConvert(
    RequestManager.getInstance().getApiService().queryRoomMembers(
    RoomPageBody(roomId, page)))
