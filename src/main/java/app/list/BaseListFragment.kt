/*
 * Shows a paged list in a RecyclerView inside a SpringView pull-to-refresh container, in a dialog
 * window anchored at the bottom of the screen. Subclasses supply the adapter and load the data.
 * They call startRefresh or startLoadMore before a request, then report the outcome through
 * handleSuccess or onLoadFailed. These methods share isRefresh and pageIndex, which decide whether
 * a result replaces the list or is appended to it. When a refresh returns nothing or fails, an
 * empty view with a retry action takes the list's place.
 */
package app.list

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.refresh.MelodyRefreshHeader
import com.liaoinstan.springview.widget.SpringView
import com.valtemex.melody.MainApplication
import com.valtemex.melody.R
import com.valtemex.melody.utils.DisplayUtil
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.weiget.adapter.DefaultEmptyView
import com.valtemex.melody.weiget.adapter.IEmpty
import com.valtemex.melody.weiget.adapter.loadmore.DefaultLoadMoreView
import androidx.annotation.DrawableRes

abstract class BaseListFragment<BEAN> : BaseDialogFragment() {

    /**
     * 列表适配器
     */
    lateinit var adapter: BaseQuickAdapter<BEAN, BaseQuickViewHolder>

    /**
     * 网格列数
     */
    open var spanCount = 1

    /**
     * 是否为刷新（否则为加载更多）
     */
    var isRefresh = true
    /**
     * Page to request next. startRefresh resets it to 1 and each handleSuccess increments it;
     * failures leave it unchanged, so a retry asks for the same page. Example: a refresh loads
     * page 1 and sets it to 2, then the next load-more uses 2 and sets it to 3.
     */
    var pageIndex = 1

    /**
     * Order matters: initData() runs before the adapter is built, and the first refresh only
     * starts once the views and listeners exist.
     */
    override fun initData(savedInstanceState: Bundle?) {
        initData()
        initView()
        if (shouldRefreshOnCreate()) {
            // The base startRefresh only resets paging state and disables the header; it does not
            // fetch anything itself.
            startRefresh()
        }
    }

    open fun isRefreshEnabled(): Boolean = true

    open fun isLoadMoreEnabled(): Boolean = true

    open fun shouldRefreshOnCreate(): Boolean = true


