/*
 * Hosts SearchRecommendUserFragment in the fragment container. doInit uses replace, so any
 * fragment already in that container is removed.
 */
package com.valtemex.melody.ui.search

import com.valtemex.melody.R
import com.valtemex.melody.ui.base.BaseActivity
import app.search.SearchRecommendUserFragment

class SearchRecommendUserActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_search_recommend_user

    override fun doInit() {
        super.doInit()
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.fm_fragment_content, SearchRecommendUserFragment()
            )
            .commit()
    }
}
