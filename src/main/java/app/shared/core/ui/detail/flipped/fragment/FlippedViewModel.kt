/*
 * Wraps three server calls for the same room id, each feeding one live data that the flipped page
 * observes: loadDetail once when the page is created, queryTime every SYNC_SECONDS of its
 * countdown, and endCall on a confirmed hang up or when the count reaches zero.
 */
package app.shared.core.ui.detail.flipped.fragment

import app.gift.base.BaseViewModel
import com.valtemex.melody.api.restapi.MutableRequestLiveData
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.model.detail.FlippedDetailRoomBean
import com.valtemex.melody.api.restapi.model.detail.FlippedEndBean
import com.valtemex.melody.api.restapi.model.detail.FlippedQueryTimeBean
import com.valtemex.melody.api.restapi.requestbody.RoomBody
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.utils.extension.request

/**
 * 心动连麦
 *
 * The call of a flipped room: its two users and time, the time left as the server counts it, and
 * the end of the call.
 */
class FlippedViewModel : BaseViewModel() {

    val detailLiveData = MutableRequestLiveData<FlippedDetailRoomBean>()
    /**
     * The page takes remainingTime from this only when the answer succeeded and started is true,
     * and it then replaces the local count.
     */
    val timeLiveData = MutableRequestLiveData<FlippedQueryTimeBean>()
    val endLiveData = MutableRequestLiveData<FlippedEndBean>()

    fun loadDetail(roomId: Long) = request(detailLiveData) {
        RequestManager.getInstance().apiService.getFlippedRoomDetail(RoomBody(roomId)).dataConvert()
    }

    fun queryTime(roomId: Long) = request(timeLiveData) {
        RequestManager.getInstance().apiService.queryFlippedTime(RoomBody(roomId)).dataConvert()
    }

    /**
     * On success the page leaves all channels and finishes; on failure it only shows a toast, so
     * the call goes on.
     */
    fun endCall(roomId: Long) = request(endLiveData) {
        RequestManager.getInstance().apiService.endFlippedRoom(RoomBody(roomId)).dataConvert()
    }
}
