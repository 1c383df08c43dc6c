package com.valtemex.melody.api.restapi

import com.valtemex.melody.api.restapi.model.DetailRoomBean
import com.valtemex.melody.api.restapi.requestbody.RoomBody
import com.valtemex.melody.utils.extension.dataConvert

/**
 * Loads rooms from the server.
 */
object RoomRepository {

    /**
     * The room's detail, or null when the call fails or the server has no such room.
     */
    suspend fun getRoomDetail(roomId: Long): DetailRoomBean? {
        return try {
            val response = RequestManager.getInstance().apiService.getLivingRoomDetail(RoomBody(roomId)).dataConvert()
            if (response.isSuccess) response.result else null
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }
}
