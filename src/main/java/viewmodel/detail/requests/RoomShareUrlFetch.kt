/*
 * Gets a room's share URL by sending its id in a RoomBody to the API service and converting the
 * response into a WrapResult.
 */
package viewmodel.detail.requests

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.ShareUrlBean
import com.valtemex.melody.api.restapi.requestbody.RoomBody
import com.valtemex.melody.utils.extension.dataConvert

suspend fun getRoomShareUrl(roomId: Long): WrapResult<ShareUrlBean> {
    val body = RoomBody(roomId)
    val resp = RequestManager.getInstance().apiService.getShareUrl(body)
    return resp.dataConvert()
}
