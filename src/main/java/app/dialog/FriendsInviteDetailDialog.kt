/*
 * Shows a slide-to-dismiss dialog for picking guests. It loads pages of guests through
 * GuestViewModel and, on the first page without a search, puts up to five recent guests from the
 * local database above them. The horizontal strip of chosen guests is kept in step with the check
 * marks in the main list. Selection state lives in three places that must agree: mSelectedList
 * (the caller's own list), the adapter's data, and originDatas, the unsearched list that is
 * restored when the search is cleared. Confirm passes mSelectedList to chooseCallback and stores
 * up to five as recent guests; cancel empties it.
 */
package app.dialog

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.gift.GuestViewModel
import app.list.BaseListFragment
import app.ui.column.GuestAdapter
import app.ui.column.SelectedGuestAdapter
import com.valtemex.melody.utils.DensityUtils
import com.valtemex.melody.MainApplication
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.GuestListBean.GuestsBean
import com.valtemex.melody.api.restapi.model.MultiTypeTitleItem
import com.valtemex.melody.utils.DisplayUtil
import com.valtemex.melody.utils.KeyboardUtils
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.ui.search.SearchUtil
import com.valtemex.melody.weiget.CommentPanelFrameLayout
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity
import kotlinx.android.synthetic.main.dialog_invite_friends.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * @好友列表
 */
