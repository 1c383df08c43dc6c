package com.valtemex.melody.api.restapi.requestbody

/**
 * Invitation of several users into a room.
 */
class RoomInviteBody(
    val userIds: List<Long>,
    val roomId: Long,
)
