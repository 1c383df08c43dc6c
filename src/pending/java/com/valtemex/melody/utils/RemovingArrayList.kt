package com.valtemex.melody.utils

import java.util.ArrayList

import o.b.b2
import o.b.d1
import o.b.h_2
import o.b.i1
import o.b.k2

/**
 * 每次add一个元素的时候都创建一个定时任务
 * 延时timeout时间后，将remove掉元素
 */
class RemovingArrayList<E>(private val timeout:Long) : ArrayList<E>() {
    private val jobs: ArrayList<k2> = ArrayList()
    override fun add(element: E): Boolean {
        // Each add schedules its own delayed removal; an element added twice is removed once per
        // add.
        val job = h_2.f(b2.a, i1.c()) {
            d1.b(timeout)
            remove(element)
        }
        jobs.add(job)
        return super.add(element)
    }

    /**
     * Cancelling stops pending removals; elements already present stay in the list.
     */
    fun release() {
        jobs.forEach {
            if (!it.isCancelled)it.cancel()
        }
    }
}
