package com.valtemex.melody.im.em

/**
 * Outcome of [EmHelper.joinChatRoom].
 */
interface EmJoinChatRoomCallback {
    fun onSuccess()

    /**
     * @param code the chat service error code; 0 when no login credentials are stored
     */
    fun onFail(code: Int)
}
