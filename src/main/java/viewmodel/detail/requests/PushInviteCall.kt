/*
 * Sends all of userIds together with roomId in one request through the getDetailInviteFriends
 * endpoint and returns the response after dataConvert.
 */
package viewmodel.detail.requests

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.requestbody.RoomInviteBody
import com.valtemex.melody.utils.extension.dataConvert

suspend fun pushInviteCall(userIds: List<Long>, roomId: Long) =
    RequestManager.getInstance().apiService.getDetailInviteFriends(
        RoomInviteBody(
            userIds = userIds,
            roomId = roomId
        )
    ).dataConvert()
