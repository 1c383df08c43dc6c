package com.valtemex.melody.api.restapi.requestbody

/**
 * Message relayed by the server to one user (peerId) of a room; msgType tells the receiver what it
 * is. The kick-out message is sent in the other form, with data, type and from.
 */
class PeerMsgBody(
    val peerId: Long = 0,
    val msg: String? = null,
    val msgType: Int = 0,
    val roomId: Long = 0,
    val data: String? = null,
    val type: Int = 0,
    val from: Long = 0,
)
