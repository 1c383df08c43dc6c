/*
 * A mention picker: a dialog list of users from which one is chosen and handed to chooseCallback,
 * after which the dialog dismisses. Refresh and load-more both call requestFollows with the
 * current pageIndex and searchText, and every reply arrives through followsObserver. An unfiltered
 * first page is first merged with up to five recent mentions read from the local database, while
 * searches and later pages go straight to handleSuccess. Clearing the search puts back the cached
 * originDatas without a request and sets clearingSearch, so a reply that arrives afterwards is
 * dropped.
 */
package app.dialog

import android.content.DialogInterface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.detail.post.UserAtAdapter
import app.list.BaseListFragment
import g.j0.a.g.w.fans.FansViewModel
import com.valtemex.melody.MainApplication
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.FFBean
import com.valtemex.melody.api.restapi.model.FollowsBean
import com.valtemex.melody.api.restapi.model.MultiTypeTitleItem
import com.valtemex.melody.utils.DisplayUtil
import com.valtemex.melody.utils.KeyboardUtils
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.ui.search.SearchUtil
import com.valtemex.melody.weiget.CommentPanelFrameLayout
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity
import com.valtemex.melody.weiget.adapter.loadmore.EmptyBottomLoadMoreView
import kotlinx.android.synthetic.main.dialog_user_at_choose.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.valtemex.melody.utils.DensityUtils

class UserAtChooseDialog(val chooseCallback: (FFBean) -> Unit) : BaseListFragment<MultiItemEntity>() {
    /**
     * The no-argument form supplies a callback that does nothing and sets rebuiltWithoutData to
     * true.
     */
    constructor() : this({}) { rebuiltWithoutData = true }

    private var viewModel: FansViewModel? = null
    /**
     * Becomes true when the search is cleared, and stays true until the next startRefresh or
     * startLoadMore. While it is true, handleSuccess ignores replies.
     */
    private var clearingSearch = false
    private var recentAtJob: Job? = null
    private var searchText = ""
    private var searchUtil = SearchUtil()
    /**
     * Snapshot of the list shown for the first unfiltered page, including the recent-mention
     * section, so that clearing a search can restore it. It stays null until insertRecentAtData
     * has shown follows.
     */
    var originDatas: List<MultiItemEntity>? = null
    var onDialogCancel = fun() {}

    override fun getLayoutId(): Int = R.layout.dialog_user_at_choose

    override fun createAdapter(): BaseQuickAdapter<MultiItemEntity, BaseQuickViewHolder> {
        return UserAtAdapter(requireContext())
    }

    override fun getNoDataText(): String {
        return getString(R.string.no_guest)
    }

