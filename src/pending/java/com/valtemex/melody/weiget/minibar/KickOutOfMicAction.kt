package com.valtemex.melody.weiget.minibar

import com.valtemex.melody.R
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.ListenerActionHandler
import com.valtemex.melody.utils.extension.showSnackBar
import com.valtemex.melody.utils.manager.ActivityStackManager
import f.y.a.g.i.d_2

class KickOutOfMicAction(
    private val handler: ListenerActionHandler,
    private val bar: ListenerMiniBar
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
            // Unlike the room kick, f_2 is left alone here, and the message is shown before the
            // bar changes.
            bar.a(d_2)
        }

    }
}
