/*
 * Wraps the fans and follows endpoints for a screen: each method hands one of the LiveData fields
 * below to request, together with a block that builds the call's arguments, calls apiService and
 * runs dataConvert on the response. List calls send a string map, while follow, unfollow and
 * unblock send a UserIdBody.
 */
package g.j0.a.g.w.fans

import app.gift.base.BaseViewModel
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.model.FansBean
import com.valtemex.melody.api.restapi.model.FollowResultBean
import com.valtemex.melody.api.restapi.model.FollowsBean
import com.valtemex.melody.api.restapi.requestbody.UserIdBody
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.utils.extension.request
import androidx.lifecycle.MutableLiveData

class FansViewModel : BaseViewModel() {

    /**
     * Each endpoint has its own LiveData, so an observer of one never sees another call's result;
     * follow and unfollow results are typed only as Any.
     */
    val followsObserver = MutableLiveData<WrapResult<FollowsBean>>()
    val fansObserver = MutableLiveData<WrapResult<FansBean>>()
    val followObserver = MutableLiveData<WrapResult<Any>>()
    val unfollowObserver = MutableLiveData<WrapResult<Any>>()
    val unblockObserver = MutableLiveData<WrapResult<FollowResultBean>>()

    /**
     * 获取某人粉丝列表
     *
     */
    fun requestFans(userId: Long?, pageIndex: Int) {
        request(fansObserver) {
            val params = mutableMapOf<String, Any>().apply {
                // A null userId leaves the key out entirely, and every value is sent as a string,
                // so pageIndex 2 goes out as "2".
                if (userId != null) put("userId", "$userId")
                put("pageIndex", "$pageIndex")
            }

            RequestManager.getInstance().apiService.getUserFans(params).dataConvert()
        }
    }

    /**
     * 关注某用户
     *
     */
    fun requestFollow(userId: Long) {
        request(followObserver) {
            RequestManager.getInstance().apiService.follow(UserIdBody(userId)).dataConvert()
        }
    }

    /**
     * 关注用户
     *
     */
    fun requestFollows(userId: Long?, pageIndex: Int, keyword: String = "") {
        request(followsObserver) {
            val params = mutableMapOf<String, Any>().apply {
                if (userId != null) put("userId", "$userId")
                put("pageIndex", "$pageIndex")
                // The default empty keyword leaves the key out, so no search filter is sent.
                if (keyword.isNotEmpty()) put("keyword", "$keyword")
            }

            RequestManager.getInstance().apiService.getUserFollows(params).dataConvert()
        }
    }

    /**
     * 取消禁用粉丝
     *
     */
    fun requestUnblock(userId: Long) {
        request(unblockObserver) {
            RequestManager.getInstance().apiService.unblock(UserIdBody(userId)).dataConvert()
        }
    }

    /**
     * 取消关注
     *
     */
    fun requestUnfollow(userId: Long) {
        request(unfollowObserver) {
            RequestManager.getInstance().apiService.unfollow(UserIdBody(userId)).dataConvert()
        }
    }

}
