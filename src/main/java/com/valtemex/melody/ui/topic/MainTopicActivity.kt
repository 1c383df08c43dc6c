/*
 * Shows a topic header and a tabbed pager of its moments, filled by two independent requests sent
 * at the end of doInit. The detail response is stored in topic and drives the header and the
 * subscribe button. A click on that button reads topic.subscribed to choose between subscribing
 * and unsubscribing, and each result flips the flag and redraws the button through bindSubscribe.
 * The tab response fills tabs, which TopicPagerAdapter reads. The tab row is built from the same
 * list, and selectTab recolours it whenever the page changes.
 */
package com.valtemex.melody.ui.topic

import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import app.api.ActivityConstants
import app.detail.topic.MomentTopicViewModel
import app.detail.topic.TopicDynamicFragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.imageview.ShapeableImageView
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.DynamicTopicCategoryBean
import com.valtemex.melody.api.restapi.model.TopicDataBean
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.DensityUtils
import com.valtemex.melody.utils.extension.loadImage
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.weiget.TitleBar

/**
 * 话题页
 *
 * A moment topic (Routers.toMainTopicActivity): its picture, name, description and number of
 * moments, a button to subscribe to it, and its moments, one [TopicDynamicFragment] per tab the
 * topic has (for example the hottest and the newest).
 */
@Route(path = "/app/main/topic")
class MainTopicActivity : BaseActivity() {

    /**
     * 0 when no topic id extra is given; both requests, both subscribe calls and every page
     * fragment use this value.
     */
    private var topicId = 0L
    /**
     * Null until the detail arrives, and until then the subscribe button ignores taps.
     */
    private var topic: TopicDataBean? = null
    private lateinit var viewModel: MomentTopicViewModel
    /**
     * Shared by the tab row and TopicPagerAdapter; setupTabs replaces its whole content.
     */
    private val tabs = mutableListOf<DynamicTopicCategoryBean>()

    override fun getLayoutId(): Int = R.layout.activity_main_topic

    override fun getPageName(): String = "MainTopicActivity"

    override fun isSwipeBackEnabled(): Boolean = true

    override fun doInit() {
        super.doInit()
        topicId = intent.getLongExtra(ActivityConstants.keyTopicId, 0L)
        findViewById<TitleBar>(R.id.title_bar).setColor(resources.getColor(R.color.white))
        viewModel = ViewModelProvider(this).get(MomentTopicViewModel::class.java)
        viewModel.momentTopicDetailLiveData.observe(this) {
            if (it.isSuccess && it.result != null) {
                showTopic(it.result!!)
            } else {
                showToast(it.exception?.message ?: getString(R.string.net_error))
            }
        }
        viewModel.momentTopicDetailTabLiveData.observe(this) {
            // Without tabs the topic still shows its moments, on one page.
            val list = if (it.isSuccess) it.result?.tabs.orEmpty() else listOf()
            // A failed tab request also arrives here as an empty list, which gives the single
            // untabbed page.
            setupTabs(list)
        }
        viewModel.momentTopicSubscribeLiveData.observe(this) {
            if (it.isSuccess) {
                // Only the local flag changes; the header is not fetched again.
                topic?.subscribed = true
                showToast(R.string.subscribed)
            } else {
                showToast(it.exception?.message ?: getString(R.string.net_error))
            }
            // The button is redrawn on failure too, so it shows the unchanged state.
            bindSubscribe()
        }
        viewModel.momentTopicUnsubscribeLiveData.observe(this) {
            if (it.isSuccess) {
                topic?.subscribed = false
            } else {
                showToast(it.exception?.message ?: getString(R.string.net_error))
            }
            bindSubscribe()
        }
        findViewById<TextView>(R.id.tv_subscribe).setOnSingleClickListener {
            val current = topic ?: return@setOnSingleClickListener
            if (current.subscribed) {
                viewModel.unsubscribeMomentTopic(topicId)
            } else {
                viewModel.subscribeMomentTopic(topicId)
            }
        }
        viewModel.requestMomentTopicDetail(topicId)
        viewModel.getTabsForDetailPage(topicId)
    }

