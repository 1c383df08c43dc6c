/*
 * Leave-result callback that clears RTMEngineHelper.mRtmChannel and then runs callback, whether
 * the leave succeeded or failed.
 */
package com.valtemex.melody.im.rtm

import com.valtemex.melody.utils.log.TrendLog
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback

internal class RtmLeaveCallback(
    private val callback: () -> Unit
) : ResultCallback<Void?> {
    override fun onSuccess(result: Void?) {
        TrendLog.i(RTMEngineHelper.TAG, "leave channel Success")
        RTMEngineHelper.mRtmChannel = null
        this.callback()
    }

    override fun onFailure(errorInfo: ErrorInfo?) {
        TrendLog.i(RTMEngineHelper.TAG, "leave channel Fail,error=${errorInfo?.errorDescription}")
        // Failure is handled like success, so the follow-up callback runs on both outcomes and
        // this callback leaves mRtmChannel null either way.
        RTMEngineHelper.mRtmChannel = null
        this.callback()
    }
}
