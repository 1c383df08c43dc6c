/*
 * Login-result callback that records the outcome in RTMEngineHelper.isLogin and passes the same
 * boolean on to callback.
 */
package com.valtemex.melody.im.rtm

import com.valtemex.melody.utils.log.TrendLog
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback

internal class RtmLoginCallback(
    private val callback: (Boolean) -> Unit
) : ResultCallback<Void?> {
    override fun onSuccess(result: Void?) {
        // isLogin is set before callback runs, so the callback sees the flag already matching the
        // result.
        RTMEngineHelper.isLogin = true
        TrendLog.i(RTMEngineHelper.TAG, "RTM Login Success")
        callback.invoke(true)
    }

    override fun onFailure(errorInfo: ErrorInfo?) {
        RTMEngineHelper.isLogin = false
        TrendLog.i(RTMEngineHelper.TAG, "RTM Login Fail : ${errorInfo?.errorDescription}")
        callback.invoke(false)
    }
}
