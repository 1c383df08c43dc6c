/*
 * Loads notification groups and per-group notification pages, either from the server or from the
 * local database, and publishes the results through live data. getGroups builds its request from
 * the group list cached in KVPrefs plus the first stored row of each group. It then caches the new
 * answer, so each call feeds the next one. Database writes (insert, mark read, hide) run in
 * viewModelScope on the IO dispatcher and publish nothing.
 */
package app.home.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.gift.base.BaseViewModel
import com.google.gson.Gson
import com.valtemex.melody.MainApplication
import com.valtemex.melody.api.restapi.MutableRequestLiveData
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.notification.NotificationGroup
import com.valtemex.melody.api.restapi.model.notification.NotificationsBean
import com.valtemex.melody.api.restapi.requestbody.NotificationGroupBody
import com.valtemex.melody.api.restapi.requestbody.NotificationRequestBody
import com.valtemex.melody.api.restapi.requestbody.PageBody
import com.valtemex.melody.api.restapi.model.notification.NotificationResultBean
import com.valtemex.melody.utils.KVPrefs
import com.valtemex.melody.utils.db.NotificationBean
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.utils.extension.request
import com.valtemex.melody.utils.log.TrendLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NotificationViewModel : BaseViewModel() {
    val groupsLiveData = MutableLiveData<WrapResult<*>>()

    private val localNotificationsLiveData = MutableRequestLiveData<List<NotificationBean>>()
    private val netNotificationsLiveData = MutableRequestLiveData<NotificationsBean>()

    fun localNotificationsState() = localNotificationsLiveData

    fun netNotificationsState() = netNotificationsLiveData

    /**
     * One page of a group's notifications from the server.
     */
    fun loadNetNotifications(groupId: Long, page: Int) = request(netNotificationsLiveData) {
        getGroupListASync(groupId, page)
    }

    /**
     * One page of a group's notifications from the database, LOCAL_PAGE_SIZE rows a page.
     */
    fun loadLocalNotifications(groupId: Long, page: Int) = request(localNotificationsLiveData) {
        // The offset is (page - 1) * LOCAL_PAGE_SIZE, so pages are 1-based: page 1 reads rows 0–19
        // and page 3 reads rows 40–59. Page 0 would pass an offset of -20.
        withContext(Dispatchers.IO) {
            WrapResult(
                MainApplication.getInstance().database.notificationDao()
                    .queryPage(groupId, (page - 1) * LOCAL_PAGE_SIZE, LOCAL_PAGE_SIZE)
            )
        }
    }

    /**
     * Each group of the last answer with the newest notification stored for it, so the server
     * counts only what came after. Before the first answer no group is sent.
     */
    private fun buildGroupBody(): NotificationGroupBody {
        val cached = KVPrefs.getString("KEY_NOTIFICATION_GROUPS", "")
        // A missing or empty cache leaves groups null, so orEmpty() sends a body with an empty
        // group list.
        val groups = if (cached.isNullOrEmpty()) null else Gson().fromJson(cached, NotificationGroup::class.java)?.groups
        val dao = MainApplication.getInstance().database.notificationDao()
        return NotificationGroupBody(groups.orEmpty().map {
            // Takes the first row of the group's first page, which is the same order
            // loadLocalNotifications shows. A group with no stored rows sends id 0 and type 0.
            val last = dao.queryPage(it.groupId, 0, 1).firstOrNull()
            NotificationGroupBody.Groups(it.groupId, last?.id ?: 0L, last?.type ?: 0)
        })
    }

    /**
     * The second argument is always sent as 0L; only groupId and page vary between calls.
     */
    suspend fun getGroupListASync(groupId: Long, page: Int) = dataConvert(
        RequestManager.getInstance().getApiService()
            .getNotificationListByGroups(NotificationRequestBody(groupId, 0L, page))
    )

    fun getGroups() {
        viewModelScope.launch {
            // runCatching discards any failure from the database, network or JSON step, so
            // groupsLiveData gets no new value when a call fails.
            runCatching {
                // buildGroupBody reads preferences and runs a DAO query for each group, so it is
                // kept off the main thread.
                val body = withContext(Dispatchers.IO) {
                    buildGroupBody()
                }
                val resp = RequestManager.getInstance().getApiService().getNotificationGroups(body)
                // cache the raw group data before publishing it
                KVPrefs.putString("KEY_NOTIFICATION_GROUPS", Gson().toJson(resp.data))
                groupsLiveData.postValue(dataConvert(resp))
            }
        }
    }

    //直播动态
    suspend fun getLivingFollows(page: Int) = dataConvert(
        RequestManager.getInstance().getApiService().getLivingFollows(PageBody(page))
    )

    /**
     * The callback runs on the IO thread, and only after insertList returns. If the insert throws,
     * runCatching swallows the error and the callback never runs.
     */
    fun insertAllData(list: List<NotificationResultBean>, time: Long, callback: () -> Unit = {}) {
        viewModelScope.launch(Dispatchers.IO) {
            runCatching {
                MainApplication.getInstance().database.notificationDao()
                    .insertList(list.map { it.toNotificationBean(time) })
                callback()
            }
        }
    }

    fun setAllReadAsync(list: List<NotificationBean>) {
        viewModelScope.launch(Dispatchers.IO) {
            val dao = MainApplication.getInstance().database.notificationDao()
            // Only unread rows get a database write and a log line, so rows that are already read
            // cost nothing.
            list.forEach {
                if (!it.isRead) {
                    dao.setRead(it.id, true)
                    TrendLog.d("kova", "离开通知中心，标记已读 ${it.title}")
                }

            }
        }
    }

    /**
     * Only flags the row as hidden; nothing is posted, so callers must reload to see the change.
     */
    fun setHideAsync(id: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            MainApplication.getInstance().database.notificationDao().setHide(id, true)
        }
    }

    companion object {
        /**
         * Used both as the page's row limit and as the stride for the page offset.
         */
        const val LOCAL_PAGE_SIZE = 20
    }
}
