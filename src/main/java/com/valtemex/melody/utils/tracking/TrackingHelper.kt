package com.valtemex.melody.utils.tracking

import app.logging.Logger

/**
 * Reports events: each one is written to the app log, once per channel it is sent to.
 *
 *     TrackingHelper.event(TrackingEvent.CLICK_CREATE).with(TrackingType.UM)
 *         .addParams(TrackingKey.TYPE, pos).track()
 */
object TrackingHelper {

    private const val TAG = "Tracking"

    fun event(name: String): Event = Event(name)

    class Event internal constructor(private val name: String) {

        private val types = LinkedHashSet<TrackingType>()
        private val params = LinkedHashMap<String, Any?>()

        fun with(type: TrackingType): Event {
            types.add(type)
            return this
        }

        fun addParams(key: String, value: Any?): Event {
            params[key] = value
            return this
        }

        /**
         * Sends the event; with no channel chosen it goes to [TrackingType.UM].
         */
        fun track() {
            val channels = types.ifEmpty { setOf(TrackingType.UM) }
            for (type in channels) {
                Logger.info(TAG, "[$type] $name $params")
            }
        }
    }
}
