/*
 * Reacts to being kicked out of the room when invoked. If the handler's context is the top
 * activity, it resets the controller, dismisses the live mini bar and shows the kicked-out
 * message; otherwise nothing happens.
 */
package com.valtemex.melody.weiget.minibar

import com.valtemex.melody.R
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.ListenerActionHandler
import com.valtemex.melody.utils.extension.showSnackBar
import com.valtemex.melody.utils.manager.ActivityStackManager
import app.ui.minibar.action.NoOpActionTwo
import com.valtemex.melody.weiget.minibar.live.ListenerLiveMiniBar

class KickOutOfRoomAction(
    private val handler: ListenerActionHandler,
    private val bar: ListenerLiveMiniBar
) :
    () -> Unit {
    override fun invoke() {

        if (ActivityStackManager.getTopActivity() == handler.context) {

            // The controller is reset before the bar is dismissed and before the message is shown.
            MiniBarController.reset()

            // The snackbar that follows is shown only when the context is a BaseActivity. Other
            // contexts are dismissed with no message.
            bar.dismiss(false, NoOpActionTwo)
            (handler.context as? BaseActivity)?.showSnackBar(
                handler.context.getString(
                    R.string.kickOutOfRoom
                )
            )
        }
    }
}
