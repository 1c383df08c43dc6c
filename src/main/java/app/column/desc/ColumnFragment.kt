/*
 * Shows a column's header (avatar, name, description, author, subscriber count, subscribe button)
 * above a pager of child fragments. onFragmentCreated gets the view model, attaches observers,
 * binds whatever detail is already in mBean, builds the pages, then fetches the detail; the
 * fetched bean replaces mBean and rebinds the header. Subscribe and unsubscribe results, and
 * matching page-level bus events, all go through updateSubscribeState, which adjusts the shown
 * count and rebroadcasts the new state. Subclasses change the pages and titles through
 * addFragments and mTitles, and add controls by overriding initView.
 */
package app.column.desc

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.api.ActivityConstants
import app.gift.ColumnViewModel
import app.list.BaseFragment2
import app.replay.ColumnPagerAdapter
import app.replay.listener.ColumnSubscribeEvent
import com.valtemex.melody.MainApplication
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.ColumnDetailBean
import com.valtemex.melody.utils.NumberUtils
import com.valtemex.melody.utils.extension.loadAvatar
import com.valtemex.melody.utils.extension.loadImage
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.liveeventbus.LiveEventBus
import com.valtemex.melody.weiget.indicator.magic.MagicIndicatorUtil
import kotlinx.android.synthetic.main.fragment_column.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import java.util.ArrayList

open class ColumnFragment : BaseFragment2() {
    lateinit var mViewModel: ColumnViewModel
    var mColumnName: String? = null
    var mBean: ColumnDetailBean? = null
    /**
     * Shown count, reset from the bean's subscriberNum on each bind and then moved by one per
     * subscribe change.
     */
    var mSubscribeCount: Long = 0
    /**
     * Stays -1 until a bean is bound; the subscribe click handler sends whatever value it holds at
     * click time.
     */
    var mColumnId: Long = -1

    /**
     * Resolved once, when the fragment is constructed, through the application instance;
     * setupPages hands these titles to the indicator.
     */
    open val mTitles: Array<String> =
        arrayOf(MainApplication.getInstance().getString(R.string.single_broadcast))

    open val mList: MutableList<BaseFragment2> = ArrayList()

    override fun onFragmentCreated(savedInstanceState: Bundle?) {
        mViewModel = ViewModelProvider(this).get(ColumnViewModel::class.java)
        observeViewModel()
        initView()
        // A missing id argument becomes 0. Without a bean from the page (after a recreation) the
        // header stays empty until the detail arrives.
        mViewModel.fetchColumnDetail(arguments?.getLong(ActivityConstants.ArgKeys2.columnIdKey, 0L) ?: 0L)
    }

    open fun initView() {
        // mBean is the detail that ColumnActivity hands in; null after a recreation, when the
        // fetched detail binds the header.
        updateViews(mBean)
        setupPages(mBean)
    }

    open fun addFragments() {
        mList.add(TopicListFragment())
    }

    /**
     * Count change example: 10 shown, a subscribe result arrives, the count becomes 11 and the
     * label is rebuilt through simplifyNumber. The state is then posted twice, first as a Boolean
     * and then as the whole bean.
     */
    private fun updateSubscribeState(subscribed: Boolean) {
        tv_subscribe.text = getString(if (subscribed) R.string.subscribed else R.string.subscribe)
        tv_subscribe.isSelected = subscribed
        mSubscribeCount+=if (subscribed) 1 else -1
        tv_subscribe_count.text = "${NumberUtils.simplifyNumber(mSubscribeCount)}订阅"
        LiveEventBus.get().with("subscribe_column_or_not").postValue(subscribed)
        // Flips the flag on the held bean so the posted bean carries the new state; if no bean is
        // held yet, null is posted.
        mBean?.column?.subscribed = subscribed
        LiveEventBus.get().with("subscribe_column")
            .postValue(mBean)
    }

    /**
     * A null bean leaves every view untouched. Each call binds a new click listener, replacing the
     * previous one.
     */
    private fun updateViews(bean: ColumnDetailBean?) {
        bean?.let {
            mColumnId = it.column.id
            mColumnName = it.column.name
            fl_column_avatar.loadImage(it.column.avatar)
            // A missing subscriberNum shows as 0.
            mSubscribeCount = it.column.subscriberNum?.toLong() ?: 0L
            tv_subscribe_count.text = "${NumberUtils.simplifyNumber(mSubscribeCount)}订阅"
            tv_subscribe.text =
                getString(if (it.column.subscribed) R.string.subscribed else R.string.subscribe)
            tv_subscribe.isSelected = it.column.subscribed
            tv_subscribe.setOnSingleClickListener {
                // selected means the column is already subscribed
                if (tv_subscribe.isSelected) {
                    mViewModel.unsubscribeColumn(mColumnId)
                } else {
                    mViewModel.subscribeColumn(mColumnId)
                }
            }
            tv_column_name.text = it.column.name
            tv_column_desc.text = it.column.desc
            tv_author_name.text = it.owner.nickname
            iv_author_avatar.loadAvatar(it.owner.avatar)
            // The button shows only for subscribable columns; this runs on every bind, including
            // binds from the fetched detail.
            tv_subscribe.visibility = if (it.column.subscribable) View.VISIBLE else View.GONE
        }
    }

    private fun observeViewModel() {
        mViewModel.columnDetailResult().observe(this, Observer {
            // Results whose result field is null are ignored, so the header keeps its earlier
            // state.
            it.result?.let { bean -> mBean = bean; updateViews(bean) }
        })

        mViewModel.subscribeResult()
            .observe(this, Observer {
                updateSubscribeState(true)
            })

        mViewModel.unsubscribeResult()
            .observe(this, Observer {
                updateSubscribeState(false)
            })

        // Other screens announce subscribe changes on this key; payloads that are not
        // ColumnSubscribeEvent, or that carry another column's id, are ignored.
        LiveEventBus.get().with("subscribe_column_or_not_page")
            .observe(this, object : LiveEventBus.EventObserver<Any>() {
                override fun onChanged(t: Any?) {
                    if (t is ColumnSubscribeEvent) {
                        if (t.columnId == mColumnId) {
                            if (t.isSubscribed) {
                                updateSubscribeState(true)
                            } else {
                                updateSubscribeState(false)
                            }
                        }
                    }
                }

            })
    }

    /**
     * addFragments appends to mList, so the pager holds exactly what it added.
     */
    private fun setupPages(bean: ColumnDetailBean?) {
        addFragments()
        mList.forEach {
            // Each child gets its own copy of this fragment's arguments, so the column id passes
            // down and the extra keys below do not leak into the parent bundle.
            it.arguments = Bundle(arguments)
            // Detail and tags are added only when a bean exists at setup time; after a recreation
            // the description page gets neither.
            if (it is ColumnDescFragment && bean != null) {
                it.arguments?.putString("detail", bean.column.detail)
                it.arguments?.putString("tags", bean.column.tags)
            }
        }
        // Keeps every page alive instead of recreating it on swipe.
        vp_column.offscreenPageLimit = mList.size
        vp_column.adapter = ColumnPagerAdapter(childFragmentManager, mList)
        val titles = mTitles
        mi_indicator.navigator =
            MagicIndicatorUtil.createNavigator(requireContext(), vp_column, titles)
        ViewPagerHelper.bind(mi_indicator, vp_column)
    }

    override fun getLayoutId(): Int = R.layout.fragment_column
    override fun getPageName(): String = "ColumnFragment"
}
