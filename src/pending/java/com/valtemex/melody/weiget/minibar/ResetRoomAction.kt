package com.valtemex.melody.weiget.minibar

import com.valtemex.melody.utils.ListenerActionHandler
import com.valtemex.melody.utils.manager.ActivityStackManager
import f.y.a.g.i.f_2

internal class ResetRoomAction(
    private val handler: ListenerActionHandler,
    private val bar: ListenerMiniBar
) :
    () -> Unit {
    override fun invoke() {
        if (ActivityStackManager.getTopActivity() == handler.context) {
            // The room id and owner id each fall back to 0 when the room or field is null.
            bar.viewModel.v0(f_2.d()?.id ?: 0, f_2.d()?.ownerId ?: 0)
            f_2.m(false)
        }

    }


}
