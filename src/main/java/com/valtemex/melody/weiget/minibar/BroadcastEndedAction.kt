/*
 * Handles the end of a broadcast when invoked. If the handler's context is the top activity, it
 * clears the controller state, dismisses the live mini bar and shows a broadcast-ended snackbar;
 * otherwise it does nothing.
 */
package com.valtemex.melody.weiget.minibar

import com.valtemex.melody.R
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.ListenerActionHandler
import com.valtemex.melody.utils.extension.showSnackBar
import com.valtemex.melody.utils.manager.ActivityStackManager
import app.ui.minibar.action.NoOpActionFour
import com.valtemex.melody.weiget.minibar.live.ListenerLiveMiniBar

internal class BroadcastEndedAction(
    private val handler: ListenerActionHandler,
    private val bar: ListenerLiveMiniBar
) :
    () -> Unit {
    override fun invoke() {
        if (ActivityStackManager.getTopActivity() == handler.context) {
            // The controller is reset first, then the bar is dismissed, then the message appears.
            MiniBarController.reset()
            // The snackbar after the dismissal appears only when the context is a BaseActivity.
            // Any other context gets the reset and dismissal without a message.
            bar.dismiss(false, NoOpActionFour)
            (handler.context as? BaseActivity)?.showSnackBar(
                handler.context.getString(
                    R.string.broadcast_ended
                )
            )
        }

    }
}
