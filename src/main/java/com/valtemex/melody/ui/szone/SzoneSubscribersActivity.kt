package com.valtemex.melody.ui.szone

import app.api.ActivityConstants
import app.user.relation.SzoneFansFragment
import com.valtemex.melody.R
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.weiget.TitleBar

/**
 * 空间订阅者
 *
 * The users subscribed to an S-zone ([SzoneFansFragment]), opened by
 * Routers.toSzoneSubscribersActivity with the zone's id.
 */
class SzoneSubscribersActivity : BaseActivity() {

    companion object {
        const val KEY_SZONE_ID = ActivityConstants.keyId
    }

    override fun getLayoutId(): Int = R.layout.activity_common

    override fun getPageName(): String = "SzoneSubscribersActivity"

    override fun isSwipeBackEnabled(): Boolean = true

    override fun doInit() {
        super.doInit()
        findViewById<TitleBar>(R.id.title_bar).apply {
            setColor(resources.getColor(R.color.white))
            setTitle(getString(R.string.szone_subscribers_title))
        }
        if (supportFragmentManager.findFragmentById(R.id.content) == null) {
            // The list asks for the subscribers of the id under its user id key: the zone's.
            val szoneId = intent.getLongExtra(KEY_SZONE_ID, 0L)
            supportFragmentManager.beginTransaction()
                .replace(R.id.content, SzoneFansFragment().apply {
                    arguments = android.os.Bundle().apply {
                        putLong(ActivityConstants.ArgKeys2.userIdKey, szoneId)
                    }
                })
                .commit()
        }
    }
}
