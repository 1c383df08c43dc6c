/*
 * Shows the music list fragment in the common layout under a titled bar, handing it the launching
 * intent's extras unchanged as its arguments.
 */
package com.valtemex.melody.ui.music

import app.common.core.ui.home.MusicListFragment
import com.valtemex.melody.R
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.weiget.TitleBar

class MusicListActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_common

    override fun doInit() {
        super.doInit()

        findViewById<TitleBar>(R.id.title_bar).setTitle(getString(R.string.recommend_replay))

        supportFragmentManager.beginTransaction()
            .replace(
                R.id.content, MusicListFragment().apply {
                    // If the intent carries no extras, the fragment's arguments stay null.
                    arguments = intent.extras
                }
            )
            .commit()

    }

}
