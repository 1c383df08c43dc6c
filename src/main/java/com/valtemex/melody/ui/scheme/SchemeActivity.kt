package com.valtemex.melody.ui.scheme

import app.scheme.AppRouter
import com.valtemex.melody.R
import com.valtemex.melody.ui.base.BaseActivity

/**
 * Entry of the app's links (melody://...): hands the link to [AppRouter], which closes this page
 * once the target is open.
 */
class SchemeActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_scheme

    override fun doInit() {
        super.doInit()
        val uri = intent.data
        if (uri == null) {
            finish()
            return
        }
        AppRouter.openUri(this, uri, getPageName())
    }
}
