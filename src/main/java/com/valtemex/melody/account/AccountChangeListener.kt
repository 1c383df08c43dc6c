package com.valtemex.melody.account

/**
 * Told by AccountManager when the signed-in user's info is replaced.
 */
interface AccountChangeListener {
    fun onAccountChange(userInfo: UserInfo?)
}
