/*
 * Fetches a room's share QR code by sending its id in a QrQueryBody and converting the response
 * into a WrapResult.
 */
package viewmodel.detail.requests

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.QrCodeBean
import com.valtemex.melody.api.restapi.requestbody.QrQueryBody
import com.valtemex.melody.utils.extension.dataConvert

suspend fun queryRoomShareQrcode(roomId: Long): WrapResult<QrCodeBean> {
    return RequestManager.getInstance().apiService.getRoomQrCode(QrQueryBody(roomId)).dataConvert()
}
