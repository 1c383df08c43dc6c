/*
 * Shows a paged list of one user's posts inside a parent fragment that owns a shared
 * CommentViewModel, and keeps that list in step with likes, deletions and newly sent comments.
 * loadInitialData reads the arguments that pick the user, an optional target post or comment, and
 * the sort order. refresh and loadMore send requests through the view model, and its posts
 * LiveData feeds loadSuccess or onLoadFail. After a non-empty load, loadSuccess scrolls to the
 * target post or opens the comment dialog for the target comment, then zeroes the query ids so
 * later refreshes fetch the plain list. Event-bus keys carry refresh, like and keyboard signals to
 * and from other screens.
 */
package app.comment.dialog

import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import app.api.ActivityConstants.CommentSortOrder
import app.api.ActivityConstants.ArgKeys2
import app.detail.chat.CommentDialogAction
import app.detail.post.TopicPostAdapter
import app.dialog.BookingDialog
import app.dialog.PostOperationDialog
import app.list.BaseListFragment2
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.CommentsBean
import com.valtemex.melody.api.restapi.model.SentCommentsBean
import com.valtemex.melody.api.restapi.model.TopicListBean
import com.valtemex.melody.api.restapi.requestbody.SendPostMessageBody
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.BitmapUtil
import com.valtemex.melody.utils.CommonUtil
import com.valtemex.melody.utils.DisplayUtil
import com.valtemex.melody.utils.extension.hideLoading
import com.valtemex.melody.utils.extension.showLoading
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.liveeventbus.LiveEventBus
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.weiget.adapter.loadmore.CommentsLoadMoreView
import kotlinx.android.synthetic.main.fragment_szone_detail_topics.*
import com.valtemex.melody.utils.DensityUtils
import viewmodel.detail.requests.CommentViewModel

class PostListFragment : BaseListFragment2<TopicListBean.PostsBean>() {

    /**
     * Set in loadInitialData from the parent fragment's ViewModelProvider, so the parent shares
     * it. It stays null until then, which is why every call goes through a safe call.
     */
    private var viewModel: CommentViewModel? = null

    /**
     * Owner of the listed posts; sent with every request, like and delete, and posted on
     * "szone_delete_post". setUserIdValue can replace it.
     */
    private var userId: Long = 0L
    /**
     * While nonzero, refresh calls requestPostsInRoom for this post instead of requestPosts.
     * loadSuccess resets it to zero after a non-empty page.
     */
    private var queryPostId: Long = 0L
    /**
     * Read once from the arguments. After a targeted load it fires one "show_keyboard" event and
     * is then set false, so later loads do not repeat it.
     */
    private var showKeyboard: Boolean = false

    /**
     * Copy of queryPostId that outlives the reset at the end of loadSuccess, because the scroll
     * that reads it runs later inside rv.post; it is zeroed once used.
     */
    private var tmpQueryPostId: Long = 0L

    /**
     * While nonzero, a non-empty load opens the comment dialog for the first returned post. Reset
     * to zero at the end of loadSuccess.
     */
    private var queryCommentsId: Long = 0L

    /**
     * Copy handed to showCommentDialog and to the keyboard event inside the delayed runnable,
     * which runs after queryCommentsId has already been reset.
     */
    private var tmpQueryCommentsId: Long = 0L

    /**
     * Lets scrollToInitialPosition act at most once. It becomes true there, at the end of a
     * non-empty loadSuccess, or through setScrollOnInit.
     */
    private var scrollOnInit = false

    /**
     * One-shot callback stored by loadOrder. The next loadSuccess invokes it and clears it;
     * onLoadFail leaves it in place.
     */
    private var onRefreshEnd: (() -> Unit)? = null

    /**
     * Receives the tapped post on an item click and on the comment icon; by default it does
     * nothing.
     */
    var onCommentClick: (bean: TopicListBean.PostsBean) -> Unit = { bean -> }

    /**
     * Sort value sent with every posts request. It comes from the arguments at start and loadOrder
     * replaces it.
     */
    private var refreshOrder = CommentSortOrder.HOTTEST.value

    /**
     * Domain sent with every view-model call; initView reads it from the arguments with 3 as the
     * default.
     */
    private var domainType = 3

