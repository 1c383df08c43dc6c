package app.profile.viewmodel

import androidx.lifecycle.MutableLiveData
import app.gift.base.BaseViewModel
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.requestbody.UpdateUserProfileBody
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.utils.extension.request

/**
 * Edits the signed-in user's profile (nickname, id, bio, avatar, background, the registration
 * step); the rest of the profile requests are in [UserProfileViewModel2].
 */
class UserProfileViewModel : BaseViewModel() {
    val updateResult = MutableLiveData<WrapResult<Any>>()

    fun updateUserProfile(body: UpdateUserProfileBody) {
        request(this, updateResult) {
            RequestManager
                .getInstance()
                .apiService
                .updateUserProfile(body)
                .dataConvert()
        }
    }
}
