/*
 * No-op switch result callback that ignores the success flag it is given.
 */
package com.valtemex.melody.im.rtm

internal object IgnoreSwitchResult : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
    }
}
