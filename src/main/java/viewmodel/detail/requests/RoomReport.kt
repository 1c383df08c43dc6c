/*
 * Reports one room by posting a RoomBody that holds only its id, and returns dataConvert's result
 * for the response.
 */
package viewmodel.detail.requests

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.requestbody.RoomBody
import com.valtemex.melody.utils.extension.dataConvert

class RoomReport(private val roomId: Long) {
    suspend operator fun invoke() = dataConvert(
        RequestManager.getInstance().apiService.reportRoom(
            RoomBody(roomId)
        )
    )
}
