/*
 * When invoked while the handler's context is the top activity, it declines the broadcast through
 * the mini bar's view model and marks the bar as no longer showing.
 */
package com.valtemex.melody.weiget.minibar

import com.valtemex.melody.utils.ListenerActionHandler
import com.valtemex.melody.utils.manager.ActivityStackManager
import com.valtemex.melody.weiget.minibar.live.ListenerLiveMiniBar

internal class ResetRoomAction(
    private val handler: ListenerActionHandler,
    private val bar: ListenerLiveMiniBar
) :
    () -> Unit {
    override fun invoke() {
        if (ActivityStackManager.getTopActivity() == handler.context) {
            // If there is no current room, 0 is sent for both the room id and the owner id.
            bar.viewModel.disagreeBroadcast(MiniBarController.room?.id ?: 0, MiniBarController.room?.ownerId ?: 0)
            MiniBarController.isShowing = false
        }

    }


}
