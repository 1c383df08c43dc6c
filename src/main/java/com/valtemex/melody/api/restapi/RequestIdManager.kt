package com.valtemex.melody.api.restapi

import java.util.UUID

/**
 * Gives every request its own id, sent as the requestId query parameter so one call can be found
 * in the server's logs.
 */
object RequestIdManager {

    fun getRequestId(): String {
        return UUID.randomUUID().toString().replace("-", "")
    }
}