    /**
     * Casts the adapter to TopicPostAdapter and uses position straight as an index into its data
     * list, as the adapter's click callbacks supply it.
     */
    private fun openUserProfile(adapter: BaseQuickAdapter<*, *>?, position: Int) {
        val bean = (adapter as TopicPostAdapter).data[position]

        val userId = bean.user.userId

        Routers.toMatureUserActivity(requireContext(), userId)
    }

    /**
     * For each post whose id matches, scrolls that row to sit just below the status bar plus the
     * fake action bar height. The adapter position is the data index plus headerLayoutCount; for
     * example, with one header, data index 4 becomes position 5.
     */
    private fun scrollToPost(postsId: Long) {

        // Returns early only when both the argument and tmpQueryPostId are zero. A zero argument
        // with a pending tmpQueryPostId still scans the list.
        if (postsId == 0L && tmpQueryPostId == 0L)
            return

        val list = (rv.adapter as TopicPostAdapter).data
        list.forEachIndexed { index, postsBean ->
            if (postsBean.postId != null && postsBean.postId == postsId) {

                (rv.layoutManager as GridLayoutManager).scrollToPositionWithOffset(
                    index + adapter.headerLayoutCount, resources.getDimension(R.dimen.detail_status_bar_height).toInt() + resources.getDimension(R.dimen.fake_action_bar_height).toInt())

                // Clears the highlight flag before notifyItemChanged below rebinds the row.
                postsBean.shouldLight = false
                // Scrolls back by one pixel once the jump has been laid out.
                rv.post {
                    rv?.scrollBy(0, -1)
                }

                // Rebinds only the matched row so the cleared flag is drawn.
                adapter.notifyItemChanged(index + adapter.headerLayoutCount)
            }
        }
    }

    // Pads the load-more footer so that short lists still fill the visible height
    private fun updateLoadMorePadding() {
        // Estimates content height at a fixed 150 + 20 dp per counted row. The loop runs from
        // headerLayoutCount up to data.size, so with one header and three posts it counts two
        // rows, 340 dp.
        var currentHeight = 0
        for (i in adapter.headerLayoutCount until adapter.data.size) {
            currentHeight += DensityUtils.dp2px(150 + 20)
        }
        // Available height is the screen height minus the two bar dimensions. If that lookup
        // throws, for example in requireContext after detach, it stays 0 and no padding is
        // applied.
        var ivHeight = 0
        try {
            ivHeight = DisplayUtil.getScreenHeight(requireContext()) - (resources.getDimension(R.dimen.detail_status_bar_height).toInt() + resources.getDimension(R.dimen.fake_action_bar_height).toInt())
        } catch (e: Throwable) {
            TrendLog.e("setloadingmore", "expandHeight - change view fail: " + e.message)
        }

        // Pads only when the estimate is shorter than the available height, using the difference.
        // For example, an available height of 1800 px and an estimate of 1020 px give 780 px of
        // bottom padding.
        if (currentHeight < ivHeight) {
            // The cast relies on initView having installed a CommentsLoadMoreView, which it does
            // because hasRefresh returns true.
            val loadMoreView = this.adapter.mLoadMoreView as CommentsLoadMoreView
            loadMoreView.setLoadMorePaddingBottom(ivHeight - currentHeight)
            // Rebinds the footer row so the new padding is measured.
            adapter.notifyItemChanged(adapter.loadMoreViewPosition)
        }
    }

