/*
 * Hosts BonusFragment in a full-screen activity reached by its route path, replacing the container
 * with a fresh fragment on init.
 */
package com.valtemex.melody.ui.bonus

import app.melody.core.ui.bonus.BonusFragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.valtemex.melody.R
import com.valtemex.melody.ui.base.BaseActivity

@Route(path = "/app/pay/bonus")
class BonusActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_bonus

    override fun doInit() {
        super.doInit()
        setFitSystemForTheme(false)
        initFragment()
    }

    private fun initFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        val fragment = BonusFragment()
        // The launching intent's extras become the fragment's arguments, so any route parameters
        // reach it; this is null when the launch carried none.
        fragment.arguments = intent.extras
        transaction.replace(R.id.fl_container, fragment)
        transaction.commit()
    }

    override fun fullScreen() = true
}
