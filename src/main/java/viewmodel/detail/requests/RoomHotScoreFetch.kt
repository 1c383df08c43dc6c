/*
 * Queries a room's hot score by wrapping the room id in a RoomBody and returning the converted API
 * response as a WrapResult.
 */
package viewmodel.detail.requests

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.HotScoreBean
import com.valtemex.melody.api.restapi.requestbody.RoomBody
import com.valtemex.melody.utils.extension.dataConvert

suspend fun queryRoomHotScore(roomId: Long): WrapResult<HotScoreBean> {
    val resp = RequestManager.getInstance().apiService.getRoomHotScore(RoomBody(roomId))
    return resp.dataConvert()
}
