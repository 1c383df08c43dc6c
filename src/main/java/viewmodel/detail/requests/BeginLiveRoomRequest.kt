/*
 * Asks the server to begin the live room for roomId, sending it in a RoomBody and converting the
 * reply into a WrapResult.
 */
package viewmodel.detail.requests

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.requestbody.RoomBody
import com.valtemex.melody.utils.extension.dataConvert

class BeginLiveRoomRequest(
    private val roomId: Long,
) {

    suspend operator fun invoke(): WrapResult<Any> {
        // Instances are called like functions because invoke is an operator.
        return RequestManager.getInstance().apiService.beginLiveRoom(
            RoomBody(
                roomId
            )
        ).dataConvert()
    }

}
