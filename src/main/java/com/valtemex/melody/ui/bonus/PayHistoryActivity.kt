/*
 * Shows the recharge history fragment in a full-screen activity with its own back button and a
 * right-hand link to the feedback web page. Unlike the bonus screen, the fragment gets an empty
 * Bundle instead of the intent's extras.
 */
package com.valtemex.melody.ui.bonus

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import app.melody.core.ui.bonus.PayHistoryFragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.valtemex.melody.R
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.CommonUtil
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.ui.log.StringManifest

/**
 * 充值历史记录
 */
@Route(path = "/app/pay/history")
class PayHistoryActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_my_pay_history

    override fun doInit() {
        super.doInit()
        setFitSystemForTheme(false)
        initFragment()
        // Both buttons use the single-click listener; the right text view opens the feedback URL
        // from string resources with a fixed page title.
        findViewById<TextView>(R.id.tv_right).setOnSingleClickListener {
            CommonUtil.openUrl(
                this,
                StringManifest.toXmlString(R.string.feedback_web),
                "联系客服"
            )
        }

        findViewById<ImageView>(R.id.iv_back).setOnSingleClickListener {
            finish()
        }
    }


    private fun initFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        val fragment = PayHistoryFragment()
        // Because an empty Bundle is set here, route parameters on the launching intent never
        // reach this fragment.
        fragment.arguments = Bundle()
        transaction.replace(R.id.fl_container, fragment)
        transaction.commit()
    }

    override fun fullScreen() = true
}
