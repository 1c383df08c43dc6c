/*
 * Holds one success handler and one error handler for a payment; each register call replaces the
 * previous handler, and the notify calls invoke whichever handler is current.
 */
package app.pay.coin

import com.valtemex.melody.utils.log.TrendLog

class PayCallbacks {

    /**
     * Because the defaults do nothing, a notify sent before registration is silently dropped.
     */
    var onSuccess: (Long) -> Unit = {}

    var onError: (PayError?) -> Unit = {}


    fun notifySuccess(totalCoin: Long) {
        onSuccess(totalCoin)
    }

    fun notifyError(error: PayError?) {
        onError(error)
    }

    fun registerErrorCallback(error: (PayError?) -> Unit) {
        TrendLog.d("TAG_PAY", "set fail call back")
        this.onError = error
    }

    fun registerSuccessCallback(success: (Long) -> Unit) {
        TrendLog.d("TAG_PAY", "set right call back")
        this.onSuccess = success
    }
}
