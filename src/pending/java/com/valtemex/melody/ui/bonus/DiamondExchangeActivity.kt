/*
 * Hosts DiamondExchangeFragment in a full-screen activity, passing the launching intent's extras
 * through as the fragment's arguments.
 */
package com.valtemex.melody.ui.bonus

import app.melody.core.ui.bonus.DiamondExchangeFragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.valtemex.melody.R
import com.valtemex.melody.ui.base.BaseActivity

@Route(path = "/app/diamond/exchange")
class DiamondExchangeActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_diamond_exchange

    override fun doInit() {
        // Unlike the other two screens, setFitSystemForTheme(false) is not called here, so the
        // base class setting stays in effect.
        super.doInit()
        changeToDiamondChangeFragment()
    }

    private fun changeToDiamondChangeFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        val fragment = DiamondExchangeFragment()
        fragment.arguments = intent.extras
        transaction.replace(R.id.fl_container, fragment)
        transaction.commit()
    }

    override fun fullScreen() = true
}
