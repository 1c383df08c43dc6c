package com.valtemex.melody.api.restapi

import com.valtemex.melody.api.restapi.model.BaseResp
import okhttp3.Request
import okhttp3.ResponseBody
import okio.Timeout
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Makes every call that answers a [BaseResp] end in a [BaseResp]: an HTTP error (including the
 * 900 answer the request interceptor gives for a failed connection) becomes a BaseResp carrying
 * the code of the error body, or else the HTTP status; a failure while reading the answer
 * (including malformed JSON) becomes one with code 900, any other failure one with
 * [ErrorCode.UNKNOWN_ERROR]. dataConvert then turns any of them into a failed WrapResult. Other
 * return types are left to the next adapter.
 */
class CustomCallAdapterFactory : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != Call::class.java || returnType !is ParameterizedType) {
            return null
        }
        val responseType = getParameterUpperBound(0, returnType)
        if (getRawType(responseType) != BaseResp::class.java) {
            return null
        }
        @Suppress("UNCHECKED_CAST")
        val next = retrofit.nextCallAdapter(this, returnType, annotations) as CallAdapter<Any, Call<BaseResp<Any?>>>
        val errorConverter = retrofit.responseBodyConverter<BaseResp<Any?>>(responseType, annotations)
        return object : CallAdapter<Any, Call<BaseResp<Any?>>> {
            override fun responseType(): Type = next.responseType()

            override fun adapt(call: Call<Any>): Call<BaseResp<Any?>> = BaseRespCall(next.adapt(call), errorConverter)
        }
    }

    private class BaseRespCall(
        private val delegate: Call<BaseResp<Any?>>,
        private val errorConverter: Converter<ResponseBody, BaseResp<Any?>>,
    ) : Call<BaseResp<Any?>> {

        override fun enqueue(callback: Callback<BaseResp<Any?>>) {
            delegate.enqueue(object : Callback<BaseResp<Any?>> {
                override fun onResponse(call: Call<BaseResp<Any?>>, response: Response<BaseResp<Any?>>) {
                    callback.onResponse(this@BaseRespCall, toBaseRespResponse(response))
                }

                override fun onFailure(call: Call<BaseResp<Any?>>, t: Throwable) {
                    // A cancelled call stays a failure: nobody waits for its answer any more.
                    if (call.isCanceled) {
                        callback.onFailure(this@BaseRespCall, t)
                    } else {
                        callback.onResponse(this@BaseRespCall, failureResponse(t))
                    }
                }
            })
        }

        override fun execute(): Response<BaseResp<Any?>> {
            return try {
                toBaseRespResponse(delegate.execute())
            } catch (e: Exception) {
                if (delegate.isCanceled) throw e
                failureResponse(e)
            }
        }

        /**
         * A successful answer with a body passes unchanged; anything else is turned into a
         * BaseResp that carries the failure.
         */
        private fun toBaseRespResponse(response: Response<BaseResp<Any?>>): Response<BaseResp<Any?>> {
            val body = response.body()
            if (response.isSuccessful && body != null) {
                return response
            }
            val parsed = response.errorBody()?.let { errorBody ->
                try {
                    errorConverter.convert(errorBody)
                } catch (e: Exception) {
                    null
                } finally {
                    errorBody.close()
                }
            }
            val failure = if (parsed != null && parsed.code != 0) {
                parsed
            } else {
                BaseResp<Any?>().apply {
                    code = response.code()
                    msg = response.message()
                }
            }
            return Response.success(failure)
        }

        private fun failureResponse(t: Throwable): Response<BaseResp<Any?>> {
            val failure = BaseResp<Any?>().apply {
                code = if (t is IOException) NETWORK_FAILURE_CODE else ErrorCode.UNKNOWN_ERROR
                msg = t.message
            }
            return Response.success(failure)
        }

        override fun isExecuted(): Boolean = delegate.isExecuted

        override fun cancel() = delegate.cancel()

        override fun isCanceled(): Boolean = delegate.isCanceled

        override fun clone(): Call<BaseResp<Any?>> = BaseRespCall(delegate.clone(), errorConverter)

        override fun request(): Request = delegate.request()

        override fun timeout(): Timeout = delegate.timeout()
    }

    companion object {
        /**
         * The code RequestManager's interceptor answers with when the network call fails.
         */
        const val NETWORK_FAILURE_CODE = 900
    }
}
