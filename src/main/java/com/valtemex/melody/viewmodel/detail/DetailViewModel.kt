package com.valtemex.melody.viewmodel.detail

import app.gift.base.BaseViewModel
import com.valtemex.melody.api.restapi.MutableRequestLiveData
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.model.ChatMessageListBean
import com.valtemex.melody.api.restapi.model.DetailRoomBean
import com.valtemex.melody.api.restapi.model.EndBean
import com.valtemex.melody.api.restapi.model.GifGroupInfoBean
import com.valtemex.melody.api.restapi.model.MusicListBean
import com.valtemex.melody.api.restapi.model.RoomMembersBean
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.utils.extension.request
import viewmodel.detail.requests.ChatMsgHandler
import viewmodel.detail.requests.HandUpRequest
import viewmodel.detail.requests.HandsDownRequest
import viewmodel.detail.requests.SendToEndBroadcastRequest
import viewmodel.detail.requests.endLiveRoomCall
import viewmodel.detail.requests.getDetailRoomData
import viewmodel.detail.requests.getMusicList
import viewmodel.detail.requests.queryLastChatMessage
import viewmodel.detail.requests.queryListenersData
import viewmodel.detail.requests.refuseOpenMic

/**
 * 直播间
 *
 * State of the live room a screen shows: the room detail, its listeners, the chat messages of its
 * chat room, hands up for the mic, and the room's music and GIFs. Each request posts its result
 * into the live data that belongs to it.
 */
open class DetailViewModel : BaseViewModel() {

    /**
     * 房间详情
     */
    val roomLiveData = MutableRequestLiveData<DetailRoomBean>()

    /**
     * Delivers the messages of the room's chat room to the chat list.
     */
    val msgHandler = ChatMsgHandler()

    private val roomMembersLiveData = MutableRequestLiveData<RoomMembersBean>()
    private val micLiveData = MutableRequestLiveData<Any>()
    private val endRoomLiveData = MutableRequestLiveData<EndBean>()
    private val musicListLiveData = MutableRequestLiveData<MusicListBean>()
    private val gifLiveData = MutableRequestLiveData<GifGroupInfoBean>()
    private val latestChatLiveData = MutableRequestLiveData<ChatMessageListBean>()

    /**
     * Reloads the detail of the room into roomLiveData (hot score, members, state).
     */
    fun updateRoomId(roomId: Long) = request(roomLiveData) {
        getDetailRoomData(roomId)
    }

    /**
     * The host leaves the room: the live is ended and everyone in the room is told it ended.
     */
    fun leaveRoom(roomId: Long) = request(endRoomLiveData) {
        val result = endLiveRoomCall(roomId)
        if (result.isSuccess) {
            SendToEndBroadcastRequest(roomId)()
        }
        result
    }

    /**
     * 结束直播的结果
     */
    fun endRoomResult() = endRoomLiveData

    /**
     * 举手申请上麦: tells the host (ownerId) that this listener asks for the mic at pos.
     */
    fun requestMic(pos: Int, roomId: Long, ownerId: Long) = request(micLiveData) {
        HandUpRequest(ownerId, pos, roomId)
    }

    /**
     * 取消申请上麦
     */
    fun cancelRequestMic(ownerId: Long, roomId: Long) = request(micLiveData) {
        HandsDownRequest(ownerId, roomId)
    }

    /**
     * 拒绝上麦: tells the host (ownerId) that this listener turns the invitation to speak down.
     */
    fun disagreeBroadcast(roomId: Long, ownerId: Long) = request(micLiveData) {
        refuseOpenMic(ownerId, roomId)
    }

    /**
     * 房间最近的聊天消息, shown when the chat opens
     */
    fun latestChatMessages(): MutableRequestLiveData<ChatMessageListBean> = latestChatLiveData

    fun loadLatestChatMessages(roomId: Long) = request(latestChatLiveData) {
        queryLastChatMessage(roomId)
    }

    /**
     * 房间听众列表
     */
    fun roomMembers() = roomMembersLiveData

    fun loadRoomMembers(roomId: Long, page: Int) = request(roomMembersLiveData) {
        queryListenersData(roomId, page)
    }

    /**
     * 音乐列表, unfiltered
     */
    fun getMusicListData() = musicListLiveData

    fun loadPage(page: Int) = request(musicListLiveData) {
        getMusicList(page, "")
    }

    /**
     * 动图列表 of the group a GIF panel shows
     */
    fun gifGroupLiveData() = gifLiveData

    fun loadGifs(groupId: Long, pageIndex: Int) = request(gifLiveData) {
        RequestManager.getInstance().apiService.getGifList(groupId, pageIndex).dataConvert()
    }

    override fun onCleared() {
        super.onCleared()
        msgHandler.release()
    }
}
