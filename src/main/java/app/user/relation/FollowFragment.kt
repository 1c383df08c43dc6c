/*
 * Reuses the fans list screen to show the users a person follows, changing only the request, the
 * empty-list text and the page name.
 */
package app.user.relation

import com.valtemex.melody.R
import com.valtemex.melody.utils.liveeventbus.LiveEventBus

/**
 * 关注列表
 *
 */

class FollowFragment : FansFragment() {
    override fun loadData2() {
        viewModel.requestFollows(userId, pageIndex)
        LiveEventBus.get().with("refresh_user_profile")
    }

    override fun getPageName() = "FollowFragment"

    override fun getEmptyText(): String {
        return getString(R.string.no_follow)
    }

}
