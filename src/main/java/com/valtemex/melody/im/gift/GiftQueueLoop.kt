/*
 * Runs a loop on an IO coroutine that takes gift actions from the GiftQueue and groups up to
 * getNumOneTime() of them into one batch. It hands each batch to the listeners on the main thread,
 * then suspends on delayJob for the batch's display time before taking the next action. The loop
 * stops on an end-marker action or once its coroutine is no longer active.
 */
package com.valtemex.melody.im.gift

import com.valtemex.melody.im.gift.model.GiftAction
import com.valtemex.melody.utils.log.TrendLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Starts the queue's loop on a thread of its own; it ends when the queue is destroyed.
 */
fun GiftQueue.startLoop(): Job = CoroutineScope(Dispatchers.IO).launch { runLoop(this) }

/**
 * 队列循环播放
 */
private suspend fun GiftQueue.runLoop(scope: CoroutineScope) {
    //检查协程
    if (!scope.isActive) {
        return
    }
    var giftAction = takeOne() //取出第一个队列

    do {
        TrendLog.i(TAG, "查询到礼物：$giftAction")

        // An end-marker action leaves the loop before anything is shown.
        if (giftAction.isEndedQueue()) {
            TrendLog.i(TAG, "结束Queue")
            break
        }

        val playbackList = mutableListOf<GiftAction>()
        playbackList.add(giftAction)

        // With getNumOneTime() = 3, up to two more actions are polled, and an empty poll is
        // skipped, so the batch may hold fewer.
        if (getNumOneTime() > 1) {
            for (index in 0 until getNumOneTime() - 1) {
                queue.poll()?.let {
                    playbackList.add(it)
                    TrendLog.i(TAG, "查询到礼物：$it")
                }
            }
        }

        // The wait is the longest effect duration in the batch, so durations 2000 and null give
        // 2000. If every duration is null, the first action wins at 0, its duration is null, and
        // LOOP_DELAY is used.
        val delayTime = playbackList.maxByOrNull { action ->
            action.gift?.effect?.duration ?: 0L
        }?.gift?.effect?.duration ?: LOOP_DELAY

        TrendLog.i(TAG, "延迟时长：$delayTime")
        CoroutineScope(Dispatchers.Main).launch {
            listeners.forEach { it.onGiftShouldShow(playbackList) }
        }

        delayJob = scope.launch { //延迟后继续
            block(delayTime, giftAction)
        }

        // join suspends the loop until the delay job finishes or is cancelled.
        delayJob?.join() //阻塞下面代码执行了
        TrendLog.i(TAG, "阻塞结束")
        //检查协程
        if (!scope.isActive) {
            return
        }

        giftAction = takeOne()
    } while (true)
}
