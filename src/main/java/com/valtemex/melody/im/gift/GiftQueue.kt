/*
 * Delivers gifts for one room to registered listeners in timed rounds. Callers push gifts with
 * addGiftToQueue, and loop() runs a consumer on its own thread. Each round, that consumer blocks
 * for one gift, adds more waiting gifts up to getNumOneTime(), and hands the batch to every
 * listener on the main thread. It then waits at least LOOP_DELAY, longer while the first gift
 * reports needStay. destroy() ends the consumer by queueing a gift marked endedQueue.
 */
package com.valtemex.melody.im.gift

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.valtemex.melody.im.gift.model.GiftAction
import com.valtemex.melody.utils.log.TrendLog
import java.util.concurrent.LinkedBlockingQueue
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.withContext

/**
 * 基础礼物队列处理类
 */
abstract class GiftQueue(val roomId: Long) {
    /**
     * Filled by addGiftToQueue and drained only by the loop coroutine, which blocks on take()
     * while it is empty.
     */
    val queue: LinkedBlockingQueue<GiftAction> = LinkedBlockingQueue()
    val listeners = ArrayList<GiftEventListener>()

    val LOOP_DELAY: Long = 1000

    val TAG: String = "GiftQueue"

    /**
     * Holds the current round's wait. Cancelling it through handleNextImme starts the next round
     * early.
     */
    internal var delayJob : Job? = null

    /**
     * Upper bound on how many gifts are sent to listeners together in one round.
     */
    abstract fun getNumOneTime(): Int

    /**
     * 添加到队列
     */
    open fun addGiftToQueue(gift: GiftAction) {
        // Gifts for other rooms are dropped silently.
        if (gift.roomId != roomId) {
            return
        }
        // If the queue rejects the gift, its head entry is removed so the new gift can be kept.
        if (!queue.offer(gift)) {
            queue.poll()
            queue.offer(gift)
        }
    }

    /**
     * 给礼物显示控制器添完监听器
     */
    fun addListener(listener: GiftEventListener) {
        listeners.add(listener)
        // Lifecycle-aware listeners unregister themselves on ON_DESTROY, so the caller does not
        // have to remove them.
        if (listener is LifecycleOwner) {
            (listener as LifecycleOwner).lifecycle.addObserver(object :
                LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        removeListener(listener)
                    }
                }
            })
        }
    }

    /**
     * 循环阻塞
     * @param gift 即将要显示的礼物
     */
    suspend fun block(delayTime : Long, gift: GiftAction) {
        // The first wait is delayTime. After that, each extra check waits LOOP_DELAY, so a gift
        // that stays for 2.5 s is held about 3 s.
        delay(delayTime)
        if (needStay(gift)) {
            block(LOOP_DELAY, gift)
        }
    }

    /**
     * 立刻终止Loop的处理中
     */
    fun handleNextImme() {
        // The delay inside block throws a cancellation exception, which the loop's runCatching
        // absorbs before moving on.
        delayJob?.cancel()
    }

    /**
     * 判断是否需要继续阻塞
     * 主要是判断礼物是否需要
     * @return true 表示需要阻塞等待一轮，false表示不需要等待直接下一轮
     */
    private fun needStay(action: GiftAction) : Boolean {
        return action.needStay
    }

    /**
     * 销毁资源
     */
    fun destroy() {
        TrendLog.i(TAG, "destory")
        val queueEndedAction = GiftAction()
        queueEndedAction.endedQueue = true
        queueEndedAction.roomId = roomId
        queue.clear()
        // Cancelling loopJob alone would not wake a thread blocked in queue.take(). This marker
        // gift does wake it, and the loop then exits.
        addGiftToQueue(queueEndedAction)
        loopJob?.cancel()
        listeners.clear()
    }

    private var loopJob: Job? = null

    /**
     * 判断是否还有礼物
     */
    fun hasNext(): Boolean {
        // With a single consumer, a true result means the next takeOne returns without blocking.
        return queue.size >= 1
    }

    /**
     * 获得一个礼物
     */
    suspend fun takeOne(): GiftAction {
        // Resumes at once with queue.take(), which blocks the loop thread until a gift is
        // available.
        return suspendCoroutine { continuation ->
            continuation.resume(queue.take())
        }
    }

    /**
     * 循环
     */
    fun loop() {
        TrendLog.i(TAG, "开启礼物loop")
        // Each loop() call creates its own single-thread context named after this instance, and
        // that context is closed once the loop ends. The loop body runs there, so the blocking
        // queue.take() never stalls the main thread.
        val loopContext = newSingleThreadContext(toString())
        loopJob = CoroutineScope(loopContext).launch {
            while (isActive) {
                val gift = takeOne()
                // The marker from destroy() ends the loop.
                if (gift.endedQueue) {
                    break
                }
                // 每轮最多取出 getNumOneTime() 个礼物一起显示
                val list = ArrayList<GiftAction>()
                list.add(gift)
                // With a limit of 3 and five gifts waiting, three are sent now and two are left
                // for the next round.
                while (list.size < getNumOneTime() && hasNext()) {
                    list.add(takeOne())
                }
                // Listener errors are logged and swallowed, so one failing display does not stop
                // the loop.
                withContext(Dispatchers.Main) {
                    runCatching {
                        listeners.forEach {
                            TrendLog.i(TAG, "发送礼物：${list.size}")
                            it.onGiftShouldShow(list)
                        }
                    }.onFailure { e ->
                        TrendLog.i(TAG, "显示礼物出错：${e.message}")
                        e.printStackTrace()
                    }
                }
                val delayTime = LOOP_DELAY
                // 等待当前礼物显示结束，可由 handleNextImme 提前终止
                delayJob = launch {
                    runCatching {
                        block(delayTime, gift)
                    }.onFailure {
                        TrendLog.i(TAG, "触发延迟立刻终止")
                    }
                }
                delayJob?.join()
            }
        }
        // Releases the dedicated thread however the loop ends.
        loopJob?.invokeOnCompletion { loopContext.close() }
    }

    fun removeListener(listener: GiftEventListener) {
        listeners.remove(listener)
    }
}
