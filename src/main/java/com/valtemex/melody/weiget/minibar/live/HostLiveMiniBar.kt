package com.valtemex.melody.weiget.minibar.live

import android.content.Context
import app.ui.minibar.MiniBarType
import com.valtemex.melody.account.AccountManager

/**
 * Mini bar of a room the user is on the mic in: as its host, or as a speaker.
 */
class HostLiveMiniBar(context: Context) : BaseLiveMiniBar(context) {

    override fun type(): MiniBarType {
        val ownerId = miniBarController.room?.owner?.userId ?: return MiniBarType.BROADCAST
        return if (AccountManager.isSelf(ownerId)) MiniBarType.OWNER else MiniBarType.BROADCAST
    }
}
