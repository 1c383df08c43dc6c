package app.detail.post

import android.view.View
import app.detail.dynamic.DynamicDetailFragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.valtemex.melody.R
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.weiget.TitleBar

/**
 * 动态详情页
 *
 * Opened by Routers.toMomentDetailActivity: the extras (moment id, main colour, the post and
 * comment to go to, whether the keyboard comes up) go to [DynamicDetailFragment] as its arguments.
 * The page has the title bar of its fragment.
 */
@Route(path = "/app/moment")
class DetailTopicActivity : BaseActivity() {

    companion object {
        /** Posts shown on this page are a moment's; their adapter draws them the moment's way. */
        val FROM_DYNAMIC = DYNAMIC_DETAIL_POST
    }

    override fun getLayoutId(): Int = R.layout.activity_common

    override fun getPageName(): String = "DetailTopicActivity"

    override fun isSwipeBackEnabled(): Boolean = true

    override fun doInit() {
        super.doInit()
        findViewById<TitleBar>(R.id.title_bar).visibility = View.GONE
        // After a recreation the fragment manager brings the page back itself.
        if (supportFragmentManager.findFragmentById(R.id.content) == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.content, DynamicDetailFragment().apply {
                    arguments = intent.extras
                })
                .commit()
        }
    }

    override fun onBackPressed() {
        val page = supportFragmentManager.findFragmentById(R.id.content) as? DynamicDetailFragment
        if (page?.handleBackPress() == true) return
        super.onBackPressed()
    }
}
