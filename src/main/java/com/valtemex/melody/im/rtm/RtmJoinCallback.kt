/*
 * Join-result callback that logs the outcome and reports true or false to resultCallback.
 */
package com.valtemex.melody.im.rtm

import com.valtemex.melody.utils.log.TrendLog
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback

internal class RtmJoinCallback(
    private val channel: String,
    private val resultCallback: (Boolean) -> Unit
) : ResultCallback<Void?> {
    override fun onSuccess(result: Void?) {
        TrendLog.i(RTMEngineHelper.TAG, "join channel:$channel Success")
        resultCallback.invoke(true)
    }

    override fun onFailure(errorInfo: ErrorInfo?) {
        TrendLog.i(RTMEngineHelper.TAG, "join channel:$channel Fail,error=${errorInfo?.errorDescription}")
        // The shared mRtmChannel is cleared before false is reported, so resultCallback already
        // sees no channel when it runs.
        RTMEngineHelper.mRtmChannel = null
        resultCallback.invoke(false)
    }
}
