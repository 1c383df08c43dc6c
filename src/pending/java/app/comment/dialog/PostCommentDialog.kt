/*
 * Shows a paged comment panel for one post in one room, on top of the list paging in
 * BaseListFragment2. showComments stores the ids, count and optional queried comment, then refresh
 * asks CommentViewModel either for the page around that comment or for a plain page.
 * observeViewModel passes each result to loadSuccess, puts firstData back at the top when
 * pageIndex is 2, and 300 ms later scrolls to and flashes the queried comment. Clicks go to the
 * caller's reply lambdas or to the profile router. A long press records a position that the next
 * successful delete removes, and count drives the title text.
 */
package app.comment.dialog

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ActivityConstants.CommentSortOrder
import app.detail.appointment.AppointmentDialogFragment
import app.list.BaseListFragment2
import com.valtemex.melody.R
import com.valtemex.melody.account.UserInfo
import com.valtemex.melody.api.restapi.model.CommentsBean
import com.valtemex.melody.api.restapi.model.SentCommentsBean
import com.valtemex.melody.utils.NumberUtils
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.liveeventbus.LiveEventBus
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.weiget.CommentPanelFrameLayout
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.weiget.adapter.loadmore.DetailLoadMoreView
import androidx.recyclerview.widget.SimpleItemAnimator
import kotlinx.android.synthetic.main.dialog_topic_comment.*
import com.valtemex.melody.utils.dp
import viewmodel.detail.requests.CommentViewModel

class PostCommentDialog : BaseListFragment2<CommentsBean>() {
    private var mTitleView: TextView? = null
    var firstData: CommentsBean? = null
    lateinit var mViewModel: CommentViewModel
    var roomId: Long = -1
    var postId: Long = -1
    /**
     * The default sort order is newest, until changeOrder replaces it.
     */
    private var mRefreshOrder = CommentSortOrder.NEWEST.value//默认以最新排序
    var count = 0
    /**
     * This is the row index recorded by the last long press, and -1 means none has been recorded
     * yet.
     */
    var mDeletePos = -1
    var queryCommentId = 0L
    /**
     * This copy exists because loadSuccess clears queryCommentId at once, while the highlight runs
     * 300 ms later and still needs the id.
     */
    var tmpQueryCommentId = 0L
    var domainType = 1
    /**
     * Item clicks call onReplyTopic and reply-button clicks call onReplyPost, and both receive the
     * clicked comment plus the current postId.
     */
    var onReplyTopic: (CommentsBean, Long) -> Unit = { _, _ -> }
    var onReplyPost: (CommentsBean, Long) -> Unit = { _, _ -> }
    var hideTopicComment: () -> Unit = {}

    override fun getLayoutId(): Int {
        return R.layout.dialog_topic_comment
    }

    override fun getPageName(): String {
        return "PostCommentDialog"
    }

    private fun onUserAvatarClick(adapter: BaseQuickAdapter<*, *>?, position: Int) {
        // The cast relies on the adapter being the CommentAdapter built in createAdapter.
        val comment = (adapter as CommentAdapter).data[position]
        openUserProfile((comment as CommentsBean).user.toUserInfo())
    }

