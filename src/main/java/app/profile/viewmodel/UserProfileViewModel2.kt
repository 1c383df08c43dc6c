/*
 * Issues the profile, social and room-listing requests for a user-profile screen, and each public
 * non-suspend method fills exactly one LiveData field. Most of these methods hand the request
 * helper a lambda that calls the API service and converts the response with dataConvert, along
 * with a target field, so callers observe the field instead of reading a return value. Follow and
 * unfollow also post the user id on LiveEventBus after a successful response, and loading the own
 * profile (null id) stores the result in AccountManager. Two suspend variants return the result
 * directly and skip the fields. Calls share no state apart from these fields and need no fixed
 * order.
 */
package app.profile.viewmodel

import app.gift.base.BaseViewModel
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.account.UserInfo
import com.valtemex.melody.api.restapi.MutableRequestLiveData
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.AvatarListBean
import com.valtemex.melody.api.restapi.model.FollowFansNumBean
import com.valtemex.melody.api.restapi.model.FollowResultBean
import com.valtemex.melody.api.restapi.model.InvitationBean
import com.valtemex.melody.api.restapi.model.MasterAudioList
import com.valtemex.melody.api.restapi.model.UserInfoInRoom
import com.valtemex.melody.api.restapi.model.UserPersonalBean
import com.valtemex.melody.api.restapi.model.UserRoomBean
import com.valtemex.melody.api.restapi.requestbody.PageBody
import com.valtemex.melody.api.restapi.requestbody.ReportBody
import com.valtemex.melody.api.restapi.requestbody.UmDeviceBody
import com.valtemex.melody.api.restapi.requestbody.UserIdBody
import com.valtemex.melody.api.restapi.requestbody.UserRoomBody
import com.valtemex.melody.utils.KVPrefs
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.utils.extension.request
import com.valtemex.melody.utils.liveeventbus.LiveEventBus

import androidx.lifecycle.MutableLiveData

class UserProfileViewModel2: BaseViewModel() {

    val userProfileObserver = MutableLiveData<WrapResult<UserInfo>>()
    val invitationObserver = MutableLiveData<WrapResult<InvitationBean>>()
    val followFansNumObserver = MutableLiveData<WrapResult<FollowFansNumBean>>()
    val followObserver = MutableLiveData<WrapResult<Any>>()
    val unfollowObserver = MutableLiveData<WrapResult<Any>>()
    val blockObserver = MutableLiveData<WrapResult<FollowResultBean>>()
    val unblockObserver = MutableLiveData<WrapResult<FollowResultBean>>()
    val reportObserver = MutableLiveData<WrapResult<Any>>()
    val bindUmengDeviceTokenObserver = MutableLiveData<WrapResult<Any>>()

    /**
     * These hold the listing and room results, each set only by the method that names it below.
     */
    val userAppointmentListObserver = MutableLiveData<WrapResult<UserRoomBean>>()
    val hostRoomObserver = MutableLiveData<WrapResult<UserRoomBean>>()
    val userCurrentObserver = MutableLiveData<WrapResult<UserPersonalBean>>()
    val replayListObserver = MutableLiveData<WrapResult<MasterAudioList>>()
    /**
     * These two use MutableRequestLiveData rather than MutableLiveData wrapping a WrapResult, so
     * their observers see the type that wrapper provides.
     */
    val avatarsObserver = MutableRequestLiveData<AvatarListBean>()
    val userInfoInRoomObserver = MutableRequestLiveData<UserInfoInRoom>()

    /**
     * When no userId is given, 0 is passed to the endpoint as is.
     */
    fun requestHostRooms(pageIndex: Int, userId: Long = 0) {
        request(this, hostRoomObserver) {
            RequestManager.getInstance().apiService.getLivingRoomByHost(pageIndex, userId).dataConvert()
        }
    }

    fun requestReplayList(userId: Long, pageNo: Int) {
        request(this, replayListObserver) {
            val response = RequestManager.getInstance().apiService.getAudioListByMaster(userId, pageNo).dataConvert()
            response
        }
    }

    fun requestUnblock(userId: Long) {
        request(this, unblockObserver) {
            RequestManager.getInstance().apiService.unblock(UserIdBody(userId)).dataConvert()
        }
    }

    /**
     * On failure no event is posted, but the response still goes to unfollowObserver so the UI can
     * react.
     */
    fun requestUnfollow(userId: Long) {
        request(this, unfollowObserver) {
            val response = RequestManager.getInstance().apiService.unfollow(UserIdBody(userId)).dataConvert()
            if (response.isSuccess()) {
                // Other screens listening on "unfollow_user" receive the id, for example 42 after
                // unfollowing user 42.
                LiveEventBus.get().with("unfollow_user").postValue(userId)
            }
            response
        }
    }

