package com.valtemex.melody.api.restapi.requestbody

/**
 * Puts on (wear) or takes off one decoration of the signed-in user: type 1 an avatar frame, 2 a
 * chat bubble, 3 a badge.
 */
class WearBody(
    val type: Int,
    val id: Long,
    val wear: Boolean,
)
