/*
 * Fetches a room's latest chat message from the API service, passed through dataConvert.
 */
package viewmodel.detail.requests

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.utils.extension.dataConvert

/**
 * Passes the room id directly, with no request body wrapper.
 */
suspend fun queryLastChatMessage(roomId: Long) = dataConvert(
    RequestManager.getInstance().getApiService().getLatestChatMessage(
    roomId))