    override fun loadInitialData() {
        // The factory builds a CommentViewModel with no arguments, scoped to this fragment, so the
        // result observers below live as long as it does.
        mViewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return CommentViewModel() as T
            }
        }).get(CommentViewModel::class.java)
        updateTitle()
        observeViewModel()
        (rv.itemAnimator as? SimpleItemAnimator)?.setSupportsChangeAnimations(false)
        fl_slide.setOnCommentPanelSlideListener(object : CommentPanelFrameLayout.CommentPanelSlideListener {
            override fun onDismiss() {
                hideTopicComment.invoke()
                // After the caller hides the panel, the slide layout is reset 350 ms later.
                // fl_slide is read again inside the callback and null-checked because the view may
                // be gone by then.
                Handler(Looper.getMainLooper()).postDelayed({
                    val flSlide = fl_slide
                    flSlide?.reset()
                }, 350)
            }

            override fun onSlideStart() {
            }

            override fun onSlideEnd() {
            }

            override fun onSlide(position: Int, offset: Float) {
            }
        })
    }

    override fun loadMore() {
        super.loadMore()
        // Asks for the next page at the inherited pageIndex, keeping the current order and
        // domainType.
        mViewModel.fetchComments(roomId, postId, mRefreshOrder, pageIndex, domainType)
    }

    override fun refresh() {
        super.refresh()
        // A non-zero queryCommentId loads the page around that comment. loadSuccess resets it to
        // 0, so later refreshes, including changeOrder, fetch plain pages.
        if (queryCommentId != 0L) {
            mViewModel.fetchCommentsAround(roomId, postId, queryCommentId, mRefreshOrder, pageIndex, domainType)
        } else {
            mViewModel.fetchComments(roomId, postId, mRefreshOrder, pageIndex, domainType)
        }
    }

    fun highlightComment(commentId: Long) {
        if (commentId == 0L && tmpQueryCommentId == 0L) {
            return
        }
        // 滑动到第一个回复评论，并闪烁
        val adapter = rv?.adapter as? CommentAdapter ?: return
        // Adapter positions include header rows, so index 3 with one header scrolls to and redraws
        // position 4. The row's shouldLight flag is what triggers the flash.
        adapter.data?.forEachIndexed { index, item ->
            val id = (item as CommentsBean).commentId
            if (id != null && id == commentId) {
                rv.scrollToPosition(adapter.headerLayoutCount + index)
                item.shouldLight = true
                adapter.notifyItemChanged(index + adapter.headerLayoutCount)
            }
        }
    }

    fun showComments(
        firstData: CommentsBean,
        roomId: Long,
        postId: Long,
        count: Int,
        queryCommentId: Long = 0L,
        domainType: Int
    ) {
        // When the fragment is not attached, the call is dropped and none of the arguments are
        // stored.
        if (isAdded && !isDetached) {
            this.firstData = firstData
            this.roomId = roomId
            this.postId = postId
            this.count = count
            this.queryCommentId = queryCommentId
            tmpQueryCommentId = queryCommentId
            this.domainType = domainType
            updateTitle()
            refresh()
        }
    }

    override fun getTextColor(): Int = resources.getColor(R.color.white_60alpha)

    fun clear() {
        adapter.data.clear()
        adapter.notifyDataSetChanged()
        count = 0
        updateTitle()
    }

    override fun onMainColorUpdated(mainColor: Int) {
        super.onMainColorUpdated(mainColor)
    }

    override fun initView() {
        super.initView()
        if (hasLoadMore()) {
            adapter.setLoadMoreView(DetailLoadMoreView().apply {
                setTextColor(this@PostCommentDialog.getTextColor())
            })
        }
        cl_dialog_content?.let {
            val background = GradientDrawable()
            background.setColor(ColorStateList.valueOf(requireActivity().resources.getColor(R.color.dark_main_color_202433)))
            val r = 20f.dp
            // The radii come in x/y pairs, clockwise from top-left, so only the top two corners
            // get 20 dp rounding and the bottom stays square.
            background.cornerRadii = floatArrayOf(r, r, r, r, 0f, 0f, 0f, 0f)
            it.background = background
        }
    }

    override fun createAdapter(): BaseQuickAdapter<CommentsBean, BaseQuickViewHolder> {
        val adapter = CommentAdapter(requireContext())
        // Builds mTitleView alongside the adapter. The title text itself is written to tv_title by
        // updateTitle.
        createTitleView()
        adapter.setOnReplyClickListener { position ->
            onReplyPost(adapter.data[position], postId)
        }
        adapter.setOnItemChildClickListener { clickedAdapter, _, position ->
            onUserAvatarClick(clickedAdapter, position)
        }
        adapter.setOnUserClickListener {
            openUserProfile(it)
        }
        adapter.setOnItemClickListener { _, _, position ->
            onReplyTopic(adapter.data[position], postId)
        }
        adapter.setOnItemLongClickListener { _, _, position ->
            mDeletePos = position
            true
        }
        return adapter
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the adapter so the RecyclerView no longer holds it after the fragment is
        // destroyed.
        rv?.adapter = null
    }

    fun insertSentComment(comment: SentCommentsBean) {
        val linearLayoutManager = rv.layoutManager as LinearLayoutManager
        val firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition()
        // If the list is not at the top, it smooth-scrolls there first and inserts the comment
        // only once scrolling goes idle. The listener removes itself after that first idle state,
        // so it inserts only once.
        if (firstVisibleItemPosition != 0) {
            rv.smoothScrollToPosition(0)
            val observer = object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        addSentComment(comment)
                        rv.removeOnScrollListener(this)
                    }
                }
            }
            rv.addOnScrollListener(observer)
        } else {
            addSentComment(comment)
        }
    }

    override fun loadSuccess(originList: List<CommentsBean>, hasNext: Boolean?) {
        super.loadSuccess(originList, hasNext)
        // The 300 ms delay lets the new rows lay out before highlighting. Clearing
        // tmpQueryCommentId afterwards stops later pages from highlighting again.
        Handler(Looper.getMainLooper()).postDelayed({
            highlightComment(tmpQueryCommentId)
            tmpQueryCommentId = 0
        }, 300)
        // 重置
        queryCommentId = 0
    }

    private fun observeViewModel() {
        mViewModel.commentListResult().observe(this) { result ->
            if (result.isSuccess() && result.getResult() != null) {
                val data = result.getResult()!!
                if (data.targetDeleted) {
                    showToast(R.string.query_comment_err)
                }
                loadSuccess(data.comments, null)
                // At pageIndex 2, firstData is inserted at index 0. It must already be set by
                // showComments, or the !! throws.
                if (pageIndex == 2) {
                    adapter.addData(0, firstData!!)
                }
            } else {
                onLoadFail()
            }
        }
        mViewModel.deleteResult().observe(this) { result ->
            if (result.isSuccess()) {
                showToast(getString(R.string.delete_success))
                // count and the title update on any successful delete, but a row is removed only
                // if a long press recorded mDeletePos.
                count--
                updateTitle()
                if (mDeletePos != -1) {
                    adapter.remove(mDeletePos)
                }
            } else {
                showToast(result.getException()?.message ?: getString(R.string.net_error))
            }
        }
    }

    private fun createTitleView() {
        mTitleView = TextView(requireContext()).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            setTextColor(resources.getColor(R.color.white_80alpha))
            this.gravity = Gravity.CENTER_HORIZONTAL
            val params = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.setMargins(0, 36.dp, 0, 16.dp)
            layoutParams = params
        }
    }

    private fun addSentComment(comment: SentCommentsBean) {
        // Nothing is inserted into an empty list, because index 1 would be out of range. Index 1
        // also keeps the comment at index 0 in front of the new one.
        if (adapter.data.size == 0) {
            return
        }
        // The role falls back to 10 when the parent is not an AppointmentDialogFragment or it has
        // no room bean.
        comment.role = (parentFragment as? AppointmentDialogFragment)?.getRoomBean()?.currentUserRole ?: 10
        comment.toComments()?.let {
            adapter.addData(1, it)
            count++
            updateTitle()
            // Posts a "refresh_post" event on LiveEventBus, but only when toComments produced a
            // comment.
            LiveEventBus.get().with("refresh_post").post()
        }
    }

    private fun updateTitle() {
        // The count is shortened by NumberUtils.simplifyNumber before being formatted into the
        // title string.
        tv_title?.text = getString(R.string.comment_back, NumberUtils.simplifyNumber(count.toLong()))
    }

    private fun openUserProfile(userInfo: UserInfo) {
        Routers.toMatureUserActivity(requireContext(), userInfo.userId)
    }

    /**
     * Storing the order and calling refresh reloads the list from the first page in the new order.
     */
    fun changeOrder(order: CommentSortOrder) {
        mRefreshOrder = order.value
        refresh()
    }

    /**
     * Nothing loads on creation, so the first load has to come from showComments or changeOrder.
     */
    override fun shouldRefreshOnCreate(): Boolean {
        return false
    }

    override fun hasRefresh(): Boolean {
        return false
    }
}
