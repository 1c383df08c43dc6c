/*
 * Fetches the speaker list for one room by wrapping its id in a RoomBody, and returns
 * dataConvert's result for the response.
 */
package viewmodel.detail.requests

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.requestbody.RoomBody
import com.valtemex.melody.utils.extension.dataConvert

class SpeakerListFetch(private val roomId: Long) {
    suspend operator fun invoke() = dataConvert(
        RequestManager.getInstance().apiService.getSpeakerList(
            RoomBody(roomId)
        )
    )
}
