/*
 * Loads a room's barrage list from the API service, passed through dataConvert.
 */
package viewmodel.detail.requests

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.utils.extension.dataConvert

/**
 * Calls getDanmakuList and passes roomId and lastMessageId through unchanged.
 */
suspend fun getBarrageList(roomId: Long, lastMessageId:Long) = dataConvert(
    RequestManager.getInstance().getApiService().getDanmakuList(
        roomId, lastMessageId))
