package com.valtemex.melody.ui.column

import app.gift.base.BaseViewModel
import com.valtemex.melody.api.restapi.MutableRequestLiveData
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.CreateRoomBean
import com.valtemex.melody.api.restapi.requestbody.CreateRoomBody
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.utils.extension.request
import viewmodel.detail.requests.BeginLiveRoomRequest
import viewmodel.detail.requests.pushInviteCall

/**
 * 创建直播间
 */
class CreateLivingViewModel : BaseViewModel() {

    /**
     * The room made and started, or why not.
     */
    val createResult = MutableRequestLiveData<CreateRoomBean>()

    /**
     * Makes the room and starts its live at once; the friends chosen are then told of it (a
     * failed notice does not stop the room).
     */
    fun createAndBegin(body: CreateRoomBody, friendIds: List<Long>) = request(createResult) {
        val created = RequestManager.getInstance().apiService.createRoom(body).dataConvert()
        val room = created.result
        if (!created.isSuccess || room == null) {
            return@request created
        }
        val begun = BeginLiveRoomRequest(room.id)()
        if (!begun.isSuccess) {
            return@request WrapResult<CreateRoomBean>(begun.exception)
        }
        if (friendIds.isNotEmpty()) {
            runCatching { pushInviteCall(friendIds, room.id) }
        }
        created
    }
}