    /**
     * Acts only when no post or comment was targeted, because loadSuccess handles the scroll or
     * dialog for those cases itself.
     */
    private fun scrollToInitialPosition() {
        if (!scrollOnInit && queryCommentsId == 0L && queryPostId == 0L) {
            scrollOnInit = true
            // When keyScrollToList is 1, the first data row, at position headerLayoutCount, is
            // placed just under the bars after 400 ms. Otherwise the list jumps to position 0,
            // headers included.
            if (arguments?.getInt(ArgKeys2.keyScrollToList, 0) ?: 0 == 1) {
                rv?.postDelayed({

                    (rv?.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(adapter.headerLayoutCount, resources.getDimension(R.dimen.detail_status_bar_height).toInt() + resources.getDimension(R.dimen.fake_action_bar_height).toInt())
                }, 400)
            } else {

                rv?.post {
                    rv?.scrollToPosition(0)
                }
            }
        }
    }

    private fun observeViewModel() {
        // A successful result hands its posts to loadSuccess with hasNext as null; any other
        // result goes to onLoadFail.
        viewModel?.postsLiveData?.observe(this, object : Observer<Any?> {
            override fun onChanged(o: Any?) {
                val listResult = o as WrapResult<*>
                if (listResult.isSuccess) {
                    val size = (listResult.result as TopicListBean?)?.posts?.size ?: 0
                    if (size >= 0) {
                        // When targetDeleted is set, a toast is shown but the returned posts are
                        // still loaded.
                        if ((listResult.result!! as TopicListBean).targetDeleted) {
                            showToast(R.string.query_topic_err)
                        }
                        loadSuccess((listResult.result!! as TopicListBean).posts, null)
                    } else {
                        onLoadFail()
                    }
                } else {
                    onLoadFail()
                }
            }
        })

        // A successful delete shows a toast, tells the dialog owner, reloads the whole list rather
        // than removing the row locally, and broadcasts userId on "szone_delete_post".
        viewModel?.deleteLiveData?.observe(this, object : Observer<Any?> {
            override fun onChanged(o: Any?) {
                val voidResult = o as WrapResult<*>
                if (voidResult.isSuccess) {
                    showToast(getString(R.string.delete_success))

                    (findCommentDialog(this@PostListFragment) as? SzoneFragment)?.onPostDeleted()

                    refresh()

                    LiveEventBus.get().with("szone_delete_post").postValue(userId)
                } else {
                    // Shows the exception message, or the generic network error text when there is
                    // no message.
                    showToast(if (voidResult.exception?.message == null) getString(R.string.net_error) else voidResult.exception!!.message)
                }
            }
        })

        // Any "refresh_post" event reloads the list, whatever its payload.
        LiveEventBus.get().with("refresh_post")
                .observe(this, object : LiveEventBus.EventObserver<Any>() {
                    override fun onChanged(o: Any?) {
                        refresh()
                    }
                })

        // Applies like changes made elsewhere. The payload must be a CommentsBean; its liked and
        // likeNum are copied onto the first post with the same postId, and any other payload is
        // ignored.
        LiveEventBus.get().with("post_like")
                .observe(this, object : LiveEventBus.EventObserver<Any>() {
                    override fun onChanged(o: Any?) {
                        val bean = o as? CommentsBean

                        if (bean == null)
                            return

                        val comment = adapter.data.find {
                            it.postId == bean.postId
                        }

                        if (comment != null) {
                            comment.liked = bean.liked
                            comment.likeNum = bean.likeNum
                            // Rebinds every row, because the index of the found post is not
                            // tracked.
                            adapter.notifyDataSetChanged()
                        }
                    }
        })
    }

    /**
     * For each post whose id matches, adds one to commentNum and updates up to three preview
     * lines. If the row has no bound view holder, for example because it is off screen, only the
     * count changes. When slot 3 is filled, the slots shift up, the new text goes into slot 3,
     * tv_more is shown and the row is rebound. Otherwise the first empty slot is filled and only
     * the previews are rebound through bindComments.
     */
    fun applyNewComment(comment: SentCommentsBean?) {
        if (comment == null) return
        val adapter = adapter as TopicPostAdapter
        adapter.data.forEachIndexed { index, postsBean ->
            if (postsBean.postId == comment.postId) {
                postsBean.commentNum = postsBean.commentNum + 1
                // The layout position is the data index plus the header count; the result is null
                // when that row is not laid out.
                val holder = rv.findViewHolderForLayoutPosition(index + adapter.headerLayoutCount)
                // Parses the rich content. A null result means the plain comment.content is used
                // instead.
                val content = SendPostMessageBody.handleContent(comment.richContent)
                if (holder is BaseQuickViewHolder) {
                    if (!postsBean.myContent3.isNullOrEmpty()) {
                        postsBean.myContent1 = postsBean.myContent2
                        postsBean.myContent2 = postsBean.myContent3
                        // In the shift branch, the parsed text wins, with the image suffix
                        // appended when images exist; otherwise the plain content is used.
                        if (content?.getText() != null) {
                            postsBean.myContent3 = if (content.images.isNotEmpty()) {
                                content.getText() + getString(R.string.image_text)
                            } else {
                                content.getText()
                            }
                        } else if (comment.content != null) {
                            postsBean.myContent3 = comment.content
                        }
                        holder.itemView.findViewById<TextView>(R.id.tv_more).visibility = View.VISIBLE
                        holder.adapter.notifyItemChanged(index + holder.adapter.headerLayoutCount)
                    } else {
                        // Rules for filling an empty slot: plain content when nothing was parsed;
                        // type 0 uses the text plus the image suffix when images exist; types 1, 2
                        // and 3 use typeText alone, with the image suffix, or with the audio
                        // suffix; any other type uses the text.
                        if (postsBean.myContent1.isNullOrEmpty()) {
                            if (!comment.content.isNullOrEmpty() && content == null) {
                                postsBean.myContent1 = comment.content
                            } else if (content?.type == 0) {
                                var value = content.getText()
                                if (content.images.isNotEmpty()) {
                                    value += getString(R.string.image_text)
                                }
                                postsBean.myContent1 = value
                            } else {
                                // When nothing was parsed and the plain content is empty, the slot
                                // stays empty.
                                if (content != null) {
                                    postsBean.myContent1 = when (content.type) {
                                        1 -> content.typeText
                                        2 -> content.typeText + getString(R.string.image_text)
                                        3 -> content.typeText + getString(R.string.audio)
                                        else -> content.getText()
                                    }
                                }
                            }
                        } else if (postsBean.myContent2.isNullOrEmpty()) {
                            // Same rules as the first slot, applied to slot 2.
                            if (!comment.content.isNullOrEmpty() && content == null) {
                                postsBean.myContent2 = comment.content
                            } else if (content?.type == 0) {
                                var value = content.getText()
                                if (content.images.isNotEmpty()) {
                                    value += getString(R.string.image_text)
                                }
                                postsBean.myContent2 = value
                            } else {
                                if (content != null) {
                                    postsBean.myContent2 = when (content.type) {
                                        1 -> content.typeText
                                        2 -> content.typeText + getString(R.string.image_text)
                                        3 -> content.typeText + getString(R.string.audio)
                                        else -> content.getText()
                                    }
                                }
                            }
                        } else if (postsBean.myContent3.isNullOrEmpty()) {
                            // Same rules again, applied to slot 3.
                            if (!comment.content.isNullOrEmpty() && content == null) {
                                postsBean.myContent3 = comment.content
                            } else if (content?.type == 0) {
                                var value = content.getText()
                                if (content.images.isNotEmpty()) {
                                    value += getString(R.string.image_text)
                                }
                                postsBean.myContent3 = value
                            } else {
                                if (content != null) {
                                    postsBean.myContent3 = when (content.type) {
                                        1 -> content.typeText
                                        2 -> content.typeText + getString(R.string.image_text)
                                        3 -> content.typeText + getString(R.string.audio)
                                        else -> content.getText()
                                    }
                                }
                            }
                        }

                        (holder.adapter as TopicPostAdapter).bindComments(holder, postsBean)
                    }
                }
            }
        }
    }

    /**
     * Stores the callback before refreshing, so the loadSuccess that answers this refresh invokes
     * it. The spinner started here is hidden by loadSuccess or onLoadFail.
     */
    fun loadOrder(order: CommentSortOrder, onRefreshEnd: (() -> Unit)? = null) {

        this.onRefreshEnd = onRefreshEnd

        refreshOrder = order.value

        refresh()

        showLoading(false)
    }

    /**
     * The ids are copied into their tmp fields before any load. The view model must be fetched
     * before observeViewModel registers on it. This needs a parent fragment, because the non-null
     * cast throws without one.
     */
    override fun loadInitialData() {
        userId = arguments?.getLong(ArgKeys2.keyUserId) ?: 0L
        queryPostId = arguments?.getLong(ArgKeys2.keyPostId) ?: 0L
        showKeyboard = arguments?.getBoolean(ArgKeys2.keyShowKeyboard) ?: false
        tmpQueryPostId = queryPostId
        queryCommentsId = arguments?.getLong(ArgKeys2.keyCommentsId) ?: 0L
        tmpQueryCommentsId = queryCommentsId
        // Bundle.getInt returns 0 for a missing key, so the HOTTEST default applies only when
        // arguments is null.
        refreshOrder = arguments?.getInt(ArgKeys2.keyOrder)
                ?: CommentSortOrder.HOTTEST.value
        viewModel = ViewModelProvider(parentFragment as Fragment).get(CommentViewModel::class.java)
        observeViewModel()
    }

    /**
     * Calls super before reading pageIndex. It always requests the plain list, never the in-room
     * query.
     */
    override fun loadMore() {
        super.loadMore()
        viewModel?.requestPosts(userId, refreshOrder, pageIndex, domainType)
    }

    fun setUserIdValue(userId: Long) {
        this.userId = userId
    }

    fun setScrollOnInit(scrollOnInit: Boolean) {
        this.scrollOnInit = scrollOnInit
    }

    /**
     * Calls super before reading pageIndex. A pending queryPostId selects the in-room request for
     * the target post.
     */
    override fun refresh() {
        super.refresh()
        if (queryPostId != 0L) {
            viewModel?.requestPostsInRoom(userId, queryPostId, refreshOrder, pageIndex, domainType)
        } else {
            viewModel?.requestPosts(userId, refreshOrder, pageIndex, domainType)
        }
    }

    override fun getTextColor(): Int {
        return resources.getColor(R.color.white_60alpha)
    }

    /**
     * Derives the list background from the main color and passes the color on to the adapter.
     */
    override fun onMainColorUpdated(color: Int) {
        super.onMainColorUpdated(color)
        rv?.setBackgroundColor(BitmapUtil.genAppointmentListColor(color))
        (adapter as TopicPostAdapter).setMainColor(color)
    }

    override fun getPageName(): String {
        return "PostListFragment"
    }

    override fun initView() {
        super.initView()

        if (hasRefresh()) {
            // The footer text takes the color from getTextColor.
            adapter.setLoadMoreView(CommentsLoadMoreView().apply {
                this.setTextColor(getTextColor())
            })
        }

        domainType = arguments?.getInt(ArgKeys2.keyDomainType, 3) ?: 3
        (rv.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

        // Only an explicit false moves rv out of srl into the fragment's root view, dropping the
        // pull-to-refresh container; a missing key keeps it.
        if (arguments?.getBoolean(ArgKeys2.keyEnableRefresh) == false) {
            srl.removeView(rv)
            (view as ViewGroup).removeView(srl)
            (view as ViewGroup).addView(rv)
        }

        (adapter as TopicPostAdapter).onTopicLikeClick = { position, item ->
            if (item != null) {

                // 1赞
                item.likeNum = if (item.liked == 0) {
                    // Optimistic toggle: the count and flag change locally first, then the
                    // matching request is sent. For example, liked 0 and likeNum 5 become liked 1
                    // and likeNum 6, followed by likePost.
                    item.likeNum + 1
                } else {
                    item.likeNum - 1
                }

                item.liked = if (item.liked == 0) 1 else 0

                if (item.liked == 1) {
                    viewModel?.likePost(userId, item.postId, domainType)
                } else {
                    viewModel?.cancelLikePost(userId, item.postId, domainType)
                }

                adapter.notifyItemChanged(position)

                // Broadcasts that a like changed, with no payload.
                LiveEventBus.get().with("post_or_comment_like").post()
            }
        }

        adapter.setOnItemClickListener { adapter, view, position ->
            onCommentClick((adapter as TopicPostAdapter).data[position])
        }

        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_comment -> {
                    onCommentClick((adapter as TopicPostAdapter).data[position])
                }

                R.id.layout_title_no_like -> {
                    // Builds a comment from the post and opens the dialog through the nearest
                    // CommentDialogAction ancestor; nothing happens when there is none.
                    findCommentDialog(this)?.apply {
                        val commentsBean = (adapter as TopicPostAdapter).data[position].toComment()
                        this.showCommentDialog(commentsBean, userId,
                                adapter.data[position].postId, adapter.data[position].commentNum,
                                domainType = domainType)
                    }
                }

                R.id.tv_nickname -> {
                    openUserProfile(adapter, position)
                }
            }
        }

        // On a long press, the dialog owner (isOwner true) can always delete; anyone else only
        // when the post's deletable is 1.
        adapter.setOnItemLongClickListener { adapter, view, position ->
            val operationDialog = PostOperationDialog()
            // The id is captured at press time, so the later confirmation deletes this post even
            // if the list changes in between.
            val pressedPostId = (adapter as TopicPostAdapter).data[position]!!.postId
            if (findCommentDialog(this)?.isOwner() != true) {

                if ((adapter as TopicPostAdapter).data[position].deletable == 1) {
                    operationDialog.canDelete = true
                }
            } else {
                operationDialog.canDelete = true
            }

            // The copied text follows the same rules as the preview lines, but its strings come
            // from the operation dialog's context, and unknown types fall back to bean.content.
            operationDialog.onCopyClick = {
                val bean = (adapter as TopicPostAdapter).data[position]
                var content = ""
                val richContent = SendPostMessageBody.handleContent(bean?.richContent)
                if (richContent == null && !bean?.content.isNullOrEmpty()) {
                    content = bean?.content ?: ""
                } else if (richContent != null && richContent.type == 0) {
                    content = richContent.getText() ?: ""
                    if (!richContent.images.isNullOrEmpty()) {
                        content += operationDialog.context?.getString(R.string.image_text)
                    }
                } else if (richContent != null && richContent.type != 0) {
                    val typeText = richContent.typeText ?: ""
                    content = when (richContent.type) {
                        1 -> typeText
                        2 -> typeText + operationDialog.context?.getString(R.string.image_text)
                        3 -> typeText + operationDialog.context?.getString(R.string.audio)
                        else -> bean?.content ?: content
                    }
                }
                CommonUtil.copyToClipboard(operationDialog.requireActivity() as BaseActivity, content)
                operationDialog.showToast(R.string.has_copy_to_clipboard)
            }

            // Asks for confirmation first and sends the delete only when the answer is true. The
            // result arrives through deleteLiveData.
            operationDialog.onDeleteClick = {
                val holder = BookingDialog()
                holder.setMessage(getString(R.string.delete_topic))
                holder.setOnConfirm {
                    if (it) {
                        viewModel?.deletePost(userId, pressedPostId, domainType)
                    }
                }
                holder.showNow(childFragmentManager, "")
            }
            // showNow commits the dialog immediately.
            operationDialog.showNow(childFragmentManager, "")
            // Returning true consumes the long press.
            true
        }
    }

