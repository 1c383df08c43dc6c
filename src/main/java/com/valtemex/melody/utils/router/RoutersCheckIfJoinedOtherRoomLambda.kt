/*
 * When called with true, stops the player engine, leaves the given room and posts a home-recommend
 * refresh if the action is 1, then runs the callback; false does nothing.
 */
package com.valtemex.melody.utils.router

import android.app.Activity
import com.valtemex.melody.api.restapi.model.DetailRoomBean
import com.valtemex.melody.utils.liveeventbus.LiveEventBus
import app.player.PlayerManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import viewmodel.detail.requests.CommentViewModel
import kotlin.jvm.internal.Ref

/**
 * 检测是否加入了其他房间的回调
 */
internal class RoutersCheckIfJoinedOtherRoomLambda(
    private val action: Ref.IntRef,
    private val activity: Activity,
    private val channelInfo: DetailRoomBean,
    private val callback: () -> Unit
) : (Boolean) -> Unit {
    override fun invoke(res: Boolean) {
        if (res) {
            PlayerManager.stopEngine()
            // The shared ref is read at call time, so changes made to it after construction take
            // effect.
            if (action.element == 1) {
                // Requires the activity to be a ViewModelStoreOwner.
                ViewModelProvider(activity as ViewModelStoreOwner).get(CommentViewModel::class.java).leaveRoom(channelInfo.id)
                LiveEventBus.get().with("refresh_home_recommend").post()
            }
            callback.invoke()
        }
    }
}
