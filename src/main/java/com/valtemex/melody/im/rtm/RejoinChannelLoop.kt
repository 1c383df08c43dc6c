/*
 * Suspend polling loop that repeatedly asks RTMEngineHelper whether a channel is joined and runs
 * onJoinRtmSuccess once a check succeeds.
 */
package com.valtemex.melody.im.rtm

import com.valtemex.melody.utils.log.TrendLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Checks the channel state every 3 seconds until the task is stopped
internal suspend fun CoroutineScope.rejoinChannelLoop(
    channel: String,
    onJoinRtmSuccess: () -> Unit
) {
    if (RTMEngineHelper.needStop) return
    delay(3 * 1000L)
    while (true) {
        TrendLog.d(RTMEngineHelper.TAG, "正在执行加入RTM任务中。。。")
        // The result arrives through this callback; the loop itself ends only through needStop.
        RTMEngineHelper.checkChannelJoinedState(channel) { isSuccess ->
            if (isSuccess) {
                onJoinRtmSuccess.invoke()
                RTMEngineHelper.stopRejoinChannelTask()
            }
        }
        // needStop is read after each check, so a stop requested during the check ends the loop
        // before the next 3-second wait.
        if (RTMEngineHelper.needStop) return
        delay(3 * 1000L)
    }
}
