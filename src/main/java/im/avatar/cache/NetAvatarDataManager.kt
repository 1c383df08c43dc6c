/*
 * Fills a local user table and the shared in-memory map EmUserDataManager.userHashMap with
 * nicknames and avatars for chat conversations. Each flow first checks the database for every
 * conversation key. It then fetches only the missing users from the server in one batch request
 * and inserts the returned rows. After that it loads rows for keys the memory map still lacks. The
 * database must be written before the memory refresh, because that refresh reads back the rows
 * just inserted.
 */
package im.avatar.cache

import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.valtemex.melody.MainApplication
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.HxUserBean
import com.valtemex.melody.api.restapi.model.HxUserListBean
import com.valtemex.melody.api.restapi.requestbody.HxUidListBody
import com.valtemex.melody.utils.db.LocalEmUserBean
import com.valtemex.melody.utils.db.em_user.EmUserDataManager
import com.valtemex.melody.utils.db.em_user.EmUserInfoDao
import com.valtemex.melody.utils.extension.dataConvert
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object NetAvatarDataManager {
    /**
     * Resolved once, the first time this object is accessed, from the application's database, and
     * shared by every method below.
     */
    val emUserInfoDao: EmUserInfoDao = MainApplication.getInstance().database.emUserInfoDao()

    /**
     * 根据聊天会话列表的数据，查询对应的用户头像和昵称数据
     *
     * @param conversations 聊天会话列表
     */
    suspend fun queryAvatarNetData(conversations: Map<String, EMConversation>) {
        // The first list holds conversation keys that have no database row and so need a server
        // fetch. The second holds keys absent from the memory map.
        val needUpdateHxUiList = arrayListOf<String>()
        val refreshLocalUidList = arrayListOf<String>()
        val entries = conversations.entries.iterator()


        // Conversation keys are treated as user ids. For example, with conversations a, b and c
        // and only a stored, b and c are requested.
        while (entries.hasNext()) {
            val next = entries.next()
            val hxUid = next.key
            val queryResult = emUserInfoDao.queryHxUid(hxUid)
            if (queryResult == null) {
                needUpdateHxUiList.add(hxUid)
            }
        }
        // If every key already has a row, the method returns here. The memory map is then not
        // refreshed by this call, even for keys it lacks.
        if (needUpdateHxUiList.isEmpty()) {
            return
        }

        // runCatching catches any exception from the request or from dataConvert, so a network
        // failure becomes a null result below instead of propagating to the caller.
        val netData = kotlin.runCatching {
            RequestManager.getInstance().apiService
                .getHxUserInfosList(HxUidListBody(needUpdateHxUiList))
                .dataConvert()
        }

        val hxUserListBean: WrapResult<HxUserListBean>? = netData.getOrNull()
        if (hxUserListBean == null) {
            return
        }
        // Rows are written only for a successful result with a body. Otherwise execution still
        // continues to the memory refresh, using whatever rows already exist.
        if (hxUserListBean.isSuccess() && hxUserListBean.getResult() != null) {
            val data = hxUserListBean.result!!
            val list = data.list
            for (hxUserBean in list) {
                val insertData =
                    LocalEmUserBean(
                        hxUserBean.hxUid,
                        nickname = hxUserBean.nickname,
                        avatar = hxUserBean.avatar
                    )
                // Users the server does not return get no row, so they are requested again on the
                // next call.
                emUserInfoDao.insert(insertData)
            }
        }


        // This second pass runs after the inserts so that newly stored users can be loaded into
        // memory.
        val entriesAgain = conversations.entries.iterator()
        while (entriesAgain.hasNext()) {
            val next = entriesAgain.next()
            val hxUid = next.key
            val hasData = EmUserDataManager.userHashMap.containsKey(hxUid)
            if (hasData.not()) {
                refreshLocalUidList.add(hxUid)
            }
        }

        for (hxUid in refreshLocalUidList) {
            val emUserBean = emUserInfoDao.getEmUserBean(hxUid)
            // Keys with no row are skipped, so the map only gains entries backed by the database.
            if (emUserBean != null)
                EmUserDataManager.userHashMap[hxUid] = emUserBean
        }
    }


    /**
     * 从所有的地方获取会话数据的用户信息
     * 1. 去远程服务器拿到对应的数据，然后存到本地数据库
     * 2. 去本地数据库拿到对应的数据，然后刷新内存当中的内存数据
     *
     */
    fun queryAvatarNetDataFromAllPlace(onDataLoadFinished: () -> Unit = {}) {
        // Runs the same steps as queryAvatarNetData on the IO dispatcher without blocking the
        // caller. On every exit path, onDataLoadFinished is posted to the Main dispatcher.
        GlobalScope.launch(Dispatchers.IO) {
            val chatManager = EMClient.getInstance().chatManager()
            // Conversations are read from the chat SDK here rather than passed in by the caller.
            val conversations = chatManager.allConversations
            val needUpdateHxUiList = arrayListOf<String>()
            val refreshLocalUidList = arrayListOf<String>()
            val entries = conversations.entries.iterator()


            while (entries.hasNext()) {
                val next = entries.next()
                val hxUid = next.key
                val queryResult = emUserInfoDao.queryHxUid(hxUid)
                if (queryResult == null) {
                    needUpdateHxUiList.add(hxUid)
                }
            }
            if (needUpdateHxUiList.isEmpty()) {
                    // Unlike queryAvatarNetData, this path still reports completion when nothing
                    // needs fetching.
                    GlobalScope.launch(Dispatchers.Main) {
                        onDataLoadFinished.invoke()
                    }
                return@launch
            }

            val netData = kotlin.runCatching {
                RequestManager.getInstance().apiService
                    .getHxUserInfosList(HxUidListBody(needUpdateHxUiList))
                    .dataConvert()
            }

            val hxUserListBean: WrapResult<HxUserListBean>? = netData.getOrNull()
            // A failed request still reports completion, but it skips the memory refresh.
            if (hxUserListBean == null) {
                GlobalScope.launch(Dispatchers.Main) {
                    onDataLoadFinished.invoke()
                }
                return@launch
            }
            if (hxUserListBean.isSuccess() && hxUserListBean.getResult() != null) {
                val data = hxUserListBean.result!!
                val list = data.list
                for (hxUserBean in list) {
                    val insertData =
                        LocalEmUserBean(
                            hxUserBean.hxUid,
                            nickname = hxUserBean.nickname,
                            avatar = hxUserBean.avatar
                        )
                    emUserInfoDao.insert(insertData)
                }
            }


            val entriesAgain = conversations.entries.iterator()
            while (entriesAgain.hasNext()) {
                val next = entriesAgain.next()
                val hxUid = next.key
                val hasData = EmUserDataManager.userHashMap.containsKey(hxUid)
                if (hasData.not()) {
                    refreshLocalUidList.add(hxUid)
                }
            }

            // If every conversation is already in memory, no database reads are made.
            if (refreshLocalUidList.isEmpty()) {
                    GlobalScope.launch(Dispatchers.Main) {
                        onDataLoadFinished.invoke()
                    }
                return@launch
            }
            for (hxUid in refreshLocalUidList) {
                val emUserBean = emUserInfoDao.getEmUserBean(hxUid)
                if (emUserBean != null)
                    EmUserDataManager.userHashMap[hxUid] = emUserBean
            }
            GlobalScope.launch(Dispatchers.Main){
                onDataLoadFinished.invoke()
            }
        }
    }


    /**
     * 查询这个会话数据是否有用户的数据，如果没有，就将用户的信息存到数据库及内存
     */
    fun queryIfThisConversationHasData(
        hxUid: String,
        hxUserBean: HxUserBean,
        onDataLoadFinished: (Boolean) -> Unit = {}
    ) {
        // The given hxUserBean is used directly, with no server request.
        GlobalScope.launch(Dispatchers.IO) {
            val resUid = emUserInfoDao.queryHxUid(hxUid)
            // A row is inserted only when none exists, so an existing nickname or avatar in the
            // database is not replaced.
            if (resUid == null) {
                val bean = LocalEmUserBean(
                    hxUserBean.hxUid,
                    hxUserBean.nickname,
                    hxUserBean.avatar
                )
                emUserInfoDao.insert(bean)
            }

            // The map is keyed by the hxUid parameter, while the stored bean takes its id from
            // hxUserBean.hxUid.
            val hasData = EmUserDataManager.userHashMap.containsKey(hxUid)
            if (!hasData) {
                EmUserDataManager.userHashMap[hxUid] =
                    LocalEmUserBean(
                        hxUserBean.hxUid,
                        nickname = hxUserBean.nickname,
                        avatar = hxUserBean.avatar
                    )

                // The callback runs only when the user was missing from memory. In that case its
                // argument is always true.
                GlobalScope.launch(Dispatchers.Main){
                    onDataLoadFinished.invoke(!hasData)
                }
            }
        }
    }
}
