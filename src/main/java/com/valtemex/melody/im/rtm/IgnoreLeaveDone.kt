/*
 * No-op leave callback, for leaves that need no follow-up work.
 */
package com.valtemex.melody.im.rtm

internal object IgnoreLeaveDone : () -> Unit {
    override fun invoke() {
    }
}
