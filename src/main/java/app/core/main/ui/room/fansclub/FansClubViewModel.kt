/*
 * Holds one request LiveData and one load method per fans club call. Each method runs its API call
 * through request with its own LiveData, and the pages observe that LiveData for the result. The
 * fragments get this view model with ViewModelProvider(this), so each page has its own instance
 * and its own results.
 */
package app.core.main.ui.room.fansclub

import app.gift.base.BaseViewModel
import com.valtemex.melody.api.restapi.MutableRequestLiveData
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.model.FansClubInfo
import com.valtemex.melody.api.restapi.model.fansclub.FansClubInterests
import com.valtemex.melody.api.restapi.model.fansclub.FansClubMemberList
import com.valtemex.melody.api.restapi.model.fansclub.FansClubPrivilegeList
import com.valtemex.melody.api.restapi.model.fansclub.FansClubTasksResultBean
import com.valtemex.melody.api.restapi.model.fansclub.JoinedFansClubList
import com.valtemex.melody.api.restapi.requestbody.HostPageBody
import com.valtemex.melody.api.restapi.requestbody.PageBody
import com.valtemex.melody.api.restapi.requestbody.UserRoomBody
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.utils.extension.request

/**
 * 粉丝团
 *
 * A host's fans club as a fan sees it (what it gives, joining, the tasks that raise the
 * intimacy), its members, the clubs the signed-in user joined, the club a host has, and the
 * privileges of a club's levels.
 */
class FansClubViewModel : BaseViewModel() {

    val interestsLiveData = MutableRequestLiveData<FansClubInterests>()
    /**
     * Typed Any; the join page reads only isSuccess and exception from it.
     */
    val joinLiveData = MutableRequestLiveData<Any>()
    val tasksLiveData = MutableRequestLiveData<FansClubTasksResultBean>()
    val membersLiveData = MutableRequestLiveData<FansClubMemberList>()
    val myClubLiveData = MutableRequestLiveData<FansClubInfo>()
    val joinedLiveData = MutableRequestLiveData<JoinedFansClubList>()
    val privilegesLiveData = MutableRequestLiveData<FansClubPrivilegeList>()

    /**
     * Shared by the join and level pages, which read the club, its owner, its rights and the
     * member's info from it.
     */
    fun loadInterests(ownerId: Long) = request(interestsLiveData) {
        RequestManager.getInstance().apiService.getFansClubInterests(ownerId).dataConvert()
    }

    /**
     * Joins ownerId's club from the room roomId; joining costs the club's joinCoin.
     */
    fun join(ownerId: Long, roomId: Long) = request(joinLiveData) {
        // UserRoomBody carries the host first, then the room.
        RequestManager.getInstance().apiService.joinFansClub(UserRoomBody(ownerId, roomId)).dataConvert()
    }

    fun loadTasks(ownerId: Long) = request(tasksLiveData) {
        RequestManager.getInstance().apiService.getFansClubTasks(ownerId).dataConvert()
    }

    /**
     * pageIndex comes from the caller and goes into the body unchanged, together with the owner.
     */
    fun loadMembers(ownerId: Long, pageIndex: Int) = request(membersLiveData) {
        RequestManager.getInstance().apiService.getFansClubMembers(HostPageBody(ownerId, pageIndex)).dataConvert()
    }

    fun loadMyClub() = request(myClubLiveData) {
        RequestManager.getInstance().apiService.getMyFansClub().dataConvert()
    }

    fun loadJoined(pageIndex: Int) = request(joinedLiveData) {
        RequestManager.getInstance().apiService.getJoinedFansClubs(PageBody(pageIndex)).dataConvert()
    }

    fun loadPrivileges(ownerId: Long) = request(privilegesLiveData) {
        RequestManager.getInstance().apiService.getFansClubPrivileges(ownerId).dataConvert()
    }
}
