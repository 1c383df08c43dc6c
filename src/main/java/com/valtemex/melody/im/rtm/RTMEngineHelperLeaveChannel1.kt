package com.valtemex.melody.im.rtm

/**
 * No-op callback for leave requests whose completion needs no follow-up.
 */
internal object RTMEngineHelperLeaveChannel1 : () -> Unit {
    override fun invoke() {
    }
}
