/*
 * Provides a base fragment for paged lists: subclasses supply the adapter and fetch pages, then
 * report each result through loadSuccess or handleSuccess, or report a failure through onLoadFail.
 * onFragmentCreated calls loadInitialData, then initView, which builds the adapter, empty view,
 * grid layout and listeners, and then refresh. refresh and loadMore set the shared isRefresh flag,
 * and that flag decides whether the next result replaces the list or is appended to it. pageIndex
 * advances after every success, and the list can optionally be saved to and restored from the
 * instance state as JSON.
 */
package app.list

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.liaoinstan.springview.widget.SpringView
import com.valtemex.melody.MainApplication
import com.valtemex.melody.R
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.weiget.adapter.DefaultEmptyView
import com.valtemex.melody.weiget.adapter.IEmpty
import com.valtemex.melody.weiget.adapter.loadmore.DefaultLoadMoreView
import app.ui.refresh.MelodyRefreshHeader
import androidx.annotation.DrawableRes
import com.google.gson.Gson
import com.google.gson.JsonParser
import kotlinx.android.synthetic.main.fragment_base_list.*

/**
 * 列表 Fragment 基类
 */
abstract class BaseListFragment2<BEAN> : BaseFragment2() {

    // Assigned only in initView, so onLoadFail, handleSuccess and the state methods throw if they
    // are called before initView has run.
    lateinit var adapter: BaseQuickAdapter<BEAN, BaseQuickViewHolder>

    // initView sets this to a DefaultEmptyView whose retry action calls refresh.
    var emptyView: IEmpty? = null

    // handleSuccess uses this to choose between replacing and appending, and onLoadFail uses it to
    // choose between the error page and a load-more failure.
    var isRefresh = true

    // Reset to 1 by refresh and advanced in handleSuccess after each successful page.
    var pageIndex = 1

    // Read once in initView for the GridLayoutManager, so an override must be in place before
    // initView runs; 1 gives a single column.
    open var spanCount = 1

    private val KEY_SAVE_DATA = "key_save_data"

    private val KEY_POS = "key_pos"

    /**
     * 获取布局id
     */
    override fun getLayoutId(): Int = R.layout.fragment_base_list

    abstract fun createAdapter(): BaseQuickAdapter<BEAN, BaseQuickViewHolder>

    open fun hasRefresh(): Boolean = true

    open fun hasLoadMore(): Boolean = true

    // Runs after isLastPage is computed from the raw list. If the server returns 10 items and this
    // filters out all of them on a refresh, the page is treated as not last, and the adapter gets
    // an empty list instead of the empty state.
    open fun transformData(list: List<BEAN>): List<BEAN> {
        return list
    }

    @DrawableRes
    open fun getEmptyIcon(): Int = R.mipmap.empty_page

    open fun getErrorIcon(): Int = R.mipmap.error_page

    open fun getEmptyText(): CharSequence = MainApplication.getInstance().getString(R.string.no_data)

    open fun shouldShowEmptyText(): Boolean = true

    open fun shouldShowRefreshBtn(): Boolean = false

    /**
     * 空页面是否显示小刷新按钮
     */
    open fun shouldShowRefreshSmallBtn(): Boolean = false

    open fun getEmptyAlign(): Align = Align.TOP

    open fun getNetErrorText(): CharSequence = MainApplication.getInstance().getString(R.string.list_net_error)

    /**
     * 加载更多的字体颜色
     */
    open fun getTextColor(): Int = resources.getColor(R.color.text_color_grey_8F92A1)

    open fun shouldRefreshOnCreate(): Boolean = true

    open fun onPull(isPulling: Boolean) {}

    open fun onScrollIdle() {}

    abstract fun loadInitialData()

    /**
     * 下拉刷新时调用
     */
    open fun loadData() {

    }

    /**
     * 滑动时
     */
    open fun onScrollBusy() {}

    /**
     * 刷新数据
     */
    open fun refresh() {
        // Only resets state and disables the header; this method does not request data itself.
        this.isRefresh = true
        srl?.setEnableHeader(false)
        pageIndex = 1
    }

    /**
     * 加载更多数据
     */
    open fun loadMore() {
        // The footer is disabled here and is not re-enabled in any of this class's handlers.
        this.isRefresh = false
        srl?.setEnableFooter(false)
    }

