/*
 * Shows the comments of one post as a paged list inside a slide-down panel, and keeps the list,
 * its title count and the server in step. A host calls initArguments with the post's identity, its
 * leading item and an optional comment to locate; refresh then asks CommentViewModel for a page.
 * Results come back through observed LiveData into loadSuccess, which also schedules a scroll to
 * the located comment. Long-press, like, reply and sent-comment actions edit the adapter rows and
 * the count locally. The parent fragment is reached by casting to CommentDialogAction or
 * AppointmentDialogFragment, and mDeletePos carries the pressed row from the long-press to the
 * delete result.
 */
package app.dialog

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.account.UserInfo
import com.valtemex.melody.api.restapi.model.CommentsBean
import com.valtemex.melody.api.restapi.model.SentCommentsBean
import com.valtemex.melody.api.restapi.requestbody.SendPostMessageBody
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.CommonUtil
import app.api.ActivityConstants.CommentSortOrder
import app.detail.post.PostCommentAdapter
import app.detail.chat.CommentDialogAction
import app.detail.appointment.AppointmentDialogFragment
import app.list.BaseListFragment2
import com.valtemex.melody.utils.BitmapUtil
import com.valtemex.melody.utils.NumberUtils
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.liveeventbus.LiveEventBus
import com.valtemex.melody.utils.router.Routers
import viewmodel.detail.requests.CommentViewModel
import com.valtemex.melody.weiget.CommentPanelFrameLayout
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.weiget.adapter.loadmore.DetailLoadMoreView
import kotlinx.android.synthetic.main.dialog_topic_comment.*

/**
 * 评论列表dialog布局
 */
class PostCommentDialog : BaseListFragment2<CommentsBean>() {

    /**
     * 第一条评论, 首页加载完成后插入列表顶部
     */
    var firstData: CommentsBean? = null

    /**
     * 待删除评论的位置, -1表示无
     */
    var mDeletePos = -1

    // Comment total shown in the title; it is set by initArguments, raised by one per inserted
    // sent comment, lowered by one per successful delete and zeroed by clear.
    var count = 0
    // Copy of the target comment id that outlives queryCommentId; the delayed scroll in
    // loadSuccess reads it and then zeroes it.
    var tmpQueryCommentId: Long = 0
    // Non-zero means the next refresh loads the page around this comment; loadSuccess resets it to
    // 0 so later loads page normally.
    var queryCommentId: Long = 0

    // Passed unchanged to every CommentViewModel request.
    var domainType: Int = 1

    // Sort value sent with every fetch; setSortOrder replaces it and reloads.
    private var refreshOrder = CommentSortOrder.NEWEST.value

    lateinit var mViewModel: CommentViewModel

    // Host hooks; each defaults to a no-op, except onDeleteTopic, which opens the copy/delete menu
    // for the row at mDeletePos.
    var onReplyTopic: (CommentsBean, Long) -> Unit = { _, _ -> }

    var onReplyPost: (CommentsBean, Long) -> Unit = { _, _ -> }

    var hideTopicComment: () -> Unit = {}

    var onDeleteTopic: () -> Unit = { showCommentOperations() }

    // Both stay -1 until initArguments sets them, and every request uses them.
    var roomId: Long = -1
    var postId: Long = -1

    override fun getLayoutId(): Int = R.layout.dialog_topic_comment

    override fun getTextColor(): Int = resources.getColor(R.color.white_60alpha)

    // With pull-to-refresh and create-time loading both off, rows only arrive after initArguments
    // or setSortOrder calls refresh.
    override fun hasRefresh(): Boolean = false

    override fun shouldRefreshOnCreate(): Boolean = false

    override fun getPageName(): String = "PostCommentDialog"

