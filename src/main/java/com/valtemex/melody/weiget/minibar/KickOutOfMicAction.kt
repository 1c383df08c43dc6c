package com.valtemex.melody.weiget.minibar

import com.valtemex.melody.R
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.ListenerActionHandler
import com.valtemex.melody.utils.extension.showSnackBar
import com.valtemex.melody.utils.manager.ActivityStackManager
import app.ui.minibar.action.NoOpActionThree
import com.valtemex.melody.weiget.minibar.live.ListenerLiveMiniBar

class KickOutOfMicAction(
    private val handler: ListenerActionHandler,
    private val bar: ListenerLiveMiniBar
) :
    () -> Unit {
    override fun invoke() {

        // Ignored unless this handler's context is the top activity.
        if (ActivityStackManager.getTopActivity() == handler.context) {
            (handler.context as? BaseActivity)?.showSnackBar(
                handler.context.getString(
                    R.string.kickOutofMic
                )
            )
            // Unlike the room kick, the controller is left alone here, and the message is shown
            // before the bar is dismissed.
            bar.dismiss(false, NoOpActionThree)
        }

    }
}