    private fun showTopic(bean: TopicDataBean) {
        topic = bean
        findViewById<TitleBar>(R.id.title_bar).setTitle("#${bean.name ?: ""}")
        findViewById<ShapeableImageView>(R.id.iv_avatar).loadImage(bean.pic)
        findViewById<TextView>(R.id.tv_name).text = bean.name ?: ""
        findViewById<TextView>(R.id.tv_number).text =
            getString(R.string.times_dynamic, bean.momentNum.toString())
        findViewById<TextView>(R.id.tv_desc).apply {
            text = bean.description ?: ""
            visibility = if (bean.description.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        bindSubscribe()
    }

    /**
     * Reads topic rather than a parameter, so showTopic and both subscribe results can share it;
     * with no topic loaded it shows the unsubscribed state.
     */
    private fun bindSubscribe() {
        val subscribed = topic?.subscribed == true
        findViewById<TextView>(R.id.tv_subscribe).apply {
            text = getString(if (subscribed) R.string.subscribed else R.string.subscribe)
            alpha = if (subscribed) 0.6f else 1f
        }
    }

    private fun setupTabs(list: List<DynamicTopicCategoryBean>) {
        tabs.clear()
        tabs.addAll(list)
        val tabRow = findViewById<LinearLayout>(R.id.ll_tabs)
        tabRow.removeAllViews()
        // The row appears only with two or more tabs; one tab or none shows just the pager.
        tabRow.visibility = if (tabs.size > 1) View.VISIBLE else View.GONE
        val pager = findViewById<ViewPager>(R.id.vp_topic)
        tabs.forEachIndexed { index, tab ->
            val tabView = TextView(this).apply {
                text = tab.name ?: ""
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                setPadding(DensityUtils.dp(12), 0, DensityUtils.dp(12), 0)
                // Each listener captures its own index, so tapping the third label moves to page
                // 2.
                setOnSingleClickListener { pager.currentItem = index }
            }
            tabRow.addView(tabView, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT))
        }
        // A new adapter makes the pager read the current tabs list.
        pager.adapter = TopicPagerAdapter()
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                selectTab(position)
            }
        })
        // The main tab, when the topic marks one, is shown first.
        val first = tabs.indexOfFirst { it.main }.coerceAtLeast(0)
        // indexOfFirst returns -1 when no tab is main, and the coercion turns that into 0; with
        // tabs [hot, new(main)] the pager starts on page 1.
        pager.currentItem = first
        // Colours the labels for the starting page directly, without waiting for a page change.
        selectTab(first)
    }

    private fun selectTab(position: Int) {
        val tabRow = findViewById<LinearLayout>(R.id.ll_tabs)
        // Only the label at position turns white, and every other label gets white_60alpha.
        for (i in 0 until tabRow.childCount) {
            (tabRow.getChildAt(i) as? TextView)?.setTextColor(
                resources.getColor(if (i == position) R.color.white else R.color.white_60alpha))
        }
    }

    @Suppress("DEPRECATION")
    private inner class TopicPagerAdapter :
        FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        /**
         * Reports one page when there are no tabs, so an empty or failed tab list still shows
         * moments.
         */
        override fun getCount(): Int = if (tabs.isEmpty()) 1 else tabs.size

        override fun getItem(position: Int): Fragment {
            // getOrNull covers that single tabless page, which gets fromType 0 and an empty
            // fromName.
            val tab = tabs.getOrNull(position)
            return TopicDynamicFragment().apply {
                // The tab's Long id is narrowed with toInt() for fromType; every page gets the
                // same topic id.
                arguments = bundleOf(
                    ActivityConstants.ArgKeys2.topicId to topicId,
                    ActivityConstants.ArgKeys2.fromType to (tab?.id ?: 0L).toInt(),
                    ActivityConstants.ArgKeys2.fromName to (tab?.name ?: "")
                )
            }
        }
    }
}
