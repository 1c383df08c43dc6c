/*
 * Hosts a WearingCenterTabFragment in rl_container and hands it the launch Intent's extras
 * unchanged. The back icon finishes the activity. The right-hand text calls Routers.toHisWearPage.
 */
package com.valtemex.melody.ui.wearing_center

import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.valtemex.melody.R
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.ui.base.BaseFragment
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.router.Routers

@Route(
    path = "/app/wearing_center"
)
class WearingCenterActivity : BaseActivity() {

    /**
     * Holds the fragment last installed by changeToWearingCenterTabFragment. It stays null until
     * doInit runs.
     */
    var mCurrentFragment: BaseFragment? = null

    override fun getLayoutId(): Int = R.layout.activity_wearing_center

    override fun fullScreen(): Boolean = true

    private fun changeToWearingCenterTabFragment() {

        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        mCurrentFragment = WearingCenterTabFragment()
        // When the Intent carries no extras, intent.extras is null, so the fragment gets no
        // arguments.
        mCurrentFragment?.arguments = intent.extras
        mCurrentFragment?.let {
            ft.replace(R.id.rl_container, it)
            ft.commit()
        }
    }

    override fun doInit() {
        super.doInit()

        changeToWearingCenterTabFragment()

        val iv_back = findViewById<ImageView>(R.id.iv_back)
        iv_back.setOnSingleClickListener {
            finish()
        }

        val tv_right = findViewById<TextView>(R.id.tv_right)
        tv_right.setOnSingleClickListener {
            Routers.toHisWearPage(this)
        }
    }
}
