/*
 * Sends a group message accepting the guest invitation when invoked as a no-argument function, but
 * only while the handler's context is the top activity. The network call runs in a coroutine, and
 * the result is posted back to the mini bar on the main thread.
 */
package com.valtemex.melody.weiget.minibar

import android.os.Handler
import android.os.Looper
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.requestbody.GroupMsgBody
import com.valtemex.melody.im.rtm.CommonMsg
import com.valtemex.melody.utils.ListenerActionHandler
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.utils.manager.ActivityStackManager
import com.valtemex.melody.weiget.minibar.live.ListenerLiveMiniBar
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class AcceptToBeGuestAction(
    private val handler: ListenerActionHandler,
    private val bar: ListenerLiveMiniBar
) :
    () -> Unit {
    override fun invoke() {
        if (ActivityStackManager.getTopActivity() == handler.context)
            // isShowing is cleared inside the coroutine. That means it changes off the caller's
            // thread, possibly after invoke has already returned.
            GlobalScope.launch {
                MiniBarController.isShowing = false
                // With no current room, both room ids fall back to 0. A null generated message is
                // sent as an empty string.
                val response = RequestManager.getInstance().apiService.sendGroupMsg(
                    GroupMsgBody(
                        MiniBarController.room?.id ?: 0,
                        CommonMsg.genAcceptToBeGuest()?.toJson() ?: "",
                        102,
                        MiniBarController.room?.id ?: 0
                    )
                ).dataConvert()

                // Deliver the result on the main thread
                Handler(Looper.getMainLooper()).post {
                    bar.showSendResult(response)
                }

            }

    }
}
