package com.valtemex.melody.utils.liveeventbus

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * App-wide event channels, one per key (the keys are in [LiveEventBusId]). Observers are bound to
 * a lifecycle and only receive events posted after they started observing.
 */
class LiveEventBus private constructor() {

    private val channels = HashMap<String, Channel<*>>()

    fun with(key: String): Channel<Any> = with(key, Any::class.java)

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T> with(key: String, type: Class<T>): Channel<T> =
        channels.getOrPut(key) { Channel<T>() } as Channel<T>

    class Channel<T> internal constructor() {

        private val liveData = object : MutableLiveData<T?>() {
            override fun setValue(value: T?) {
                version++
                super.setValue(value)
            }
        }

        /** Counts the values set, so an observer can skip the one present when it subscribed. */
        private var version = 0

        /** Sends an event without payload. */
        fun post() {
            postValue(null)
        }

        /** Sends value to the observers on the main thread; callable from any thread. */
        fun postValue(value: T?) {
            liveData.postValue(value)
        }

        fun observe(owner: LifecycleOwner, observer: EventObserver<in T>) {
            val startVersion = version
            liveData.observe(owner, Observer { value ->
                if (version > startVersion) {
                    observer.onChanged(value)
                }
            })
        }
    }

    abstract class EventObserver<T> {
        abstract fun onChanged(t: T?)
    }

    companion object {
        private val INSTANCE = LiveEventBus()

        @JvmStatic
        fun get(): LiveEventBus = INSTANCE
    }
}
