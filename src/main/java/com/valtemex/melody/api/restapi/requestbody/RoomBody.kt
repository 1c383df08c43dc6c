package com.valtemex.melody.api.restapi.requestbody

/**
 * Request body naming one room.
 */
class RoomBody(val id: Long)
