package com.valtemex.melody.payment

import app.pay.coin.CashManager
import app.pay.coin.CashierFragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.valtemex.melody.R
import com.valtemex.melody.ui.base.BaseActivity

/**
 * 金币充值页，承载收银台 [CashierFragment]
 */
@Route(path = "/app/pay")
class PayActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_bonus

    override fun doInit() {
        super.doInit()
        setFitSystemForTheme(false)
        // The cashier pays through WeChat, so its api is registered before the cashier can start a payment.
        CashManager.initWxApi(this)
        val fragment = CashierFragment()
        fragment.arguments = intent.extras
        supportFragmentManager.beginTransaction().replace(R.id.fl_container, fragment).commit()
    }

    override fun fullScreen() = true
}
