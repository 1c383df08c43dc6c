/*
 * Two independent requests, each writing its own request live data. Screens observe the result
 * accessors, then call the matching load method.
 */
package app.invite

import app.gift.base.BaseViewModel
import com.valtemex.melody.api.restapi.MutableRequestLiveData
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.model.InvitationBean
import com.valtemex.melody.api.restapi.model.InvitedUsersBean
import com.valtemex.melody.api.restapi.requestbody.PageBody
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.utils.extension.request

/**
 * 邀请码
 *
 * The current user's invitation codes and the users who joined with them.
 */
class InviteViewModel : BaseViewModel() {

    private val invitationLiveData = MutableRequestLiveData<InvitationBean>()
    private val invitedUsersLiveData = MutableRequestLiveData<InvitedUsersBean>()

    fun invitationResult() = invitationLiveData

    fun invitedUsersResult() = invitedUsersLiveData

    fun loadInvitation() = request(invitationLiveData) {
        RequestManager.getInstance().apiService.getInvitation().dataConvert()
    }

    /**
     * No page state is kept here; the caller passes the page number on every call and decides what
     * to do with each result.
     */
    fun loadInvitedUsers(page: Int) = request(invitedUsersLiveData) {
        RequestManager.getInstance().apiService.getInvitedUsers(PageBody(page)).dataConvert()
    }
}
