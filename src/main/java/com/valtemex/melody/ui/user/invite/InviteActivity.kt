/*
 * Screen reachable through the router path that shows the invitation-code page: it loads the
 * shared common layout, titles its bar with the invitation-code string and fills the content
 * container with an InviteFragment.
 */
package com.valtemex.melody.ui.user.invite

import com.alibaba.android.arouter.facade.annotation.Route
import com.lxj.xpopup.R as XpopupR
import com.valtemex.melody.R
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.weiget.TitleBar
import app.invite.InviteFragment

@Route(path = "/app/invite")
class InviteActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_common
    }

    override fun getPageName(): String {
        return "InviteActivity" 
    }

    override fun doInit() {
        super.doInit()
        findViewById<TitleBar>(R.id.title_bar).apply {
            setTitle(getString(R.string.my_invitation_code))
        }
        val transaction = supportFragmentManager.beginTransaction()
        // The container id is read from the popup library's R class, so activity_common must hold
        // a view carrying that id for the replace to find its target.
        transaction.replace(XpopupR.id.content, InviteFragment())
        transaction.commit()
    }
}
