package com.valtemex.melody.api.restapi.requestbody

/**
 * Request body naming one moment.
 */
class MomentBody(val id: Long)
