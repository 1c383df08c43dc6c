/*
 * Runs a coin purchase through WeChat Pay. startPay checks the WeChat app and a single-payment
 * flag, asks the backend for prepay data on the caller's lifecycle scope, then sends a PayReq
 * through the shared IWXAPI. The object keeps state shared across calls: the process flag, the
 * last prepay id and order id, and the API instance. initWxApi must run first, or startPay reports
 * an error. The payment outcome is delivered later by calling payResultHandler's onSuccess or
 * onError, which notifies the caller, resets the flag to IDLE and drops the handler.
 */
package app.pay.coin

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.api.wx.WxConfig
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.model.PrepayIdBean
import com.valtemex.melody.api.restapi.requestbody.PayApplyBody
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.utils.log.TrendLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 *
 * 金币购买-微信支付。
 * 支付结果通过 payResultHandler 回调给调用方
 */
object CashManager {
    private val TAG = "TAG_PAY"
    private val IDLE = 0
    private val PAYING = 1
    /**
     * Allows one payment at a time. startPay sets it to PAYING before the network call, and
     * endPayProcess puts it back to IDLE.
     */
    private var currentPayProcess = IDLE

    /**
     * Set only after prepay data arrives, and endPayProcess does not clear it, so it keeps the
     * last successful prepay id.
     */
    private var currentPrepayId: String? = null
    private var currentOrderId: Long? = null
    private var wxApi: IWXAPI? = null

    private fun isPaying(): Boolean {
        return currentPayProcess != IDLE
    }

    fun getOrderId(): Long? {
        return currentOrderId
    }

    fun getPrepayId(): String? {
        return currentPrepayId
    }

    /**
     * Creates the API with the configured app id and registers that id. Until this runs, wxApi
     * stays null and startPay stops with error code -108.
     */
    fun initWxApi(context: Context) {
        wxApi = WXAPIFactory.createWXAPI(context, WxConfig.appId, true)
        wxApi?.registerApp(WxConfig.appId)
    }

    /**
     * Assigned just before sendReq and set back to null by PayResultHandler once a result is
     * delivered.
     */
    var payResultHandler: PayResultHandler? = null

    /**
     * The context must be a LifecycleOwner, because it is cast to one before the coroutine is
     * launched.
     */
    fun startPay(
        context: Context,
        coinMseId: Long,
        coin: Int,
        price: Int,
        onFirstApiFinished: () -> Unit = {},
        observer: PayCallbacks.() -> Unit = {}
    ) {
        // The observer lambda fills in a fresh PayCallbacks with the caller's callbacks. That
        // object receives every error or success for this call.
        val builder = PayCallbacks()
        observer(builder)
        TrendLog.d(TAG, "begin To Pay，now coinMseId:$coinMseId-coin:$coin-fee:$price")

        TrendLog.d(TAG, "judge if has right to begin pay")
        // A missing API or missing WeChat app fails early, and currentPayProcess is left
        // unchanged.
        if (wxApi == null || wxApi?.isWXAppInstalled == false) {
            Toast.makeText(
                context, context.resources.getString(R.string.cash_pay_install_weixin),
                Toast.LENGTH_LONG
            ).show()
            TrendLog.e(TAG, "please install weixin app before pay!!!")
            observer(builder)
            builder.notifyError(
                PayError(
                    context.resources.getString(R.string.cash_pay_install_weixin),
                    -108
                )
            )
            return
        }
        // A second call made while a payment is in progress is rejected with code -102 and does
        // not affect the first payment.
        if (isPaying()) {
            TrendLog.d(TAG, "there is another bill paying.---$coinMseId")
            observer(builder)
            builder.notifyError(
                PayError(
                    context.resources.getString(R.string.cash_pay_other_process),
                    -102
                )
            )
            return
        }
        // Set before the request starts, so a repeated call during the network round trip is
        // already rejected.
        currentPayProcess = PAYING
        TrendLog.d(TAG, "begin to request interface,and the order id is $currentOrderId")
        (context as LifecycleOwner).lifecycleScope.launch(Dispatchers.Main) {
            val prepayIdBean = getPrepayIdAsync(coinMseId, coin, price)
            if (prepayIdBean != null) {
                TrendLog.d(TAG, "begin to active wx pay entry activity")
                currentPrepayId = prepayIdBean.prepayId
                currentOrderId = prepayIdBean.orderId
                val request = PayReq()
                request.appId = prepayIdBean.appid
                request.partnerId = WxConfig.partnerId
                request.prepayId = prepayIdBean.prepayId
                request.packageValue = WxConfig.packageValue
                request.nonceStr = prepayIdBean.nonce
                request.timeStamp = prepayIdBean.timestamp
                request.sign = prepayIdBean.sign
                TrendLog.d(TAG, "now you find that nonceStr:${request.nonceStr}")
                TrendLog.d(TAG, "begin to sendReq(request)")
                // Holds this call's callbacks so the later payment result reaches the same caller.
                payResultHandler =
                    PayResultHandler(
                        builder = builder,
                        observer = observer
                    )
                // Posted to the main looper, so it runs after this block finishes, which includes
                // sendReq.
                Handler(Looper.getMainLooper()).post {
                    onFirstApiFinished()
                }
                // Only hands the request to WeChat. The result does not come back here.
                wxApi?.sendReq(request)
            } else {
                TrendLog.e(TAG, "prePayId is null and put process to IDLE")
                observer(builder)
                builder.notifyError(
                    PayError(
                        context.resources.getString(R.string.net_error),
                        -104
                    )
                )
                // Both calls set the flag to IDLE.
                endPayProcess()
                currentPayProcess = IDLE
            }
        }
    }


    fun endPayProcess() {
        TrendLog.d(TAG, "end Pay Process")
        currentPayProcess = IDLE
    }

    /**
     * Returns the backend's prepay data, or null if any Throwable is caught. On an exception it
     * also ends the process.
     */
    private suspend fun getPrepayIdAsync(
        coinMseId: Long,
        coin: Int,
        price: Int
    ): PrepayIdBean? {
        try {
            val result = RequestManager.getInstance().apiService
                .getPayAppResult(
                    PayApplyBody(
                        coinMseId,
                        coin,
                        price
                    )
                )
            // The result after dataConvert may be null, and startPay treats that as a network
            // failure with code -104.
            return result.dataConvert().result
        } catch (e: Throwable) {
            TrendLog.e(TAG, "getPayAppResult has error:" + e.message)
            endPayProcess()
        }
        TrendLog.e(TAG, "get prepay id async return null!!")
        return null
    }

    class PayResultHandler(
        val builder: PayCallbacks,
        val observer: PayCallbacks.() -> Unit
    ) {
        /**
         * Notifies the stored callbacks, frees the single-payment flag, and clears the handler so
         * it is used only once.
         */
        fun onError(error: PayError?) {
            val builder = builder
            observer(builder)
            builder.notifyError(error)
            endPayProcess()
            payResultHandler = null
        }

        /**
         * totalCoin is passed unchanged to notifySuccess. Cleanup matches onError.
         */
        fun onSuccess(totalCoin: Long) {
            TrendLog.d(TAG, "get success info.for all")
            val builder = builder
            observer(builder)
            builder.notifySuccess(totalCoin)
            endPayProcess()
            payResultHandler = null
        }
    }
}
