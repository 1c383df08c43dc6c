/*
 * No-argument callback that, when run, joins the stored channel through RTMEngineHelper and hands
 * the join result to resultCallback.
 */
package com.valtemex.melody.im.rtm

internal class JoinAfterLeave(
    private val channel: String,
    private val resultCallback: (Boolean) -> Unit
) :
    () -> Unit {
    override fun invoke() {
        RTMEngineHelper.joinChannelInternal(channel, resultCallback)
    }
}
