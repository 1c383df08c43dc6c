/*
 * Keeps each added element for only timeout milliseconds: add starts a coroutine that later
 * removes it, and release cancels the timers still pending.
 */
package com.valtemex.melody.utils

import java.util.ArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 每次add一个元素的时候都创建一个定时任务
 * 延时timeout时间后，将remove掉元素
 */
class RemovingArrayList<E>(private val timeout:Long) : ArrayList<E>() {
    private val jobs: ArrayList<Job> = ArrayList()
    override fun add(element: E): Boolean {
        // The timer runs on Dispatchers.Main, so each removal happens on the main thread.
        val job = GlobalScope.launch(Dispatchers.Main) {
            delay(timeout)
            // remove drops the first equal element, so with duplicates each timer removes one
            // copy, not necessarily its own.
            remove(element)
        }
        jobs.add(job)
        return super.add(element)
    }

    fun release() {
        jobs.forEach {
            if (!it.isCancelled)it.cancel()
        }
    }
}
