package app.ui.column2

import app.api.ActivityConstants
import app.list.BaseListFragment2
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.RequestException
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.ColumnListBean
import com.valtemex.melody.api.restapi.requestbody.PageBody
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.utils.tracking.TrackingSource
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.lang.reflect.UndeclaredThrowableException

/**
 * 个人页的专栏分页：当前账号的专栏，点击打开专栏页。列表由 [mPresenter] 加载，结果交给
 * [presenterView]。用户 id 来自参数 ArgKeys2.userIdKey。
 */
open class BaseFragment : BaseListFragment2<ColumnListBean.ColumnBean>() {

    /** 所看个人页的用户 */
    var userId = 0L

    val mPresenter = ColumnListPresenter()

    override fun getPageName(): String = "ColumnFragment"

    override fun getEmptyText(): CharSequence = getString(R.string.no_column)

    override fun createAdapter(): BaseQuickAdapter<ColumnListBean.ColumnBean, BaseQuickViewHolder> =
        ColumnAdapter(requireContext()).apply {
            setOnItemClickListener { _, _, position ->
                val column = data[position]
                trackClick(column.name ?: "", CLICK_TYPE_COLUMN)
                Routers.toColumnActivity(
                    requireActivity(), column.id, trackingSource = TrackingSource.PERSONAL_PAGE
                )
            }
        }

    override fun loadInitialData() {
        userId = arguments?.getLong(ActivityConstants.ArgKeys2.userIdKey, 0L) ?: 0L
        initPresenter()
    }

    /** Connects the presenter to this page; pages with their own view override it. */
    open fun initPresenter() {
        mPresenter.attachView(presenterView())
    }

    /** Where the presenter delivers the pages of columns. */
    fun presenterView(): ColumnListView = object : ColumnListView {
        override fun onColumnsLoaded(result: WrapResult<ColumnListBean>) {
            val columns = result.result?.columns
            if (result.isSuccess && columns != null) {
                // The list has no hasNext: an empty page is the last one.
                handleSuccess(columns)
            } else {
                showToast(result.exception?.message ?: getString(R.string.net_error))
                onLoadFail()
            }
        }
    }

    /** A column (topic) of the list was tapped. */
    open fun trackClick(topic: String, clickType: String) {
    }

    override fun refresh() {
        super.refresh()
        mPresenter.loadColumns(pageIndex)
    }

    override fun loadMore() {
        super.loadMore()
        mPresenter.loadColumns(pageIndex)
    }

    override fun onDestroyView() {
        mPresenter.detachView()
        super.onDestroyView()
    }

    interface ColumnListView {
        fun onColumnsLoaded(result: WrapResult<ColumnListBean>)
    }

    /**
     * Loads pages of the signed-in user's columns for the attached view; detaching cancels a load
     * on its way.
     */
    class ColumnListPresenter {
        private var mView: ColumnListView? = null
        private var mScope: CoroutineScope? = null
        private var mJob: Job? = null

        fun attachView(view: ColumnListView) {
            mView = view
            mScope = CoroutineScope(Dispatchers.Main)
        }

        fun detachView() {
            mScope?.cancel()
            mScope = null
            mView = null
        }

        fun loadColumns(pageIndex: Int) {
            mJob?.cancel()
            mJob = mScope?.launch {
                val result = try {
                    RequestManager.getInstance().apiService.getMyColumnList(PageBody(pageIndex)).dataConvert()
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Throwable) {
                    // As the view models' request helper: a wrapped request error is kept, any
                    // other failure becomes a default request error.
                    val error = (e as? UndeclaredThrowableException)?.undeclaredThrowable as? RequestException
                    WrapResult<ColumnListBean>(error ?: RequestException())
                }
                mView?.onColumnsLoaded(result)
            }
        }
    }

    companion object {
        private const val CLICK_TYPE_COLUMN = "column"
    }
}