    override fun initView() {
        super.initView()
        if (isLoadMoreEnabled()) {
            adapter.setLoadMoreView(EmptyBottomLoadMoreView())
        }
        adapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseQuickViewHolder>, view: View?, position: Int) {
                // Only rows of view type 0 or 1 are chosen. A click on a row of any other view
                // type does nothing and leaves the dialog open.
                if (adapter.getItemViewType(position) == 1 ||
                        adapter.getItemViewType(position) == 0) {
                    chooseCallback.invoke(adapter.data[position] as FFBean)
                    dismissAllowingStateLoss()
                }
            }
        }

        cpf.setChildRecyclerView(rv)
        cpf.setOnCommentPanelSlideListener(object : CommentPanelFrameLayout.CommentPanelSlideListener {
            override fun onSlideEnd() {
            }

            override fun onSlideStart() {
            }

            override fun onDismiss() {
                dismissAllowingStateLoss()
            }

            override fun onSlide(position: Int, offset: Float) {
            }
        })


        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Starting a drag on the list hides the keyboard opened for et_input.
                    context?.let { KeyboardUtils.hideKeyBoard(it, et_input) }
                }
            }
        })

        bindSearch()
    }

    override fun onLoadFailed() {
        super.onLoadFailed()
        // Resets the search state on failure as well, not only on success.
        searchUtil.setSearching(false)
    }

    override fun handleSuccess(originList: List<MultiItemEntity>, hasNext: Boolean?) {
        // A reply to a request made before the search was cleared would overwrite the restored
        // originDatas, so it is discarded here.
        if (clearingSearch) {
            searchUtil.setSearching(false)
            return
        }
        searchUtil.setSearching(false)
        // A first-page search with no hits shows a not-found message. The base handling is
        // skipped, so the rows already in the adapter stay as they are.
        if (pageIndex == 1 && searchText.isNotEmpty() && originList.size == 0) {
            tv_empty_text ?: return
            tv_empty_text?.visibility = View.VISIBLE
            tv_empty_text?.let { textView ->
                val temp = context?.resources?.getString(R.string.not_found_search, searchText)
                val builder = SpannableStringBuilder(temp)
                val color = context?.resources?.getColor(R.color.pink_f6a7d7)
                // highlight the searched text inside the not-found message
                color?.let {
                    // The highlight begins at a fixed index of 5 in the formatted message. For
                    // example, searching "ab" colours characters 5 up to 7.
                    builder.setSpan(ForegroundColorSpan(color),  5, 5 + searchText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    textView.text = builder
                }
            }
        } else {
            super.handleSuccess(originList, hasNext)
        }
    }

    override fun initData() {
        viewModel = ViewModelProvider(this).get(FansViewModel::class.java)
        observeViewModel()
    }

    override fun getDialogHeight(): Int {
        return DisplayUtil.getScreenHeight(context) - DensityUtils.dp2px(150)
    }

    private fun observeViewModel() {
        viewModel?.followsObserver?.observe(this, Observer {
            if (it.isSuccess && it.result != null) {
                // Only the first page without search text receives the recent-mention section.
                // Every other reply is appended directly.
                if (pageIndex == 1 && searchText.isEmpty()) {
                    insertRecentAtData(it)
                } else {
                    it.result?.let { it1 -> handleSuccess(it1.follows.toMutableList(), it1.hasNext) }
                    // When the reply has no pageNo, the next request uses page 2.
                    pageIndex = it.result!!.pageNo ?: 2
                }
            } else {
                onLoadFailed()
                showToast(it.exception?.message ?: getString(R.string.net_error))
            }
        })
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onDialogCancel.invoke()
    }

    override fun startRefresh() {
        super.startRefresh()
        clearingSearch = false
        // Sends whatever pageIndex holds after super.startRefresh, together with the current
        // search text.
        viewModel?.requestFollows(AccountManager.currentUserInfo.userId, pageIndex, searchText)
    }

    override fun startLoadMore() {
        super.startLoadMore()
        clearingSearch = false
        viewModel?.requestFollows(AccountManager.currentUserInfo.userId, pageIndex, searchText)
    }

    private fun bindSearch(){
        searchUtil.bindSearchContent(ll_search_content, {
            searchText = it
            // clearingSearch is reset here after startRefresh has already reset it, so a search
            // entered after clearing is handled normally.
            startRefresh()
            clearingSearch = false
            tv_empty_text?.visibility = View.GONE
        }, {
            searchText = ""
            // Restores the cached list without a network request. It is null if no first page has
            // been shown yet.
            adapter.setNewData(originDatas)
            clearingSearch = true
            tv_empty_text?.visibility = View.GONE
        })
    }

    // puts up to five recently mentioned users in front of the followed users
    private fun insertRecentAtData(it: WrapResult<FollowsBean>) {
        // The job is kept so that onDestroyView can cancel it. GlobalScope is not tied to this
        // fragment's lifecycle.
        recentAtJob = GlobalScope.launch(Dispatchers.Main) {
            val bean = withContext(Dispatchers.IO) { MainApplication.getInstance().database.recentAtDao().getAllQuery() }
            val data = mutableListOf<MultiItemEntity>()
            if (bean.isNotEmpty()) {
                data.add(MultiTypeTitleItem(2, getString(R.string.recent_at)))
            }
            // Caps the recent section at five entries. With 8 stored entries the first 5 are
            // shown; with 3, all 3 are shown.
            bean.subList(0, if (bean.size > 5) 5 else bean.size)
                    .map { item ->
                        FFBean().apply {
                            this.userId = item.userId
                            this.nickname = item.nickname
                            this.avatar = item.avatar
                            this.withId = item.withId
                        }
                    }.let {
                        data.addAll(it)
                    }
            // When there are no follows, the list is not updated even if recent mentions exist.
            // Only the only_show_follow message is shown.
            if (it.result!!.follows.size > 0) {
                data.add(MultiTypeTitleItem(2, getString(R.string.all)))
                data.addAll(it.result!!.follows)
                launch(Dispatchers.Main) {
                    handleSuccess(data, it.result!!.hasNext)
                    pageIndex = it.result!!.pageNo ?: 2
                    // Captured after handleSuccess so that the cache holds the merged list, with
                    // its section titles, as the adapter now shows it.
                    originDatas = adapter.data
                }
            } else {
                launch(Dispatchers.Main) {
                    tv_empty_text?.visibility = View.VISIBLE
                    tv_empty_text?.text = getString(R.string.only_show_follow)
                }
            }
        }
    }

    override fun onDestroyView() {
        // Cancelling before super.onDestroyView stops the coroutine from touching views and the
        // adapter after the view is gone.
        recentAtJob?.cancel()
        super.onDestroyView()

    }
}
