/*
 * Fetches a room's details by id and, on the main thread, hands an enabled room to the callback or
 * shows a disabled-room or error message. If fetching or converting throws, the user is sent to
 * login when neither login flag is set.
 */
package com.valtemex.melody.utils.router

import android.app.Activity
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.model.DetailRoomBean
import com.valtemex.melody.api.restapi.requestbody.RoomBody
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.KVPrefs
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.utils.extension.showSnackBar
import com.valtemex.melody.utils.extension.showToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

private class RoutersGetAndCheckRoomDetailData(
    private val roomId: Long,
    private val activity: Activity?,
    private val callback: (DetailRoomBean) -> Unit
) {
    suspend fun run() {
        // runCatching covers only the request and the launch call; exceptions thrown inside the
        // launched block do not reach onFailure.
        runCatching {
            val response = RequestManager.getInstance().apiService.getLivingRoomDetail(
                RoomBody(roomId)
            ).dataConvert()
            // run returns once this is launched, before the result is handled.
            GlobalScope.launch(Dispatchers.Main) {
                if (response.isSuccess() && response.result != null) {
                    val channelInfo = response.result!! as DetailRoomBean
                    // Status 0 means disabled; any other value is passed on.
                    if (channelInfo.status != 0) {
                        callback(channelInfo)
                    } else {
                        // A null activity gets no message.
                        if (activity is BaseActivity) {
                            activity.showSnackBar(activity.getString(R.string.room_disable), true)
                        } else if (activity != null)
                            activity.showToast(activity.getString(R.string.room_disable))
                    }
                } else {
                    if (activity != null) {
                        activity.showToast(
                            response.exception?.message ?: activity.getString(R.string.net_error)
                        )
                    }
                }
            }
        }.onFailure {
            // Unset flags read as false, so missing keys count as logged out.
            if (!KVPrefs.getBoolean(
                    "isLogin",
                    false
                ) && !KVPrefs.getBoolean("isReviewLogin", false)
            ) {
                activity ?: return
                Routers.toLoginActivity(activity)
            }
        }
    }
}
