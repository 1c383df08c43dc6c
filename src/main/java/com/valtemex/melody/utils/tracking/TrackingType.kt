package com.valtemex.melody.utils.tracking

/**
 * The channels an event is reported to.
 */
enum class TrackingType {
    UM
}
