/*
 * No-op rejoin success callback, for callers that need no reaction.
 */
package com.valtemex.melody.im.rtm

internal object IgnoreRejoinSuccess : () -> Unit {
    override fun invoke() {
    }
}
