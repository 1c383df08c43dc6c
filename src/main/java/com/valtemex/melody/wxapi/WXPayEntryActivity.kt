/*
 * Receives WeChat's answer to a payment through handleIntent, both when the activity is created
 * and when a new intent reaches it while it runs. onResp closes the screen at once on any answer
 * that is not a payment. If WeChat reported no success, or the cashier holds no order or prepay
 * id, it reports an error to CashManager's handler. Otherwise it queries the server with both ids
 * in a coroutine tied to the activity. It finishes only after the outcome has been passed on.
 */
package com.valtemex.melody.wxapi

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import app.api.wx.WxConfig
import app.pay.coin.CashManager
import app.pay.coin.PayError
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.requestbody.QueryPayBody
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.utils.log.TrendLog
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.launch

/**
 * WeChat returns here after a payment. Its answer alone credits nothing: the order's state is asked of the
 * server, and only a paid order reaches the cashier's success callback with the new coin balance.
 */
class WXPayEntryActivity : AppCompatActivity(), IWXAPIEventHandler {

    private var api: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, WxConfig.appId)
        api?.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // This keeps getIntent in step with the answer now being handled.
        setIntent(intent)
        api?.handleIntent(intent, this)
    }

    /**
     * Requests sent from WeChat are not handled here.
     */
    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        TrendLog.d("TAG_PAY", "wx pay resp:${resp?.errCode}")
        if (resp == null || resp.type != ConstantsAPI.COMMAND_PAY_BY_WX) {
            finish()
            return
        }
        // The handler may be null. Results are then dropped, but the activity still finishes.
        val handler = CashManager.payResultHandler
        val orderId = CashManager.getOrderId()
        val prepayId = CashManager.getPrepayId()
        // A missing order or prepay id fails the payment even when WeChat reported success, since
        // the server cannot be asked without both.
        if (resp.errCode != BaseResp.ErrCode.ERR_OK || orderId == null || prepayId == null) {
            handler?.onError(PayError(resp.errStr ?: getString(R.string.text_pay_error), resp.errCode))
            finish()
            return
        }
        lifecycleScope.launch {
            try {
                val result = RequestManager.getInstance().apiService
                    .queryPayResult(QueryPayBody(orderId, prepayId)).dataConvert().result
                // A null result counts as unpaid, the same as any state other than PAID.
                if (result != null && result.result == PAID) {
                    handler?.onSuccess(result.totalCoin)
                } else {
                    handler?.onError(PayError(getString(R.string.text_pay_error), UNPAID))
                }
            } catch (e: Throwable) {
                handler?.onError(PayError(e.message, UNPAID))
            }
            // This runs after either branch, so the screen closes only once the handler has been
            // told.
            finish()
        }
    }

    companion object {
        /** PayResultBean.result of a paid order. */
        const val PAID = 1
        /** The cashier's code for an order the server has not seen paid. */
        const val UNPAID = -105
    }
}
