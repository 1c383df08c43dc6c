/*
 * Maps a BaseResp into a WrapResult. A success code yields the response data, optionally paired
 * with an extra value. Any other code yields an error result, taken from ErrorCodeHandler when it
 * produces one, and otherwise built from the code and message.
 */
package com.valtemex.melody.utils.extension

import app.api.ResultCode
import com.valtemex.melody.api.restapi.ErrorCodeHandler
import com.valtemex.melody.api.restapi.RequestException
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.BaseResp

fun <T> BaseResp<out T>.dataConvert(): WrapResult<T> {
    return if (code == ResultCode.SUCCESS.getCode()) {
        WrapResult(data)
    } else {
        // ErrorCodeHandler gets the first chance to map the code and message. Only when it returns
        // null is a generic RequestException created.
        val error = ErrorCodeHandler.handleErrorCode(code, msg)
        return if (error != null) {
            WrapResult(error)
        } else {
            // This writes back to the response's own msg, so the response object is changed as
            // well as the exception built from it.
            if (msg.isNullOrEmpty()) {
                msg = null
            }
            WrapResult<T>(RequestException(code, msg))
        }
    }
}

/**
 * Same mapping as the no-argument form, except that a success result also carries any.
 */
fun <T> BaseResp<out T>.dataConvert(any: Any): WrapResult<T> {
    return if (code == ResultCode.SUCCESS.getCode()) {
        WrapResult(data, any)
    } else {
        val error = ErrorCodeHandler.handleErrorCode(code, msg)
        return if (error != null) {
            WrapResult(error)
        } else {
            if (msg.isNullOrEmpty()) {
                msg = null
            }
            WrapResult<T>(RequestException(code, msg))
        }
    }
}

/**
 * The plain mapping, for callers that pass the response instead of calling it on the response.
 */
@JvmName("dataConvertOf")
fun <T> dataConvert(resp: BaseResp<out T>): WrapResult<T> {
    return resp.dataConvert()
}
