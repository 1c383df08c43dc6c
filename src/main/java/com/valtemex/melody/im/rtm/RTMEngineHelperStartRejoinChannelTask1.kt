package com.valtemex.melody.im.rtm

/**
 * No-op listener for rejoin tasks whose success needs no reaction.
 */
internal object RTMEngineHelperStartRejoinChannelTask1 : () -> Unit {
    override fun invoke() {
    }
}