    override fun createAdapter(): BaseQuickAdapter<TopicListBean.PostsBean, BaseQuickViewHolder> {
        return TopicPostAdapter(requireContext()).apply {
            setHeaderAndEmpty(true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the adapter from the list when the fragment is destroyed.
        rv?.adapter = null
    }

    override fun getEmptyText(): CharSequence {
        return getString(R.string.leave_msg_to_me)
    }

    /**
     * position is a data index passed to addData. Inserting at 0 first broadcasts the user id and
     * the post on "refresh_post_success". After layout, inside a SzoneDetailFragment parent, if
     * item 0 is not fully visible, the first data row is scrolled to offset topItemHeader. The
     * footer padding is then recalculated.
     */
    fun insertPost(position: Int, toPost: TopicListBean.PostsBean, topItemHeader: Int = 0) {
        if (position == 0) {
            LiveEventBus.get().with("refresh_post_success").postValue(arrayOf(userId, toPost))
        }

        adapter.addData(position, toPost)

        rv.post {
            if (parentFragment is SzoneDetailFragment) {
                val l = rv.layoutManager as LinearLayoutManager
                if (l.findFirstCompletelyVisibleItemPosition() != 0) {
                    l.scrollToPositionWithOffset(adapter.headerLayoutCount, topItemHeader)
                }
            }

            updateLoadMorePadding()
        }
    }

    override fun transformData(list: List<TopicListBean.PostsBean>)
            : List<TopicListBean.PostsBean>
    {
        // Returns the base result unchanged.
        return super.transformData(list)
    }

    override fun shouldRefreshOnCreate(): Boolean {
        // No load starts on create; the first load waits for an explicit refresh or loadOrder
        // call.
        return false
    }

    fun addHeaderView3(vw: View?) {
        // A null view is ignored.
        val vwValue = vw ?: return
        adapter.addHeaderView(vwValue)
    }

    override fun hasRefresh(): Boolean {
        return true
    }

    fun buildNicknameSpan(nickname: String, content: String)
        : SpannableStringBuilder
    {
        // Joins nickname and content with a full-width colon and colors only the nickname
        // characters. For example, "Ann" and "hi" give "Ann：hi" with the first three characters
        // pink.
        val text = "$nickname：$content"
        val ssb = SpannableStringBuilder(text)
        ssb.setSpan(ForegroundColorSpan(requireActivity().resources.getColor(R.color.pink_f6a7d7)), 0, nickname.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return ssb
    }

    /**
     * Checks the parent of frag, not frag itself, so passing this starts at the parent. It
     * recurses upward and returns null at the top when no ancestor implements CommentDialogAction.
     */
    fun findCommentDialog(frag: Fragment?): CommentDialogAction? {
        if (frag == null) return null
        return if (frag.parentFragment is CommentDialogAction) {
            frag.parentFragment as CommentDialogAction
        } else {
            findCommentDialog(frag.parentFragment)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_szone_detail_topics
    }

    override fun onLoadFail() {
        super.onLoadFail()
        // Hides the spinner started by loadOrder.
        hideLoading()
    }

    /**
     * Order: base update, hide the spinner, fire the one-shot callback, attempt the initial
     * scroll, then handle padding and the target post or comment, and finally reset the query ids.
     */
    override fun loadSuccess(originList: List<TopicListBean.PostsBean>, hasNext: Boolean?) {

        super.loadSuccess(originList, hasNext)

        hideLoading()

        // Invoked and cleared at once, so only the first load after loadOrder triggers it.
        onRefreshEnd?.invoke()
        onRefreshEnd = null

        // runCatching keeps any exception from the scroll, such as a resource lookup after detach,
        // from escaping loadSuccess.
        kotlin.runCatching {
            scrollToInitialPosition()
        }

        // An empty page returns before the query ids are reset, so a targeted load is tried again
        // on the next refresh.
        if (originList.size == 0) {
            return
        }

        rv.post {
            // Padding is recalculated only for lists of ten rows or fewer.
            if (adapter.data.size > 10) {
                return@post
            }
            updateLoadMorePadding()
        }

        // A target comment takes priority over a target post.
        if (queryCommentsId != 0L) {
            // After 100 ms, opens the comment dialog for the first returned post, positioned on
            // tmpQueryCommentsId.
            Handler(Looper.getMainLooper()).postDelayed({
                if (originList.isEmpty()) {
                    TrendLog.e("postlistfragment", "error orignal list is empty")
                    return@postDelayed
                }
                findCommentDialog(this)
                        ?.showCommentDialog(originList[0].toComment(), userId, originList[0].postId,
                                originList[0].commentNum, tmpQueryCommentsId, domainType)
                if (showKeyboard) {
                    // The keyboard event carries the comment id here, whereas the post branch
                    // sends a CommentsBean.
                    LiveEventBus.get().with("show_keyboard").postValue(tmpQueryCommentsId)
                    showKeyboard = false
                }

                tmpQueryCommentsId = 0L

            }, 100)
        } else if (queryPostId != 0L) {
            // After layout, scrolls to the target, then takes the last post with a matching id for
            // the keyboard event. post stays null when none matches.
            rv?.post {
                scrollToPost(tmpQueryPostId)

                var post: TopicListBean.PostsBean? = null
                (rv.adapter as TopicPostAdapter).data.forEachIndexed { _, postsBean ->
                    if (postsBean.postId != null && postsBean.postId == tmpQueryPostId) {
                        post = postsBean
                    }
                }
                if (showKeyboard) {
                    LiveEventBus.get().with("show_keyboard").postValue(post?.toComment())
                    showKeyboard = false
                }
                tmpQueryPostId = 0L
            }
        }

        // These are cleared here, so refresh() falls back to plain requestPosts from now on, and
        // scrollToInitialPosition() does nothing.
        queryCommentsId = 0L
        queryPostId = 0L
        scrollOnInit = true
    }

    fun isScrollOnInit(): Boolean {
        // True once the initial scroll has been handled or skipped.
        return scrollOnInit
    }
}