    open fun initView() {
        // The adapter is lateinit, so any access to it before this line throws.
        adapter = createAdapter()

        val emptyView: DefaultEmptyView = DefaultEmptyView(
            requireContext(),
            getEmptyImageRes(),
            getErrorImageRes(),
            getNoDataText(),
            getNetErrorText()
        ) {
            startRefresh()
        }
        adapter.setEmptyView(emptyView)
        // Hidden so it does not appear before the first response; only showEmptyState and
        // showErrorState make it visible again.
        adapter.emptyViewLayout.visibility = View.INVISIBLE

        // spanCount is read only here, so changing it after initView does not change the layout.
        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager =
            GridLayoutManager(requireContext(), spanCount)
        requireView().findViewById<RecyclerView>(R.id.rv)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // An idle scroll reports the end of pulling, alongside the header's own
                    // callback.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        onPullingChanged(false)
                    }
                }
            })
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv)
        recyclerView.adapter = adapter

        // 下拉刷新
        view?.findViewById<SpringView>(R.id.srl)?.apply {
            // The header is installed even when refresh is disabled, so pull state still reaches
            // onPullingChanged.
            this.header = MelodyRefreshHeader { onPullingChanged(it) }
        }
        if (isRefreshEnabled()) {
            view?.findViewById<SpringView>(R.id.srl)?.setListener(
                object : SpringView.OnFreshListener {
                    override fun onRefresh() {
                        startRefresh()
                    }

                    // The SpringView footer is unused; paging goes through the adapter's load-more
                    // listener instead.
                    override fun onLoadmore() {
                    }
                }
            )
        } else {
            view?.findViewById<ViewGroup>(R.id.srl)?.isEnabled = false
        }

        // 加载更多，默认需要
        if (isLoadMoreEnabled()) {
            adapter.setOnLoadMoreListener(
                object : BaseQuickAdapter.RequestLoadMoreListener {
                    override fun onLoadMoreRequested() {
                        TrendLog.d("mira", "onLoadMoreRequested")
                        startLoadMore()
                    }
                }, view?.findViewById<RecyclerView>(R.id.rv)
            )
            adapter.setLoadMoreView(
                DefaultLoadMoreView().apply {
                    setTextColor(getEmptyTextColor())
                }
            )
        }
    }

    abstract fun createAdapter(): BaseQuickAdapter<BEAN, BaseQuickViewHolder>

    open fun onPullingChanged(isPulling: Boolean) {
        // 默认实现为空，子类可以重写
    }

    open fun handleSuccess(
        originList: List<BEAN>,
        hasNext: Boolean? = null
    ) {
        view?.findViewById<SpringView>(R.id.srl)?.setEnableHeader(true)
        view?.findViewById<SpringView>(R.id.srl)?.setEnableFooter(false)
        view?.findViewById<SpringView>(R.id.srl)?.onFinishFreshAndLoad()
        // An explicit hasNext wins, so false means no more pages. When hasNext is null, only an
        // empty raw page ends paging. Example: 20 items with a null hasNext gives noMore false,
        // and loading continues until an empty page arrives.
        val noMore = hasNext?.not() ?: originList.isEmpty()  // 默认 fallback
        // Filtering happens after noMore is computed. A refresh page that filters down to nothing
        // shows the empty state even if more pages exist.
        val list = filterList(originList)
        if (isRefresh) {
            if (list.isEmpty()) {
                showEmptyState()
            } else {
                adapter.setNewData(list)
                if (noMore) {
                    adapter.loadMoreEnd()
                }
            }
        } else {
            adapter.addData(list)
            if (noMore) {
                adapter.loadMoreEnd()
            } else {
                adapter.loadMoreComplete()
            }
        }
        // Runs on every success, including an empty refresh.
        pageIndex++
    }

    fun showEmptyState() {
        adapter.emptyViewLayout.visibility = View.VISIBLE
        (adapter.emptyViewLayout as? IEmpty)?.showEmpty()
        // Clears the adapter's backing list directly, so notifyDataSetChanged is needed for the
        // view to update.
        adapter.data.clear()
        adapter.notifyDataSetChanged()
        // Posted so the scroll runs after the cleared data has been laid out.
        requireView().findViewById<RecyclerView>(R.id.rv).post {
            view?.findViewById<RecyclerView>(R.id.rv)?.scrollToPosition(0)
        }
    }

    fun showErrorState() {
        adapter.emptyViewLayout.visibility = View.VISIBLE
        (adapter.emptyViewLayout as? IEmpty)?.showError()
        (adapter.emptyViewLayout as? IEmpty)?.showRefreshBtn(isRefreshButtonVisible())
        adapter.data.clear()
        adapter.notifyDataSetChanged()
        requireView().findViewById<RecyclerView>(R.id.rv).post {
            view?.findViewById<RecyclerView>(R.id.rv)?.scrollToPosition(0)
        }
    }

    open fun filterList(list: List<BEAN>): List<BEAN> {
        return list
    }

    open fun startRefresh() {
        isRefresh = true
        // Blocks a second pull while a refresh is in flight; handleSuccess and onLoadFailed
        // re-enable the header.
        view?.findViewById<SpringView>(R.id.srl)?.setEnableHeader(false)
        pageIndex = 1
    }

    open fun startLoadMore() {
        isRefresh = false
        // The footer also stays disabled after handleSuccess, which turns it off again.
        view?.findViewById<SpringView>(R.id.srl)?.setEnableFooter(false)
    }

    open fun onLoadFailed() {
        view?.findViewById<SpringView>(R.id.srl)?.apply {
            setEnableHeader(true)
            onFinishFreshAndLoad()
        }
        if (isRefresh) {
            showErrorState()
        } else {
            // The loaded items stay in place; only the load-more row switches to its failed state.
            adapter.loadMoreFail()
        }
    }

    abstract fun initData()

    @DrawableRes
    open fun getEmptyImageRes(): Int {
        return R.mipmap.empty_page
    }

    open fun getErrorImageRes(): Int {
        return R.mipmap.error_page
    }

    open fun getNoDataText(): String {
        return MainApplication.getInstance().getString(R.string.no_data)
    }

    open fun getNetErrorText(): String {
        return MainApplication.getInstance().getString(R.string.list_net_error)
    }

    open fun getEmptyTextColor(): Int {
        // Uses the fragment's resources, so it works only while the fragment is attached.
        return resources.getColor(R.color.text_color_grey_8F92A1)
    }

    open fun isRefreshButtonVisible(): Boolean = false

    override fun getLayoutId(): Int = R.layout.fragment_base_list

    override fun onDestroyView() {
        super.onDestroyView()
    }

    open fun getDialogHeight(): Int {
        // By default the dialog takes half the screen height.
        return DisplayUtil.getScreenHeight(requireContext()) / 2
    }

    open fun setupDialogWindow() {
        dialog?.setCancelable(true)
        setStyle(STYLE_NORMAL, R.style.DialogTransparentTheme)
        dialog?.window?.let { window ->
            window.setBackgroundDrawableResource(android.R.color.transparent)
            dialog!!.window?.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
            )
            window.decorView.setPadding(0, 0, 0, 0)
            val params = window.attributes
            // The width and height set here replace the MATCH_PARENT layout applied above.
            params.width = DisplayUtil.getScreenWidth(requireContext())
            params.height = getDialogHeight()
            window.attributes = params
            window.setGravity(Gravity.BOTTOM)
            window.setWindowAnimations(R.style.DialogAnimation)
        }
    }

    override fun showNow(manager: FragmentManager, tag: String?) {
        // Any exception from showing the dialog or configuring its window is swallowed without
        // being reported. The window is set up after showNow so that the dialog exists by then.
        runCatching {
            super.showNow(manager, tag)
            setupDialogWindow()
        }
    }
}
