/*
 * Lists the users that the intent's keyUserId follows. It reuses FansActivity's doInit, layout and
 * user id argument unchanged, and overrides only the page name, title and fragment.
 */
package com.valtemex.melody.ui.user.relation

import androidx.fragment.app.Fragment
import app.user.relation.FollowFragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.valtemex.melody.R

/**
 * 关注页：keyUserId 关注的人
 */
@Route(path = "/app/follows")
class FollowsActivity : FansActivity() {

    override fun getPageName(): String = "FollowsActivity"

    override fun getTitleText(): String = getString(R.string.follows_title)

    override fun createFragment(): Fragment = FollowFragment()
}