class FriendsInviteDetailDialog(
    /**
     * 选中成员列表
     */
    val mSelectedList: ArrayList<GuestsBean>, val chooseCallback: (List<GuestsBean>) -> Unit
) :
    BaseListFragment<MultiItemEntity>() {
    /**
     * No-arg constructor, as the framework needs when it recreates a fragment. It starts with an
     * empty selection and a callback that does nothing, and marks rebuiltWithoutData.
     */
    constructor() : this(ArrayList(), {}) { rebuiltWithoutData = true }

    var viewModel: GuestViewModel? = null
    /**
     * Set to adapter.data once the first unsearched page is shown. It is put back into the adapter
     * when the search box is cleared, so selection changes made during a search are mirrored into
     * it.
     */
    var originDatas: List<MultiItemEntity>? = null
    /**
     * True after the search is cleared, until the next search or load-more. While it is true,
     * handleSuccess discards incoming results.
     */
    private var isDeleting = false

    /**
     * 搜索相关工具类
     */
    private val mSearchUtil = SearchUtil()

    /**
     * 搜索关键字，多次搜索使用的是同一个
     */
    private var mSearchStr = ""

    override fun getDialogHeight(): Int {
        // Dialog height is the screen height minus 100 dp.
        return DisplayUtil.getScreenHeight(requireContext()) - DensityUtils.dpToPx(100)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_invite_friends
    }

    override fun initView() {
        super.initView()

        val rvSelected = rv_selected
        rvSelected.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        val adapter = SelectedGuestAdapter(requireContext())
        adapter.setNewData(mSelectedList)
        // Tapping a chip removes that guest and unchecks every row with the same userId, both in
        // the visible list and in originDatas. This keeps the check mark from coming back when the
        // original list is restored.
        adapter.setOnItemClickListener { _, _, position ->
            val remove = mSelectedList.removeAt(position)
            this.adapter.data.forEachIndexed { index, itemEntity ->
                if (itemEntity is GuestsBean && itemEntity.userId == remove.userId) {
                    itemEntity.isSelected = false
                    this.adapter.notifyItemChanged(index)
                }
            }
            originDatas?.forEach { itemEntity ->
                if (itemEntity is GuestsBean && itemEntity.userId == remove.userId) {
                    itemEntity.isSelected = false
                }
            }
            rv_selected.adapter?.notifyItemRemoved(position)
        }
        rvSelected.adapter = adapter

        // cpf coordinates its slide gesture with the scrolling of rv. Sliding it away dismisses
        // the dialog.
        cpf.setChildRecyclerView(rv)
        cpf.setOnCommentPanelSlideListener(object :
            CommentPanelFrameLayout.CommentPanelSlideListener {
            override fun onDismiss() {
                dismissAllowingStateLoss()
            }

            override fun onSlideStart() {
            }

            override fun onSlide(position: Int, offset: Float) {
            }

            override fun onSlideEnd() {
            }

        })

        // Only view types 0 and 1 are guest rows. Section titles are built as MultiTypeTitleItem
        // with type 2, so tapping a title does nothing.
        this.adapter.setOnItemClickListener { _, _, position ->
            if (this.adapter.getItemViewType(position) == 1 || this.adapter.getItemViewType(position) == 0) {
                val itemEntity = this.adapter.data[position]
                val bean = itemEntity as? GuestsBean

                var selectedPositionAtAdapter: Int? = null
                // isSelected is the state before the tap. Every branch below toggles from it and
                // reads it as the old state.
                val isSelected = bean?.isSelected ?: false
                // The same user can appear twice, once under recent and once under all. The other
                // copy gets the same new state, and its index is kept so that row is redrawn too;
                // if there are several copies, only the last one is kept.
                this.adapter.data.forEachIndexed { index, itemEntity ->
                    if (itemEntity is GuestsBean && itemEntity != bean) {
                        if (bean != null) {
                            if (itemEntity.userId == bean.userId) {
                                itemEntity.isSelected = !isSelected
                                selectedPositionAtAdapter = index
                            }
                        }
                    }
                }
                // While search results are shown, the copy in originDatas is toggled as well, so
                // clearing the search shows the same check marks.
                if (this.adapter.data != originDatas) {
                    originDatas?.forEachIndexed { index, itemEntity ->
                        if (itemEntity is GuestsBean && itemEntity != bean) {
                            if (bean != null) {
                                if (itemEntity.userId == bean.userId) {
                                    itemEntity.isSelected = !isSelected
                                }
                            }
                        }
                    }
                }

                bean?.apply {
                    this.isSelected = !isSelected
                }
                this.adapter.notifyItemChanged(position)

                selectedPositionAtAdapter?.apply {
                    this@FriendsInviteDetailDialog.adapter.notifyItemChanged(this)
                }

                // The guest was selected, so it is removed from the strip by userId, using the
                // last match. Otherwise it is appended, and the strip is told about the new last
                // index.
                if (isSelected) {//取消选中
                    var needRemovePosition: Int? = null
                    mSelectedList.forEachIndexed { index, itemEntity ->
                        if (bean != null && itemEntity.userId == bean.userId) {
                            needRemovePosition = index
                        }
                    }

                    needRemovePosition?.apply {
                        mSelectedList.removeAt(this)
                        rv_selected.adapter?.notifyItemRemoved(this)
                    }
                } else {//新增选中
                    bean?.apply {
                        mSelectedList.add(this)
                        rv_selected.adapter?.notifyItemInserted(mSelectedList.size - 1)
                    }
                }
            }
        }

        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Starting to drag the list hides the keyboard of the search field.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    context?.let {
                        KeyboardUtils.hideKeyBoard(it, et_input)
                    }
                }
            }
        })
        bindSearchContent()
    }

    private fun bindSearchContent() {
        // The first lambda runs for a submitted keyword and reloads through startRefresh. The
        // second runs when the search is cleared: it restores originDatas without a network call
        // and sets isDeleting so late search responses are ignored.
        mSearchUtil.bindSearchContent(ll_search_content, {
            mSearchStr = it
            startRefresh()
            isDeleting = false
            tv_empty_text?.visibility = View.GONE
        }, {
            mSearchStr = ""
            adapter.emptyViewLayout.visibility = View.GONE
            adapter.setNewData(originDatas)

            isDeleting = true
            tv_empty_text?.visibility = View.GONE
        })
    }

    override fun initData() {
        viewModel =
            ViewModelProvider(this).get(GuestViewModel::class.java)

        // Cancel unchecks all guest rows and clears mSelectedList. Because this is the caller's
        // list, the caller sees it empty too; chooseCallback is not called.
        tv_cancel.setOnSingleClickListener {
            adapter.data.forEach {
                if (it.type == 0 || it.type == 1) {
                    (it as? GuestsBean)?.isSelected = false
                }
            }
            mSelectedList.clear()
            dismissAllowingStateLoss()
        }
        tv_confirm.setOnSingleClickListener {
            chooseCallback(mSelectedList)
            dismissAllowingStateLoss()
            // Only the first five selections are saved as recent guests. The database inserts run
            // one by one on a background coroutine, after the dialog has been dismissed.
            val list = if (mSelectedList.size > 5) mSelectedList.subList(0, 5) else mSelectedList
            GlobalScope.launch {
                list.forEach {
                    MainApplication.getInstance().database.recentGuestDao().insert(it.toDataBaseData())
                }
            }

        }
        viewModel?.guestsResult?.observe(this, Observer { wrapResult ->
            if (wrapResult.isSuccess && wrapResult.result?.guests != null) {
                // Strings are read before the coroutine starts, so the background work does not
                // need the fragment's context.
                if (pageIndex == 1 && mSearchStr.isEmpty()) {
                    val recentTitle = getString(R.string.recent_choose)
                    val allTitle = getString(R.string.all)
                    val emptyText = getString(R.string.only_show_follow)
                    GlobalScope.launch {
                        val itemTypeList = ArrayList<MultiItemEntity>()

                        // The DAO is queried off the main thread. The recent title is added if
                        // anything is stored, and the list is trimmed to five only after that; for
                        // example, eight stored guests give a title and five rows.
                        var recentGuest =
                            MainApplication.getInstance().database.recentGuestDao().getAllQuery()
                        if (recentGuest.isNotEmpty()) {
                            itemTypeList.add(
                                MultiTypeTitleItem(
                                    2,
                                    recentTitle
                                )
                            )
                        }
                        if (recentGuest.size > 5) {
                            recentGuest = recentGuest.subList(0, 5)
                        }
                        // Recent rows become GuestsBean objects that carry only userId, nickname,
                        // avatar and withId. Their check marks come later, from handleSuccess.
                        val resultData = recentGuest.map {
                            val bean = GuestsBean()
                            bean.userId = it.userId
                            bean.nickname = it.nickname
                            bean.avatar = it.avatar
                            bean.withId = it.withId
                            return@map bean
                        }
                        itemTypeList.addAll(resultData)


                        val result = wrapResult.result!!
                        // If the server returns no guests, the whole built list, recent section
                        // included, is dropped and only the empty text is shown.
                        if (result.guests.size > 0) {
                            itemTypeList.add(
                                MultiTypeTitleItem(
                                    2,
                                    allTitle
                                )
                            )
                            itemTypeList.addAll(result.guests.toList())
                            // The adapter is updated back on the main thread. pageIndex takes the
                            // server's pageNo, or 2 if there is none, and the shown data becomes
                            // originDatas.
                            GlobalScope.launch(Dispatchers.Main) {
                                handleSuccess(itemTypeList, result.hasNext)
                                pageIndex = result.pageNo ?: 2
                                this@FriendsInviteDetailDialog.originDatas = adapter.data
                            }

                        } else {
                            GlobalScope.launch(Dispatchers.Main) {
                                tv_empty_text?.apply {
                                    this.visibility = View.VISIBLE
                                    this.text = emptyText
                                }
                            }

                        }

                    }

                } else {
                    // Later pages and search results go straight to handleSuccess on the
                    // observer's thread.
                    val result = wrapResult.result
                    handleSuccess(result!!.guests.toList(), result.hasNext)
                    pageIndex = result.pageNo ?: 2
                }

            } else {
                onLoadFailed()
                // Shows the error's message, or a generic network error if there is none.
                showToast(wrapResult.exception?.message ?: getString(R.string.net_error))
            }
        })
    }

    override fun startLoadMore() {
        super.startLoadMore()
        // Loading more means the user is working with the list again, so results are accepted once
        // more.
        isDeleting = false
        viewModel?.loadGuests(pageIndex, mSearchStr)
    }

    override fun startRefresh() {
        super.startRefresh()
        viewModel?.loadGuests(pageIndex, mSearchStr)
    }


    override fun handleSuccess(originList: List<MultiItemEntity>, hasNext: Boolean?) {
        // Results that arrive after the search was cleared are dropped, and only the searching
        // state is reset. Without this, they would overwrite the restored original list.
        if (isDeleting) {
            mSearchUtil.setSearching(false)
            return
        }
        mSearchUtil.setSearching(false)
        // An empty first page for a keyword shows the not-found text. The span colors the
        // characters from index 5 to 5 plus the keyword length; for "abc" that is 5 to 8.
        if (pageIndex == 1 && mSearchStr.isNotEmpty() && originList.isEmpty()) {
            tv_empty_text?.visibility = View.VISIBLE
            tv_empty_text?.apply {
                val content = this@FriendsInviteDetailDialog.context?.resources
                    ?.getString(R.string.not_found_search, mSearchStr)
                val spannableString = SpannableStringBuilder(content)

                this@FriendsInviteDetailDialog.context?.resources?.getColor(R.color.pink_f6a7d7)?.let { color ->
                    spannableString.setSpan(
                        ForegroundColorSpan(color),
                        5, mSearchStr.length + 5,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    text = spannableString
                }
            }

        } else {
            // Rows whose userId is already selected are marked before display, so check marks
            // survive paging and new searches.
            val selectedIds = mSelectedList.map {
                it.userId
            }
            originList.forEach {
                if (it is GuestsBean && it.userId in selectedIds) {
                    it.isSelected = true
                }
            }
            super.handleSuccess(originList, hasNext)
        }
    }

    override fun onLoadFailed() {
        super.onLoadFailed()
        mSearchUtil.setSearching(false)
    }

    override fun createAdapter(): BaseQuickAdapter<MultiItemEntity, BaseQuickViewHolder> {
        return GuestAdapter(requireContext())
    }

    /**
     * Pull-to-refresh is disabled. The list reloads only through search or load-more.
     */
    override fun isRefreshEnabled(): Boolean {
        return false
    }

    override fun setupDialogWindow() {
        super.setupDialogWindow()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
