package com.valtemex.melody.im.rtm

/**
 * No-op callback for switches whose join result needs no handling.
 */
internal object RTMEngineHelperSwitchChannelIfNeed1 : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
    }
}
