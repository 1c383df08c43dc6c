/*
 * Shows a register fragment in the common layout with the title bar hidden. When that fragment
 * reports a register action, the activity reads the intent's invitation type and source extras and
 * opens the register screen through the router.
 */
package com.valtemex.melody.ui.login

import android.view.View
import app.api.ActivityConstants
import app.common.core.ui.login.RegisterFragment
import com.valtemex.melody.R
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.weiget.TitleBar

class RegisterDescActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_common

    override fun doInit() {
        super.doInit()

        findViewById<TitleBar>(R.id.title_bar).visibility = View.GONE

        // The fragment is swapped into the content container with fade enter and exit animations.
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                /*enter = */R.anim.anim_fade_in_800,
                /*exit = */R.anim.anim_fade_out_800
            )
            .replace(
                R.id.content, RegisterFragment().apply {
                    setOnRegisterListener {
                        toRegisterPage()
                    }
                }
            )
            .commit()

    }

    /**
     * 跳转到注册页面
     */
    private fun toRegisterPage() {
        // Without extras, the invitation type falls back to 120 and the source to 0. The source is
        // passed as type and the invitation type as status.
        val invitationType = intent.getIntExtra(ActivityConstants.ArgKeys2.typeKey, 120)
        val source = intent.getIntExtra(ActivityConstants.ArgKeys2.sourceKey, 0)

        Routers.toRegisterActivity(this, type = source, status = invitationType)
    }

}
