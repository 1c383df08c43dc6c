package com.valtemex.melody.weiget.minibar

import com.valtemex.melody.R
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.ListenerActionHandler
import com.valtemex.melody.utils.extension.showSnackBar
import com.valtemex.melody.utils.manager.ActivityStackManager
import f.y.a.g.i.c_2
import f.y.a.g.i.f_2

class KickOutOfRoomAction(
    private val handler: ListenerActionHandler,
    private val bar: ListenerMiniBar
) :
    () -> Unit {
    override fun invoke() {

        // Only the activity currently on top reacts, so a kick is handled once rather than by
        // every listener.
        if (ActivityStackManager.getTopActivity() == handler.context) {

            // f_2.c() is called before the bar changes state and before the message is shown.
            f_2.c()

            // The snack bar shows only when the context is a BaseActivity; other contexts skip it
            // silently.
            bar.a(c_2)
            (handler.context as? BaseActivity)?.showSnackBar(
                handler.context.getString(
                    R.string.kickOutOfRoom
                )
            )
        }
    }
}