    /**
     * 加载失败的时候调用，需要手动调用
     */
    open fun onLoadFail() {
        // Stops both animations first so the spinner never stays visible after a failure.
        srl?.onFinishFreshAndLoad()
        if (hasRefresh()) {
            srl?.setEnableHeader(true)
        }
        if (isRefresh) {
            showErrorState()
        } else {
            adapter.loadMoreFail()
        }
    }

    /**
     * 加载列表数据成功回调
     */
    open fun loadSuccess(originList: List<BEAN>, hasNext: Boolean? = null) {
        handleSuccess(originList, hasNext, 0)
    }

    /**
     * 加载列表数据成功回调，每请求成功一次后调用
     * @param originList 服务端返回的原始数据
     * @param hasNext 是否有下一页，不传时以 originList 是否为空判断
     * @param serverIndex 不为0时，下一页页码为 serverIndex + 1
     */
    open fun handleSuccess(originList: List<BEAN>, hasNext: Boolean? = null,
                           serverIndex: Int = 0) {
        if (hasRefresh()) {
            srl?.setEnableHeader(true)
        }
        if (hasLoadMore()) {
            srl?.setEnableFooter(false)
        }
        srl?.onFinishFreshAndLoad()

        // An explicit hasNext wins: hasNext=true gives false even for an empty list. When hasNext
        // is null, the raw list decides, so an empty list gives true.
        val isLastPage: Boolean = hasNext?.not() ?: originList.isEmpty()

        val data = transformData(originList)
        if (isRefresh) {
            // A refresh shows the empty page only when there is no data and no next page.
            if (data.isEmpty() && isLastPage) {
                showEmptyState()
            } else {
                adapter.setNewData(data)
                if (isLastPage) {
                    adapter.loadMoreEnd()
                }
            }
        } else {
            // Load-more results are appended, and the load-more footer ends or resets depending on
            // isLastPage.
            adapter.addData(data)
            if (isLastPage) {
                adapter.loadMoreEnd()
            } else {
                adapter.loadMoreComplete()
            }
        }

        // With serverIndex 0 and pageIndex 1, pageIndex becomes 2. With serverIndex 5, pageIndex
        // becomes 6 regardless of its old value.
        if (serverIndex == 0) {
            pageIndex++
        } else {
            pageIndex = serverIndex + 1
        }
    }

    /**
     * 手动停止下拉刷新的动画
     */
    fun stopSrl() {
        (srl?.header as? MelodyRefreshHeader)?.disableSound()
        // The sound is disabled before the delayed finish, but only when the header is a
        // MelodyRefreshHeader.
        srl?.onFinishFreshAndLoadDelay()
    }

    /**
     * 显示错误
     */
    private fun showErrorState() {
        // The adapter data is cleared after this so that only the error view is visible.
        adapter.emptyViewLayout.visibility = View.VISIBLE
        emptyView?.apply {
            showError()
            showRefreshBtn(shouldShowRefreshBtn())
            showEmptyText(shouldShowEmptyText())
        }
        adapter.data.clear()
        adapter.notifyDataSetChanged()
    }

    /**
     * 显示空数据的状态
     */
    open fun showEmptyState() {
        // Like showErrorState, but it shows the small refresh button and realigns the view with
        // rearrangePos.
        adapter.emptyViewLayout.visibility = View.VISIBLE
        emptyView?.apply {
            showEmpty()
            showRefreshSmallBtn(shouldShowRefreshSmallBtn())
            showEmptyText(shouldShowEmptyText())
            rearrangePos()
        }
        adapter.data.clear()
        adapter.notifyDataSetChanged()
    }

    /**
     * 隐藏空页面
     */
    fun hideEmptyState() {
        // Only hides the layout; the adapter data is left unchanged.
        adapter.emptyViewLayout.visibility = View.GONE
    }

    // Has no effect unless emptyView is a DefaultEmptyView.
    fun setEmptyText(str: String) {
        (emptyView as? DefaultEmptyView)?.setEmptyText(str)
    }

    enum class Align {
        TOP, CENTER
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onFragmentCreated(savedInstanceState: Bundle?) {
        // Runs before initView, so createAdapter can rely on anything this sets up; refresh runs
        // last, once the views exist.
        loadInitialData() // 数据初始化
        initView()
        if (shouldRefreshOnCreate()) {
            refresh()
        }
    }

