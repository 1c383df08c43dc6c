package com.valtemex.melody.weiget.minibar

import com.valtemex.melody.R
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.ListenerActionHandler
import com.valtemex.melody.utils.extension.showSnackBar
import com.valtemex.melody.utils.manager.ActivityStackManager
import f.y.a.g.i.e_2
import f.y.a.g.i.f_2

internal class BroadcastEndedAction(
    private val handler: ListenerActionHandler,
    private val bar: ListenerMiniBar
) :
    () -> Unit {
    override fun invoke() {
        // Only the top activity's handler acts, keeping the snack bar from appearing twice.
        if (ActivityStackManager.getTopActivity() == handler.context) {
            // f_2.c() runs first, then the bar moves to e_2, then the message appears.
            f_2.c()
            bar.a(e_2)
            (handler.context as? BaseActivity)?.showSnackBar(
                handler.context.getString(
                    R.string.broadcast_ended
                )
            )
        }

    }
}