    fun requestUserAppoint(pageIndex: Int) {
        request(this, userAppointmentListObserver) {
            RequestManager.getInstance().apiService.getBookedList(PageBody(pageIndex)).dataConvert()
        }
    }

    fun requestUserInRoomAsync(userId: Long, roomId: Long) {
        request(this, userInfoInRoomObserver) {
            RequestManager.getInstance().apiService.getUserInfoInRoom(UserRoomBody(userId, roomId)).dataConvert()
        }
    }

    /**
     * This skips the request helper and every observer. It must run inside a coroutine and returns
     * null when the converted response has no result.
     */
    suspend fun requestUserInfoInRoomSync(userId: Long, roomId: Long): UserInfoInRoom? {
        return RequestManager.getInstance().apiService.getUserInfoInRoom(UserRoomBody(userId, roomId)).dataConvert().result
    }

    /**
     * A null userId means the signed-in user. That case calls the no-argument endpoint and is the
     * only branch that updates AccountManager.
     */
    fun requestUserProfile(userId: Long?) {
        request(this, userProfileObserver) {
            if (userId != null) {
                RequestManager.getInstance().apiService.getUserProfile(UserIdBody(userId)).dataConvert()
            } else {
                val response = RequestManager.getInstance().apiService.getUserProfile().dataConvert()
                // Requiring isSuccess keeps a failed response from replacing the cached account
                // info, even if it carries a body.
                if (response.isSuccess() && response.result != null) {
                    response.result?.let {
                        AccountManager.setCurrentUserInfo(it)
                    }
                }
                response
            }
        }
    }

    suspend fun requestUserProfileSync(userId: Long?): UserInfo? {
        // This follows requestUserProfile's branching. It returns response.result without checking
        // isSuccess, so a failed response that still has a result is returned but not cached.
        return if (userId != null) {
            RequestManager.getInstance().apiService.getUserProfile(UserIdBody(userId)).dataConvert().result
        } else {
            val response = RequestManager.getInstance().apiService.getUserProfile().dataConvert()
            if (response.isSuccess() && response.result != null) {
                response.result?.let {
                    AccountManager.setCurrentUserInfo(it)
                }
            }
            response.result
        }
    }

    /**
     * reason defaults to 0 when the caller does not pass one.
     */
    fun requestUserReport(userId: Long, reason: Int = 0) {
        request(this, reportObserver) {
            RequestManager.getInstance().apiService.reportUser(ReportBody(userId, reason)).dataConvert()
        }
    }

    fun bindUmengDeviceToken() {
        request(this, bindUmengDeviceTokenObserver) {
            // The token is read when the request runs, so it reflects whatever value KVPrefs holds
            // at that moment.
            val deviceToken = KVPrefs.getString("umeng_device_token", "")
            val response = RequestManager.getInstance().apiService.bindUmToken(UmDeviceBody(deviceToken)).dataConvert()
            response
        }
    }

    fun getAvatarsMap() {
        request(this, avatarsObserver) {
            RequestManager.getInstance().apiService.getAvatarMap().dataConvert()
        }
    }

    fun requestBlock(userId: Long) {
        request(this, blockObserver) {
            RequestManager.getInstance().apiService.block(UserIdBody(userId)).dataConvert()
        }
    }

    fun requestCurrentUserHost(userId: Long) {
        request(this, userCurrentObserver) {
            RequestManager.getInstance().apiService.getLivingRoomCurrent(userId).dataConvert()
        }
    }

    /**
     * This mirrors requestUnfollow but posts on "follow_user".
     */
    fun requestFollow(userId: Long) {
        request(this, followObserver) {
            val response = RequestManager.getInstance().apiService.follow(UserIdBody(userId)).dataConvert()
            if (response.isSuccess()) {
                LiveEventBus.get().with("follow_user").postValue(userId)
            }
            response
        }
    }

    fun requestFollowFansNum(userId: Long?) {
        // The map is built before the request starts. A null userId leaves it empty, so no userId
        // parameter is sent. An id of 42 gives {"userId": "42"}.
        val params = mutableMapOf<String, String>()
        userId?.run {
            params["userId"] = userId.toString()
        }
        request(this, followFansNumObserver) {
            RequestManager.getInstance().apiService.getUserFollowsFansNum(params).dataConvert()
        }
    }

}