    /**
     * 初始化view
     */
    open fun initView() {
        adapter = createAdapter()
        emptyView = DefaultEmptyView(requireContext(), getEmptyIcon(), getErrorIcon(), getEmptyText(),
            getNetErrorText(), getEmptyAlign()) {
            refresh()
        }
        adapter.setEmptyView(emptyView as View)
        // INVISIBLE keeps the empty view hidden until the first result or failure sets it VISIBLE.
        adapter.emptyViewLayout.visibility = View.INVISIBLE

        rv.layoutManager = GridLayoutManager(requireContext(), spanCount)

        /*
         * 将开关状态暴露出来,使用方自行实现
         */
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(
                recyclerView: RecyclerView,
                newState: Int
            ) {
                super.onScrollStateChanged(recyclerView, newState)
                // Reaching the idle state also reports onPull(false).
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    onPull(false)
                    onScrollIdle()
                } else {
                    onScrollBusy()
                }
            }
        })
        rv.adapter = adapter
        // Forwards the header's pulling state to onPull.
        srl?.header = MelodyRefreshHeader {
            onPull(it)
        }
        // 开启了刷新功能
        if (hasRefresh()) {
            srl?.setListener(object : SpringView.OnFreshListener {
                override fun onRefresh() {
                    // refresh comes first so that pageIndex is 1 and isRefresh is true before
                    // loadData runs.
                    refresh()
                    loadData()
                }

                override fun onLoadmore() {}
            })
        } else {
            srl?.setEnableHeader(false)
        }
        // 开启了加载更多功能
        if (hasLoadMore()) {
            // The adapter calls this when the list nears its end, and loadMore then sets isRefresh
            // to false.
            adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
                override fun onLoadMoreRequested() {
                    TrendLog.d("dev", "onLoadMoreRequested")
                    loadMore()
                }
            }, rv)
            val loadMoreView = DefaultLoadMoreView()
            loadMoreView.setTextColor(getTextColor())
            adapter.setLoadMoreView(loadMoreView)
        } else {
            srl?.setEnableFooter(false)
        }
    }

    /**
     * 是否自动保存
     */
    open fun autoSaveInstanceState(): Boolean {
        return false
    }

    open fun autoSaveInstanceStateClz(): Class<BEAN>? {
        return null
    }

    /**
     * 存入一些列表数据
     */
    override fun onSaveInstanceState(outState: Bundle) {
        if (autoSaveInstanceState()) {
            // The list is saved with Gson and the scroll offset is saved as scrollY; when rv is
            // null, the position is not saved.
            outState.putString(KEY_SAVE_DATA, Gson().toJson(adapter.data))
            outState.putInt(KEY_POS, rv?.scrollY ?: return)
        } else {
            super.onSaveInstanceState(outState)
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (autoSaveInstanceState()) {
            // Logs an error when no class is given, and the ?: return below then skips the
            // restore.
            if (autoSaveInstanceStateClz() == null) {
                TrendLog.e("BaseListFragment", "使用autoSaveInstanceState时，必须实现autoSaveInstanceStateClz()")
            }
            try {
                // Any Throwable thrown while parsing or restoring is caught and ignored.
                restoreList(savedInstanceState, autoSaveInstanceStateClz() ?: return)
            } catch (e: Throwable) {
            }
        }
    }

    /**
     * 恢复adapter的数据
     */
    private fun restoreList(savedInstanceState: Bundle?, cls: Class<BEAN>): Any? {
        // A bundle without the key defaults to "[]", which restores an empty list and shows the
        // empty state.
        val listJson = savedInstanceState?.getString(KEY_SAVE_DATA, "[]")
        val jsonObject = JsonParser().parse(listJson)
        val jsonArray = jsonObject.asJsonArray
        val gson = Gson()
        val list = mutableListOf<BEAN>()
        jsonArray.forEach {
            // Each element is deserialized with cls, because the generic BEAN type cannot be
            // recovered at runtime.
            list.add(gson.fromJson(it, cls))
        }
        adapter.setNewData(list)
        return if (adapter.data.size == 0) {
            showEmptyState()
        } else {
            val pos = savedInstanceState?.getInt(KEY_POS, 0)
            // The scroll is posted so that it runs after the new data has been laid out.
            rv?.post {
                rv?.scrollTo(0, pos ?: 0)
            }
        }
    }

}
