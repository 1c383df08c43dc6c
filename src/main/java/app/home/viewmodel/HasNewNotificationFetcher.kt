/*
 * Asks the API service whether there are new notifications, sending the id and count fixed at
 * construction on every fetch.
 */
package app.home.viewmodel

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.utils.extension.dataConvert

class HasNewNotificationFetcher(private val id: Long, private val count: Int) {
    suspend fun fetch() = dataConvert(
        RequestManager.getInstance().apiService.getHasNewNotification(
            id,
            count
        )
    )  // 是否有新的通知
}
