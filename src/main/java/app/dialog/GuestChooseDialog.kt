/*
 * Shows a dialog list of guests from which the user picks several, with the picks mirrored in a
 * horizontal strip above the list. Loads go from startRefresh or startLoadMore to
 * GuestViewModel.loadGuests. The observed guestsResult then goes either through handleResult,
 * which on the first unfiltered page adds up to five recent guests from the local database, or
 * straight to handleSuccess. mSelectedList, the list items and originDatas share selection state:
 * a click flips isSelected on entries with the same userId and adds the guest to or removes it
 * from mSelectedList. Confirm hands mSelectedList to chooseCallback and records up to five picks
 * as recent guests.
 */
package app.dialog

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.gift.GuestViewModel
import app.list.BaseListFragment
import app.ui.column.GuestAdapter
import app.ui.column.SelectedGuestAdapter
import com.valtemex.melody.MainApplication
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.GuestListBean
import com.valtemex.melody.api.restapi.model.MultiTypeTitleItem
import com.valtemex.melody.utils.DisplayUtil
import com.valtemex.melody.utils.KeyboardUtils
import com.valtemex.melody.utils.db.RecentGuestBean
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.ui.search.SearchUtil
import com.valtemex.melody.weiget.CommentPanelFrameLayout
import com.valtemex.melody.weiget.CustomEmojiEditText
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.valtemex.melody.utils.DensityUtils

/**
 * mSelectedList is the caller's list itself, not a copy, so selecting, unselecting and cancel all
 * change it in place. Type 3 only swaps the title text; other values keep the layout's title.
 */