    override fun loadInitialData() {
        // The factory builds CommentViewModel with no arguments, and the provider keeps one
        // instance per fragment, so observers and fetches share it.
        mViewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return CommentViewModel() as T
            }
        })[CommentViewModel::class.java]
        updateTitle()
        observeViewModel()
        // Likes and highlights call notifyItemChanged; turning off change animations rebinds those
        // rows without a cross-fade.
        this.rv.apply {
            (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        }
        fl_slide.setOnCommentPanelSlideListener(object : CommentPanelFrameLayout.CommentPanelSlideListener {
            override fun onSlideStart() {

            }

            override fun onSlideEnd() {
            }

            override fun onSlide(visiblePercent: Int, offset: Float) {
            }

            // The host's hide callback runs first, and the panel is hidden 350 ms later; the ?.
            // skips that call if the view is gone by then.
            override fun onDismiss() {
                hideTopicComment()
                Handler(Looper.getMainLooper()).postDelayed({
                    fl_slide?.hidePanel()
                }, 350L)
            }

        })
    }

    private fun updateTitle() {
        tv_title?.text = getString(R.string.comment_back, NumberUtils.simplifyNumber(count.toLong()))
    }

    private fun observeViewModel() {
        mViewModel.commentListResult().observe(this) {
            if (it.isSuccess() && it.result != null) {
                // The list is still loaded when the located comment no longer exists; only a toast
                // marks it.
                if (it.result!!.targetDeleted) {
                    showToast(R.string.query_comment_err)
                }
                loadSuccess(it.result!!.comments)
                // 第一页加载完成后, 把第一条评论放回列表顶部
                if (pageIndex == 2) {
                    // firstData must be set before the first page arrives; initArguments sets it
                    // before calling refresh.
                    adapter.addData(0, firstData!!)
                }
            } else {
                onLoadFail()
            }
        }

        mViewModel.deleteResult().observe(this) {
            if (it.isSuccess()) {
                showToast(getString(R.string.delete_success))
                count -= 1
                updateTitle()
                // Removes the row chosen by the last long-press; -1 means no row was recorded.
                if (mDeletePos != -1) {
                    adapter.remove(mDeletePos)
                }
            } else {
                showToast(it.exception?.message ?: getString(R.string.net_error))
            }
        }
    }

    override fun loadMore() {
        super.loadMore()
        // Paging always uses the plain fetch, even when the first page was loaded around a target
        // comment.
        mViewModel.fetchComments(roomId, postId, refreshOrder, pageIndex, domainType)
    }

    override fun refresh() {
        super.refresh()
        if (queryCommentId != 0L) {
            mViewModel.fetchCommentsAround(roomId, postId, queryCommentId, refreshOrder, pageIndex, domainType)
        } else {
            mViewModel.fetchComments(roomId, postId, refreshOrder, pageIndex, domainType)
        }
    }

    /**
     * 滚动到指定评论
     */
    fun scrollToComment(targetCommentId: Long) {
        // Both ids are checked, so the call is a no-op only when neither a direct target nor a
        // pending one exists.
        if (targetCommentId == 0L && tmpQueryCommentId == 0L) {
            return
        }
        val adapter = rv?.adapter as? PostCommentAdapter ?: return
        val data = adapter.data ?: return
        // The loop does not stop at the first hit, so every matching row is scrolled to and lit.
        // Rows sit after the header views: with 1 header, index 3 is adapter position 4.
        for ((index, comment: CommentsBean) in data.withIndex()) {
            if (comment.commentId == targetCommentId) {
                rv.scrollToPosition(this.adapter.headerLayoutCount + index)
                comment.shouldLight = true
                this.adapter.notifyItemChanged(index + this.adapter.headerLayoutCount)
            }
        }
    }

    /**
     * 初始化数据, 设置第一条评论、room id、post id、评论数和要定位的评论, 然后刷新列表
     */
    fun initArguments(
            firstData: CommentsBean,
            roomId: Long,
            postId: Long,
            count: Int,
            queryCommentId: Long = 0,
            domainType: Int
    ) {
        // Arguments are dropped silently when the fragment is not attached, since the title view
        // and the adapter are needed below.
        if (!isAdded || isDetached) {
            return
        }
        this.firstData = firstData
        this.roomId = roomId
        this.postId = postId
        this.count = count
        this.queryCommentId = queryCommentId
        this.tmpQueryCommentId = queryCommentId
        this.domainType = domainType
        updateTitle()
        refresh()
    }

    // Only the rows and the count are reset; the ids and firstData are kept for a later refresh.
    fun clear() {
        adapter.data.clear()
        adapter.notifyDataSetChanged()
        count = 0
        updateTitle()
    }

    override fun onMainColorUpdated(mainColor: Int) {
        super.onMainColorUpdated(mainColor)
        (adapter as PostCommentAdapter).setMainColor(mainColor)
        val cl: ConstraintLayout? = cl_dialog_content
        if (cl != null) {
            val drawable = GradientDrawable()
            val res = BitmapUtil.genAppointmentListColor(mainColor)
            drawable.setColor(ColorStateList.valueOf(res))
            val tl = resources.getDimension(R.dimen.home_item_corner_radius_40)
            // GradientDrawable reads the radii in pairs, clockwise from the top-left, so only the
            // two top corners are rounded.
            drawable.cornerRadii = floatArrayOf(tl, tl, tl, tl, 0f, 0f, 0f, 0f)
            cl.background = drawable
        }
    }

    override fun initView() {
        super.initView()
        // Swaps in a load-more footer whose text color matches the list's text color.
        if (hasLoadMore()) {
            val an = DetailLoadMoreView()
            an.setTextColor(getTextColor())
            adapter.setLoadMoreView(an)
        }
    }

    override fun createAdapter(): BaseQuickAdapter<CommentsBean, BaseQuickViewHolder> {
        val adapter = PostCommentAdapter(requireContext())
        // The row's data is changed first, then the row is redrawn at its position shifted by the
        // header count.
        adapter.onPostCommentLikeClick = { position, comment ->
            comment?.let { toggleLike(it) }
            adapter.notifyItemChanged(position + adapter.headerLayoutCount)
        }
        adapter.setOnItemChildClickListener { clickAdapter, _, position ->
            handleUserClick(clickAdapter, position)
        }
        adapter.onReplyUserClick = {
            openUserPage(it)
        }
        adapter.setOnItemClickListener { _, _, position ->
            onReplyPost(adapter.data[position], postId)
        }
        // Returning true consumes the long-press, so the item click (reply) does not also fire.
        adapter.setOnItemLongClickListener { _, _, position ->
            mDeletePos = position
            onDeleteTopic()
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

    /**
     * 发送评论后插入列表: 如果列表不在顶部, 先滚动至顶部, 滚动停止后再插入评论;
     * 否则直接插入.
     */
    fun insertSentCommentOrScroll(bean: SentCommentsBean) {
        // The layout manager is assumed to be a LinearLayoutManager. Inserting at the top while
        // scrolled down would put the new row out of sight, so the list scrolls up first.
        if ((rv.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() != 0) {
            rv.smoothScrollToPosition(0)
            val scrollListener = object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        insertSentComment(bean)
                        // The listener removes itself on the first idle state, so the comment is
                        // inserted exactly once.
                        rv.removeOnScrollListener(this)
                    }
                }
            }
            rv.addOnScrollListener(scrollListener)
        } else {
            insertSentComment(bean)
        }
    }

    private fun insertSentComment(bean: SentCommentsBean) {
        // An empty list has no leading item yet, so nothing is inserted.
        if (adapter.data.size == 0) {
            return
        }
        val dialog = (parentFragment as? AppointmentDialogFragment)
        // Falls back to role 10 when the parent is not an AppointmentDialogFragment or has no room
        // bean.
        bean.role = dialog?.getRoomBean()?.currentUserRole ?: 10
        // Index 1 places the new comment just below the leading item at index 0.
        adapter.addData(1, bean.toComments())
        count += 1
        updateTitle()
        LiveEventBus.get().with("refresh_post").post()
    }

    override fun loadSuccess(originList: List<CommentsBean>, hasNext: Boolean?) {
        super.loadSuccess(originList, hasNext)
        // The 300 ms delay gives the new rows time to be laid out before scrolling. The target id
        // is cleared afterward so that later pages do not scroll again.
        Handler(Looper.getMainLooper()).postDelayed({
            scrollToComment(tmpQueryCommentId)
            tmpQueryCommentId = 0
        }, 300)
        // Cleared at once, so a later refresh or sort change loads normally rather than around the
        // old target.
        queryCommentId = 0
    }

    private fun handleUserClick(adapter: BaseQuickAdapter<*, *>?, position: Int) {
        // Child clicks on any view in the row open the author's page; the cast assumes the adapter
        // from createAdapter.
        val comment = (adapter as PostCommentAdapter).data[position]
        openUserPage(comment.user.toUserInfo())
    }

    /**
     * 打开用户个人中心
     */
    private fun openUserPage(userInfo: UserInfo) {
        (parentFragment as? CommentDialogAction)?.selectUser(userInfo.userId)
        // 判断是否可以打开用户的个人中心
        val canOpenUserPage = (parentFragment as? CommentDialogAction)?.canOpenUserPage() ?: false
        // selectUser has already run, so a parent that refuses navigation still learns which user
        // was tapped; without a CommentDialogAction parent, nothing opens.
        if (!canOpenUserPage) {
            return
        }
        val sourceFrom = if (userInfo.userId != AccountManager.currentUserInfo.userId && canOpenUserPage) {
            val commentDialog = (parentFragment as? CommentDialogAction)
            if (commentDialog?.getSourceType() == 30) {
                CommentSourceType.TYPE_LIVING_ROOM
            } else {
                CommentSourceType.TYPE_OTHER
            }
        } else {
            CommentSourceType.TYPE_OTHER
        }
        // Navigation uses only the user id.
        Routers.toMatureUserActivity(requireContext(), userInfo.userId)
    }

    /**
     * Likes the comment, or takes the like back; the row shows it at once. The post heading the
     * list is liked as a post, and the post lists showing it follow.
     */
    private fun toggleLike(comment: CommentsBean) {
        // The row flips at once, without waiting for the server. Example: liked 1 and likeNum 5
        // become liked 0 and likeNum 4, and a cancel request is sent.
        val liked = comment.liked == 1
        comment.liked = if (liked) 0 else 1
        comment.likeNum += if (liked) -1 else 1
        // Identity, not equality: only the exact object passed to initArguments is treated as the
        // post itself.
        if (comment === firstData) {
            if (liked) {
                mViewModel.cancelLikePost(roomId, postId, domainType)
            } else {
                mViewModel.likePost(roomId, postId, domainType)
            }
            LiveEventBus.get().with("post_like").postValue(comment)
            return
        }
        // With no comment id, the local toggle stays but no request is sent.
        val commentId = comment.commentId ?: return
        if (liked) {
            mViewModel.cancelLikeComment(postId, commentId, domainType)
        } else {
            mViewModel.likeComment(postId, commentId, domainType)
        }
    }

    /**
     * The comment long-pressed (at mDeletePos): copy its text, or delete it when it is the user's
     * own or the page's owner asks; the post heading the list is deleted from the post list.
     */
    private fun showCommentOperations() {
        val comment = adapter.data.getOrNull(mDeletePos) ?: return
        // The leading item gets no menu here.
        if (comment === firstData) return
        val isOwner = (parentFragment as? CommentDialogAction)?.isOwner() ?: false
        val dialog = PostOperationDialog()
        // The delete option shows for the parent's owner or for comments the server marks
        // deletable (1).
        dialog.canDelete = isOwner || comment.deletable == 1
        dialog.onCopyClick = {
            val body = comment.richContentBody ?: SendPostMessageBody.handleContent(comment.richContent)
            val text = body?.text ?: body?.typeText ?: comment.content ?: ""
            CommonUtil.copyToClipboard(requireActivity() as BaseActivity, text)
            showToast(R.string.has_copy_to_clipboard)
        }
        // Deletion needs a second confirmation; the row is removed only later, when the delete
        // result observer reports success.
        dialog.onDeleteClick = {
            val confirm = BookingDialog()
            confirm.setMessage(getString(R.string.delete_comment))
            confirm.setOnConfirm { ensure ->
                val commentId = comment.commentId
                // A declined dialog or a missing comment id sends nothing.
                if (ensure && commentId != null) {
                    mViewModel.deleteComment(postId, commentId, AccountManager.currentUserInfo.userId, domainType)
                }
            }
            confirm.showNow(childFragmentManager, "")
        }
        dialog.showNow(childFragmentManager, "")
    }

    // A sort change reloads from the first page at once, using the new order.
    fun setSortOrder(order: CommentSortOrder) {
        refreshOrder = order.value
        refresh()
    }
}
