package com.valtemex.melody.api.restapi.requestbody

/**
 * A new room: its topic, the host's column it belongs to (0 for none), the cover picked from the
 * room covers (0 for the default) and the users invited as its guests.
 */
class CreateRoomBody(
    val topic: String,
    val columnId: Long,
    val bgPicId: Long,
    val guestIds: List<Long>,
)