class GuestChooseDialog(
    val mSelectedList: ArrayList<GuestListBean.GuestsBean>,
    val chooseCallback: (List<GuestListBean.GuestsBean>) -> Unit,
    val type: Int = 1
) :
    BaseListFragment<MultiItemEntity>() {
    /**
     * Used when the fragment is re-created without arguments. The selection starts empty, the
     * callback does nothing, and rebuiltWithoutData is set for the base class.
     */
    constructor() : this(ArrayList(), {}) { rebuiltWithoutData = true }

    override fun getLayoutId(): Int = R.layout.dialog_guest_choose

    /**
     * Drives the search box; its searching indicator is switched off in onLoadFailed and
     * handleSuccess.
     */
    private val mSearchUtil = SearchUtil()
    var viewModel: GuestViewModel? = null
    /**
     * True after the search text is cleared. While it is set, handleSuccess drops incoming results
     * so the restored originDatas stays shown. New searches and load more clear it.
     */
    private var isDeleting = false
    /**
     * Holds adapter.data as it stood after the first unfiltered page, recent guests included, and
     * is put back when the search is cleared.
     */
    var originDatas: List<MultiItemEntity>? = null

    override fun setupDialogWindow() {
        super.setupDialogWindow()
    }

    /**
     * 提取公共逻辑：处理选择状态同步
     */
    private fun toggleSelection(
        item: MultiItemEntity,
        selectedUser: GuestListBean.GuestsBean?,
        isCurrentlySelected: Boolean,
        index: Int,
        onSelectionChanged: (Int) -> Unit = {}
    ) {
        // 同一用户的其他条目（不是同一个对象）跟随点击项一起切换状态
        if (item is GuestListBean.GuestsBean && item != selectedUser && item.userId == selectedUser?.userId) {
            // The same user can appear twice as separate objects, once as a recent guest built
            // from the database and once in the all list. Such twins take the clicked item's new
            // state, the opposite of isCurrentlySelected.
            item.isSelected = !isCurrentlySelected
            // Reports the twin's index so the caller can redraw that row; the clicked object never
            // gets here because item != selectedUser excludes it.
            onSelectionChanged(index)
        }
    }

    private fun setupSearch() {
        val llSearchContent = requireView().findViewById<LinearLayout>(R.id.ll_search_content)
        // The first callback runs a server search for the typed text. The second runs when the
        // search is cleared and restores originDatas locally without a request.
        mSearchUtil.bindSearchContent(llSearchContent, { text: String ->
            mSearchStr = text
            startRefresh()
            // Cleared so that the search response is not discarded by handleSuccess.
            isDeleting = false
            val tvEmptyText = view?.findViewById<TextView>(R.id.tv_empty_text)
            tvEmptyText?.visibility = View.GONE
        }, {
            mSearchStr = ""
            adapter.emptyViewLayout.visibility = View.GONE
            // Selections made during a search show up here too, because the click handler also
            // flips matching entries in originDatas by userId.
            adapter.setNewData(originDatas)
            isDeleting = true
            val tvEmptyText = view?.findViewById<TextView>(R.id.tv_empty_text)
            tvEmptyText?.visibility = View.GONE
        })
    }

    override fun createAdapter(): BaseQuickAdapter<MultiItemEntity, BaseQuickViewHolder> =
        GuestAdapter(requireContext())

    /**
     * For example, a 2000 px screen at density 3 gives 2000 - 300 = 1700 px.
     */
    override fun getDialogHeight(): Int = DisplayUtil.getScreenHeight(requireContext()) - DensityUtils.dp2px(100)

    override fun initView() {
        super.initView()
        if (type == 3) {
            requireView().findViewById<TextView>(R.id.tv_title).text = getString(R.string.choose_friend)
        }
        //恢复选中数据
        requireView().findViewById<RecyclerView>(R.id.rv_selected).apply {
            // The strip shows mSelectedList directly, so its positions match indexes in
            // mSelectedList.
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            adapter = SelectedGuestAdapter(requireContext()).apply {
                setNewData(mSelectedList)
                // Tapping a chip removes that guest and unchecks every entry with the same userId,
                // both in the visible list and in originDatas. This keeps the two consistent once
                // a search is cleared.
                setOnItemClickListener { _, _, position ->
                    val delete = mSelectedList.removeAt(position)
                    // 1. 同步更新主列表 adapter 中的数据 (adapter 是主列表的 Adapter)
                    this@GuestChooseDialog.adapter.data.forEachIndexed { i, item ->
                        if (item is GuestListBean.GuestsBean && item.userId == delete.userId) {
                            item.isSelected = false
                            // 刷新主列表中该项的显示，使勾选状态消失
                            this@GuestChooseDialog.adapter.notifyItemChanged(i)
                        }
                    }
                    // These rows are not redrawn here; originDatas only appears again when the
                    // search is cleared.
                    originDatas?.forEach { item ->
                        if (item is GuestListBean.GuestsBean && item.userId == delete.userId) {
                            item.isSelected = false
                        }
                    }
                    // 3. 通知顶部选中列表的 RecyclerView 删除该项
                    requireView().findViewById<RecyclerView>(R.id.rv_selected).adapter?.notifyItemRemoved(position)
                }
            }
        }
        // Sliding the panel away dismisses the dialog; rv is handed to the panel as its child
        // list.
        requireView().findViewById<CommentPanelFrameLayout>(R.id.cpf)
            .apply { setChildRecyclerView(requireView().findViewById(R.id.rv)) }
            .setOnCommentPanelSlideListener(object : CommentPanelFrameLayout.CommentPanelSlideListener {
                override fun onSlideStart() {
                }

                override fun onSlideEnd() {
                }

                override fun onSlide(
                    slideOffset: Int,
                    panelOffset: Float
                ) {
                }

                override fun onDismiss() {
                    dismissAllowingStateLoss()
                }

            })
        // Only view types 0 and 1 are handled. The title rows created with type 2 in handleResult
        // fall outside this check.
        adapter.setOnItemClickListener { _, _, position ->
            if (adapter.getItemViewType(position) == 1 || adapter.getItemViewType(position) == 0) {
                val selectedUser = adapter.data[position] as? GuestListBean.GuestsBean
                val isCurrentlySelected = selectedUser?.isSelected ?: false
                // Index of the last twin row in adapter.data that was flipped, so that row can be
                // redrawn; -1 means no twin was found.
                var previousSelectedIndex = -1
                adapter.data.forEachIndexed { i, item ->
                    toggleSelection(item, selectedUser, isCurrentlySelected, i) { index ->
                        previousSelectedIndex = index
                    }
                }

                //操作过最新数据找不到，就操作一下原始数据
                if (adapter.data != originDatas) {
                    // The != check compares the lists with equals. So while a search shows a
                    // different list, twins in originDatas are flipped as well.
                    originDatas?.forEachIndexed { i, item ->
                        toggleSelection(item, selectedUser, isCurrentlySelected, i)
                    }
                }
                // 2. 【核心逻辑】反转点击项自身的状态
                selectedUser?.isSelected = !isCurrentlySelected
                // Redraws the clicked row; a flipped twin is redrawn just below through
                // previousSelectedIndex.
                adapter.notifyItemChanged(position)
                //把以前的的上一个选取的重置：
                if (previousSelectedIndex != -1) {
                    adapter.notifyItemChanged(previousSelectedIndex)
                }
                //判断点击之前是 选中还是取消
                if (isCurrentlySelected) {
                    // 从选中列表移除
                    var index = -1
                    // Matches by userId rather than by object, because the entry in mSelectedList
                    // may be a twin of the clicked one; the last match wins.
                    mSelectedList.forEachIndexed { i, guest ->
                        if (guest.userId == selectedUser?.userId) {
                            index = i
                        }
                    }
                    // If the guest is not in mSelectedList, the list flags have already flipped
                    // but the strip is left as it is.
                    if (index == -1) return@setOnItemClickListener
                    mSelectedList.removeAt(index)
                    //  通知顶部选中列表的 RecyclerView 删除该项
                    requireView().findViewById<RecyclerView>(R.id.rv_selected).adapter?.notifyItemRemoved(index)
                } else if (selectedUser != null) {
                    // 添加到选中列表
                    mSelectedList.add(selectedUser)
                    // Appends the clicked object itself, and size - 1 is its new position in the
                    // strip.
                    requireView().findViewById<RecyclerView>(R.id.rv_selected).adapter?.notifyItemInserted(mSelectedList.size - 1)
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rv).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(
                recyclerView: RecyclerView,
                newState: Int
            ) {
                super.onScrollStateChanged(recyclerView, newState)
                // Hides the keyboard of et_input as soon as the user starts dragging the list.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    context?.let {
                        KeyboardUtils.hideKeyBoard(it, requireView().findViewById<CustomEmojiEditText>(R.id.et_input))
                    }
                }
            }
        })
        setupSearch()
    }

    override fun onLoadFailed() {
        super.onLoadFailed()
        // Turns the search indicator off so it does not stay on after a failed load.
        mSearchUtil.setSearching(false)
    }

    override fun handleSuccess(
        originList: List<MultiItemEntity>,
        hasNext: Boolean?
    ) {
        // After the search was cleared, results are ignored and the restored originDatas stays on
        // screen.
        if (isDeleting) {
            mSearchUtil.setSearching(false)
            return
        }
        mSearchUtil.setSearching(false)
        // An empty first page of a search shows the not-found text and skips super.handleSuccess,
        // so the adapter is not handed the empty page.
        if (pageIndex == 1 && mSearchStr.isNotEmpty() && originList.isEmpty()) {
            view?.findViewById<TextView>(R.id.tv_empty_text)?.visibility = View.VISIBLE
            val tvEmptyText = view?.findViewById<TextView>(R.id.tv_empty_text)
            tvEmptyText?.let {
                val message = context?.resources?.getString(R.string.not_found_search, mSearchStr)
                val info = SpannableStringBuilder(message)
                context?.resources?.getColor(R.color.pink_f6a7d7)?.let { it1 ->
                    ForegroundColorSpan(it1)
                }?.let { it2 ->
                    info.setSpan(it2, 5, 5 + mSearchStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    it.text = info
                }
            }
        } else {
            // Marks fetched guests that are already in mSelectedList as selected by userId, so
            // picks stay checked across pages and searches.
            val selected = mSelectedList.map { it.userId }
            originList.forEach { item ->
                if (item is GuestListBean.GuestsBean) {
                    if (selected.contains(item.userId)) {
                        item.isSelected = true
                    }
                }
            }
            super.handleSuccess(originList, hasNext)
        }

    }

    override fun initData() {
        viewModel = ViewModelProvider(this).get(GuestViewModel::class.java)
        // Cancel unchecks the guests in the list and empties mSelectedList; chooseCallback is not
        // called.
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnSingleClickListener {
            adapter.data.forEach { item ->
                if (item.type == 1 || item.type == 0) {
                    (item as? GuestListBean.GuestsBean)?.isSelected = false
                }
            }
            mSelectedList.clear()
            dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.tv_confirm).setOnSingleClickListener {
            // Passes mSelectedList itself, the same object the dialog edits.
            chooseCallback.invoke(mSelectedList)
            dismissAllowingStateLoss()

            // 使用子列表保存最近使用，不影响原始 mSelectedList 的数据展示
            val finalRecentList = if (mSelectedList.size > 5) mSelectedList.subList(0, 5) else mSelectedList
            // Each chosen guest is inserted into the recent guest table by a coroutine started
            // after the dismiss call.
            GlobalScope.launch {
                finalRecentList.forEach { guest ->
                    val recentGuestDao = MainApplication.getInstance().database.recentGuestDao()
                    recentGuestDao.insert(guest.toDataBaseData())
                }
            }
        }
         // The observer is tied to this fragment, and every response, for any page or search,
         // passes through here.
         viewModel?.guestsResult?.observe(this){ result->
            if (!result.isSuccess || result.result == null || result.result?.guests== null) {
                onLoadFailed()
                showToast(result.exception?.message ?: getString(R.string.net_error))
                return@observe
            }
             // Only the first unfiltered page gets the recent section; later pages and searches go
             // straight to handleSuccess.
             if (pageIndex == 1 && mSearchStr.isEmpty()) {
                 handleResult(result)
             } else {
                 handleSuccess(result.result?.guests!!.toMutableList(), result.result?.hasNext)
                 // Next page to request, taken from the response; 2 when pageNo is missing.
                 pageIndex = result.result?.pageNo?:2
             }
        }
    }
    private fun handleResult(result: WrapResult<GuestListBean>) {
        // Strings are read here on the main thread before the work moves to the coroutine.
        val recentTitle = getString(R.string.recent_choose)
        val allTitle = getString(R.string.all)
        val onlyFollowText = getString(R.string.only_show_follow)
        // Reads the recent guests on a background dispatcher, then switches to Dispatchers.Main to
        // touch the views.
        GlobalScope.launch {
            val items = mutableListOf<MultiItemEntity>()
            // 1. 获取最近嘉宾（只取前5个）
            var recentGuests = MainApplication.getInstance().database.recentGuestDao().getAllQuery()
            if (recentGuests.isNotEmpty()) {
                // Title rows use type 2, which the click handler skips.
                items.add(MultiTypeTitleItem(2, recentTitle))
            }
            //最近使用的 我就只显示5个，但是选中的可以有全部
            if(recentGuests.size>5) {
                // A table of 8 rows shows only the first 5 in the order getAllQuery returns them.
                recentGuests = recentGuests.subList(0,5)
            }
            // Recent rows become new GuestsBean objects, which is why one user can appear twice
            // with separate selection flags.
            items.addAll(recentGuests.map { localUser: RecentGuestBean ->
                GuestListBean.GuestsBean().apply {
                    userId = localUser.userId
                    nickname = localUser.nickname
                    avatar = localUser.avatar
                    withId = localUser.withId
                }
            })

            // 2. 添加全部好友标题
            if (result.result!!.guests.isNotEmpty()) {
                items.add(MultiTypeTitleItem(2, allTitle))
                items.addAll(result.result!!.guests)
                GlobalScope.launch(Dispatchers.Main) {
                    // The fragment may have been removed while the database was read; in that case
                    // nothing is shown.
                    if (!isAdded) return@launch
                    handleSuccess(items, result.result!!.hasNext)
                    pageIndex = result.result!!.pageNo?:2
                    // Taken after handleSuccess so it holds the list as displayed, recent section
                    // included.
                    originDatas = adapter.data
                }
            } else {
                // With no guests from the server the recent section is not shown either; only the
                // only_show_follow text appears.
                GlobalScope.launch(Dispatchers.Main) {
                    view?.findViewById<TextView>(R.id.tv_empty_text)?.visibility = View.VISIBLE
                    view?.findViewById<TextView>(R.id.tv_empty_text)?.text = onlyFollowText
                }
            }
        }
    }

    override fun startLoadMore() {
        // A new page request means results are wanted again, even after the search was cleared.
        isDeleting = false
        super.startLoadMore()
        // Sends the current search text, so paging continues within the search results.
        viewModel?.loadGuests(pageIndex, mSearchStr)
    }

    override fun startRefresh() {
        super.startRefresh()
        viewModel?.loadGuests(pageIndex, mSearchStr)
    }

    private var mSearchStr = ""
    /**
     * Refreshing through the base class is turned off; reloads here start from the search
     * callbacks.
     */
    override fun isRefreshEnabled(): Boolean = false

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
