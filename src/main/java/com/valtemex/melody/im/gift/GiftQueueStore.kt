/*
 * Keeps one GiftQueue per integer type in a process-wide map, so each type has at most one
 * registered queue at a time.
 */
package com.valtemex.melody.im.gift

import android.util.Log

/**
 * 记录每一种队列
 */
object GiftQueueStore {
    /**
     * Values are nullable because unregistering stores null, so lookups give null for both unknown
     * and unregistered types.
     */
    private val registeredGiftList = HashMap<Int, GiftQueue?>()
    fun getGiftQueueByType(type: Int): GiftQueue? {
        return registeredGiftList[type]
    }

    fun registeredGiftQueue(giftQueue: GiftQueue, type: Int) {
        registeredGiftList[type]?.destroy()
        registeredGiftList[type] = giftQueue
        Log.i("TAG", "registerGiftQueue:type=${type},giftQueueSize=${registeredGiftList[type]}")
    }

    fun unregisteredGiftQueue(queue: GiftQueue?, type: Int) {
        // The queue argument is ignored, and the slot is cleared without destroying the queue it
        // held.
        registeredGiftList[type] = null
        Log.i("TAG", "unregisteredGiftQueue:type=${type},giftQueueSize=${registeredGiftList[type]}")
    }
}
