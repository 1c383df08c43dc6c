package com.valtemex.melody.ui.user.invite

import com.lxj.xpopup.R as XpopupR
import com.valtemex.melody.R
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.weiget.TitleBar
import app.invite.InviteFragment

class InviteActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_common
    }

    override fun getPageTag(): String {
        return "InviteActivity" 
    }

    override fun initViews() {
        super.initViews()
        findViewById<TitleBar>(R.id.title_bar).apply {
            setTitle(getString(R.string.my_invitation_code))
        }
        // The fragment is added to the content container only once the transaction below is
        // committed.
        val transaction = supportFragmentManager.r()
        transaction.D(XpopupR.id.content, InviteFragment())
        transaction.r()
    }
}
