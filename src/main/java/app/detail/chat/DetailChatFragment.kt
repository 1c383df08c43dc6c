package app.detail.chat

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ActivityConstants
import app.list.BaseFragment2
import app.detail.live.CommentsAdapter
import app.detail.live.DetailLiveFragment
import app.ui.detail.live.speaker.DetailLiveSpeakerFragment
import app.dialog.CommentSourceType
import app.dialog.SenderProfileDialog
import viewmodel.detail.requests.CommentItem
import viewmodel.detail.requests.CommentViewModel
import com.valtemex.melody.utils.DensityFloatUtils
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.api.restapi.requestbody.MentionUser
import com.valtemex.melody.utils.BitmapUtil
import com.valtemex.melody.utils.DisplayUtil
import com.valtemex.melody.utils.KVPrefs
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.shake
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.liveeventbus.LiveEventBus
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.utils.ui.detail.SmoothLinearLayoutManager
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import java.util.LinkedList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 *聊天区
 *
 */
class DetailChatFragment : BaseFragment2() {

    private val TAG = DetailChatFragment::class.java.simpleName
    var mCommentsAdapter: CommentsAdapter? = null // 评论适配器
    private var detailViewModel: CommentViewModel? = null
    val VISIABLE_MAX_LAST_MSG = 200
    /**
     * 200 × 10 = 2000 rows are kept after the first visible row when trimming while the user is
     * scrolled away.
     */
    val DELETING_LAST_SAVE_MSG = VISIABLE_MAX_LAST_MSG * 10
    val MAX_COMMENT_COUNT = 10000

    var mCommentsList: LinkedList<CommentItem> = LinkedList<CommentItem>()
    var autoScroll = true

    //shouldAutoRefreshAdapter = true 自动刷新，会刷新界面到最后一条消息
    var shouldAutoRefreshAdapter = true
    private val handler = Handler(Looper.getMainLooper())
    private var moreMsgCount = 0//被滑上去隐藏掉的消息数量
    private var touchDownY = 0f
    var shouldScrollToBottom = false
    private var linearLayoutManager: SmoothLinearLayoutManager? = null

    //更多的提示
    private fun hideMoreGuide() {
        val moreGuide = view?.findViewById<TextView>(R.id.tv_more_guide)
        //HIDE
        val animatorHideGuide = ObjectAnimator.ofFloat(
            moreGuide, "translationX",
            DensityFloatUtils.dp(20.0f), view?.findViewById<TextView>(R.id.tv_more_guide)?.width?.toFloat() ?: return
        )
        animatorHideGuide.duration = 300
        animatorHideGuide.interpolator = DecelerateInterpolator()
        animatorHideGuide.addListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                view?.findViewById<TextView>(R.id.tv_more_guide)?.visibility = View.GONE
            }
        })
        animatorHideGuide.start()
    }

    /**
     * 开启一个@消息
     */
    private fun postMentionUser(mentionUser: MentionUser) {
        // The mention is sent both on the event bus and directly to the enclosing live fragment,
        // if there is one.
        LiveEventBus.get().with("mention_user").postValue(mentionUser)
        val parent = findCommentParent(this.getParentFragment())
        parent?.addMentionUser(mentionUser)
    }

    private fun showMoreGuide() {
        // Measuring with (0, 0), which is UNSPECIFIED for both sides, gives a width before the
        // view has been laid out. The slide-in starts from that width.
        view?.findViewById<TextView>(R.id.tv_more_guide)?.measure(0, 0)
        view?.findViewById<TextView>(R.id.tv_more_guide)?.let { v ->
            ObjectAnimator.ofFloat(
                v, "translationX",
                v.measuredWidth.toFloat(), DensityFloatUtils.dp(20.0f)
            ).apply {
                duration = 300
                interpolator = DecelerateInterpolator()
                // Timeline: the guide becomes visible at 1 s, slides in until 1.3 s, shakes at 2 s
                // and starts hiding at 6 s.
                startDelay = 1000
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        view?.findViewById<TextView>(R.id.tv_more_guide)?.visibility = View.VISIBLE
                    }

                    override fun onAnimationEnd(animation: Animator) {}
                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                })
                start()
            }
        }

        GlobalScope.launch {
            kotlinx.coroutines.delay(2000)
            GlobalScope.launch(Dispatchers.Main) {
                view?.findViewById<TextView>(R.id.tv_more_guide)?.let {
                    it.shake()
                }
            }
        }

        GlobalScope.launch {
            kotlinx.coroutines.delay(6000)
            GlobalScope.launch(Dispatchers.Main) {
                // The check guards against the view being gone by the time the 6 s delay ends.
                if (view?.findViewById<TextView>(R.id.tv_more_guide) != null) {
                    hideMoreGuide()
                }
            }
        }
    }

    /**
     * 优化多条消息的情况
     */
    private fun trimAdapterItems() {
        // This runs before each incoming batch is added, so the adapter can go over
        // MAX_COMMENT_COUNT (10,000) by at most one batch before the next trim.
        val size = mCommentsAdapter?.data?.size ?: 0
        if (size > MAX_COMMENT_COUNT) { //最多显示 MAX_COMMENT_COUNT 条消息
            val fromIdx = linearLayoutManager?.findFirstVisibleItemPosition() ?: 0

            // When auto-refresh is on and the first visible row is at or before index size −
            // MAX_COMMENT_COUNT, the oldest rows are dropped so exactly MAX_COMMENT_COUNT remain.
            // For example, with 10,050 rows and the first visible row at 30, rows 0 to 49 are
            // removed.
            if (shouldAutoRefreshAdapter && fromIdx in 0..(mCommentsAdapter!!.data.size - MAX_COMMENT_COUNT)) { // 自动更新的时候
                mCommentsAdapter?.let {
                    it.removeRange(0, it.data.size - MAX_COMMENT_COUNT)
                }
            } else if ((mCommentsAdapter?.data?.size ?: 0) > fromIdx + VISIABLE_MAX_LAST_MSG + DELETING_LAST_SAVE_MSG) {// 其他滚动的情况
                // 需要删除的长度大于 VISIABLE_MAX_LAST_MSG 个
                // 删除消息
                mCommentsAdapter?.removeRange(fromIdx + DELETING_LAST_SAVE_MSG, (mCommentsAdapter?.data?.size ?: 0) - VISIABLE_MAX_LAST_MSG)
            } else if (shouldAutoRefreshAdapter) {
                mCommentsAdapter?.let {
                    it.removeRange(0, it.data.size - MAX_COMMENT_COUNT)
                }
            }
        }
    }

    /**
     * 显示评论评论者
     */
    private fun showCommentSenderProfile(position: Int) {
        findCommentParent(this)?.let {
            val isHost = it.isHost()
            // 获取用户信息
            val user = mCommentsAdapter!!.data[position] as CommentItem
            val userInfoId = user.userId
            val isNewUser = user.isNewUser

            // A user id of 0 has no profile to open, so only a toast is shown.
            if (userInfoId == 0L) {
                showToast(getString(R.string.unknow_user_can_not_check))
                return@let
            }

            // The living-room source is used only for a host viewing someone else while the room
            // status is 30. Every other case uses the input source.
            val sourceType = if (isHost && userInfoId != AccountManager.currentUserInfo.userId && it.roomDetail?.status == 30) CommentSourceType.TYPE_LIVING_ROOM else CommentSourceType.TYPE_INPUT
            var role = ""
            // The room owner is labelled as chat host in mode 3 and as host otherwise. Other users
            // get the new-user label only when flagged.
            if (it.roomDetail != null && it.roomDetail!!.owner != null && user.userId == it.roomDetail!!.owner!!.userId) {
                if (it.roomDetail != null && it.roomDetail!!.mode == 3) {
                    role = getString(R.string.chat_host)
                } else {
                    role = getString(R.string.host)
                }
            } else if (isNewUser) {
                role = getString(R.string.new_user)
            }
            val senderProfileDialog = SenderProfileDialog(
                user.toUserInfo(), detailViewModel?.roomLiveData?.value?.result?.id ?: 0L,
                sourceType, it.isHost(), it.isOnMic(user.userId), detailViewModel?.roomLiveData?.value?.result?.giftActivated
                    ?: false, role
            )
            senderProfileDialog.attachTo(this)
            it.refreshLiveState()

            senderProfileDialog.setOnMentionUser {
                postMentionUser(it)
            }
            senderProfileDialog.setOnInviteToMic { target -> it.inviteToMic(target.userId) }
            senderProfileDialog.setOnKickOut { target -> it.kickOut(target.userId) }

            senderProfileDialog.setOnUserSelected {
                (parentFragment as? DetailLiveSpeakerFragment)?.showUserProfile(it)
                senderProfileDialog.dismiss()
            }
        }
    }

    fun findLastVisiblePosition(): Int {
        val layoutManager = (view?.findViewById<RecyclerView>(R.id.rv_comments)?.layoutManager)
        return if (layoutManager is LinearLayoutManager) {
            layoutManager.findLastVisibleItemPosition()
        } else {
            -1
        }
    }

    fun scrollToBottom() {
        view?.findViewById<RecyclerView>(R.id.rv_comments)?.let {
            val size = mCommentsAdapter?.data?.size ?: 0
            // Targets index size, one past the last row, so the scroll runs to the very end.
            it.smoothScrollToPosition(size)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onFragmentCreated(savedInstanceState: Bundle?) {
        // The view model is scoped to the enclosing DetailLiveFragment so it is shared with it. If
        // there is no such ancestor, the cast of null throws.
        detailViewModel = ViewModelProvider(findCommentParent(this) as ViewModelStoreOwner).get(CommentViewModel::class.java)
        // Fires on every layout pass. While shouldScrollToBottom is set, it pins the list to the
        // last row. With no adapter the target is (1) − 1 = 0.
        view?.findViewById<RecyclerView>(R.id.rv_comments)?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                runCatching {
                    if (shouldScrollToBottom) {
                        view?.findViewById<RecyclerView>(R.id.rv_comments)
                            ?.scrollToPosition((mCommentsAdapter?.data?.size ?: 1) - 1)
                    }
                }
            }
        })

        linearLayoutManager = SmoothLinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_comments).apply {
            layoutManager = linearLayoutManager
        }

        context?.let {
            // Mode defaults to 3 when there are no arguments or the key is missing.
            val mode = arguments?.getInt(ActivityConstants.KEY_MODE, 3) ?: 3
            mCommentsAdapter = CommentsAdapter(it, mode)

            requireView().findViewById<RecyclerView>(R.id.rv_comments).apply {
                adapter = mCommentsAdapter
                // With no item animator, rows that are appended or removed in bulk do not animate.
                // Without this, each trim or batch would run its own animation.
                itemAnimator = null
            }
            // Comments buffered in mCommentsList before the adapter existed are loaded first.
            mCommentsAdapter?.addData(mCommentsList)
            mCommentsAdapter?.setOnMentionUser { u ->
                postMentionUser(u)
            }
            mCommentsAdapter!!.setOnCommentItemClickListener(object : CommentsAdapter.OnCommentItemClickListener {
                override fun onCommentItemClick(position: Int) {
                    showCommentSenderProfile(position)
                }
            })

            detailViewModel?.let {
                it.msgHandler?.setOnMsgReceive { msgList ->
                    if (isAdded && !isDetached) {
                        trimAdapterItems()

                        // Batches go through addComments, which can show the guide. A single item
                        // goes through addComment, which never does. An empty list adds nothing.
                        if (msgList.size > 1)
                            addComments(msgList)
                        else if (msgList.size == 1 && msgList[0] != null)
                            addComment(msgList[0])
                        TrendLog.i(TAG, "mCommentsAdapter.size = ${mCommentsAdapter?.data?.size}")
                    }
                }
            }

            requireView().findViewById<TextView>(R.id.tv_more_text).setOnSingleClickListener {
                autoScroll = true
                moreMsgCount = 0
                view?.findViewById<TextView>(R.id.tv_more_text)?.let {
                    it.visibility = View.GONE
                }
                view?.findViewById<RecyclerView>(R.id.rv_comments)?.post {
                    view?.findViewById<RecyclerView>(R.id.rv_comments)?.let { t ->
                        t.scrollToPosition((mCommentsAdapter?.itemCount ?: 1) - 1)
                    }
                }
            }

            // Returning false leaves the event to the RecyclerView, so scrolling still works. This
            // listener only watches the gesture.
            requireView().findViewById<RecyclerView>(R.id.rv_comments).setOnTouchListener { v, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        //触碰时候不自动上屏
                        autoScroll = false
                        Log.i(
                            "TAG",
                            " touch autoScroll= $autoScroll"
                        )
                        touchDownY = event.y

                        findCommentParent(this@DetailChatFragment)?.refreshLiveState()

                    }
                    MotionEvent.ACTION_MOVE -> {
                        autoScroll = false
                        Log.i(
                            "TAG",
                            " touch autoScroll= $autoScroll"
                        )
                        touchDownY = event.y

                        // Although named firstVisible, this is the last visible position, as in
                        // the other listeners.
                        val firstVisible = linearLayoutManager?.findLastVisibleItemPosition() ?: 0
                        val touchSlop = DisplayUtil.getTouchSlop((context as? Activity) ?: return@setOnTouchListener false)
                        val currentY = event.y
                        if (currentY - touchDownY > touchSlop) {///向下移动的距离，正在向下滚动
                            // While dragging, auto-scroll is turned back on only if the last
                            // visible row is within 4 of the end.
                            autoScroll = firstVisible >= mCommentsAdapter!!.itemCount - 4
                            if (autoScroll) {
                                if (view?.findViewById<TextView>(R.id.tv_more_text)?.visibility ==
                                    View.VISIBLE
                                ) {
                                    view?.findViewById<TextView>(R.id.tv_more_text)?.let {
                                        it.visibility = View.GONE
                                    }
                                }
                            }
                        }
                    }
                    MotionEvent.ACTION_UP -> {
                        val firstVisible = linearLayoutManager?.findLastVisibleItemPosition() ?: 0
                        // On release, auto-scroll resumes only when the last row is visible. It is
                        // never turned off here.
                        if (firstVisible >= mCommentsAdapter!!.itemCount - 1) {///大于最后一个 item
                            autoScroll = true
                        }
                    }
                }
                false
            }

            requireView().findViewById<RecyclerView>(R.id.rv_comments).addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    val firstVisible = linearLayoutManager?.findLastVisibleItemPosition() ?: 0
                    if (!autoScroll) {
                        // When scrolling settles at the last row, the unseen counter is reset.
                        // Touch and scroll listeners are both needed because a fling can reach the
                        // bottom after ACTION_UP.
                        autoScroll = firstVisible >= mCommentsAdapter!!.itemCount - 1
                        if (autoScroll) {
                            moreMsgCount = 0
                        }
                    }
                    if (autoScroll) {
                        if (view?.findViewById<TextView>(R.id.tv_more_text)?.visibility ==
                            View.VISIBLE
                        ) {
                            view?.findViewById<TextView>(R.id.tv_more_text)?.let {
                                it.visibility = View.GONE
                            }
                        }
                    }
                }
            })
            mCommentsAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
                override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseQuickViewHolder>, view: View, position: Int) {
                    showCommentSenderProfile(position)
                }
            })
            //开启越界回弹
            val trl = requireView().findViewById<TwinklingRefreshLayout>(R.id.trl_view)
            trl.setEnableOverScroll(true)
            //禁用上拉加载更多
            trl.setEnableLoadmore(false)
            //禁用下拉刷新
            trl.setEnableRefresh(false)
        }
    }

    /**
     * The color update is posted to the main looper, and the attachment check runs again inside it
     * because the fragment may detach before the post runs.
     */
    override fun onMainColorUpdated(mainColor: Int) {
        super.onMainColorUpdated(mainColor)
        if (isDetached || !isAdded) return

        handler.post {
            if (isDetached || !isAdded) return@post

            val r = resources.getDimension(R.dimen.chat_more_guide_corner)
            view?.findViewById<TextView>(R.id.tv_more_text)?.let {
                val shape = GradientDrawable().apply {
                    setColor(ColorStateList.valueOf(BitmapUtil.genAppointmentBtnColor(mainColor)))
                    // The pairs are top-left, top-right, bottom-right and bottom-left. Only the
                    // right-hand corners are rounded, and the left edge stays square.
                    cornerRadii = floatArrayOf(0f, 0f, r, r, r, r, 0f, 0f)
                }
                it.background = shape
            }
        }
    }

    fun addComments(comments: List<CommentItem>) {
        mCommentsAdapter?.addData(comments)
        if (autoScroll) {//下滑
            if (!isDetached) {
                view?.findViewById<RecyclerView>(R.id.rv_comments)?.post {
                    if ((mCommentsAdapter?.itemCount ?: 0) > 0) {
                        // The list only auto-scrolls when it is idle, so it does not fight a
                        // scroll or fling already in progress.
                        if (view?.findViewById<RecyclerView>(R.id.rv_comments)?.scrollState == RecyclerView.SCROLL_STATE_IDLE) {//处于闲置状态，才可以滚动
                            view?.findViewById<RecyclerView>(R.id.rv_comments)?.let {
                                it.smoothScrollToPosition((mCommentsAdapter?.itemCount ?: 1) - 1)
                            }
                        }
                    }
                }
            }
            shouldAutoRefreshAdapter = true
        } else {//上滑，不滚动
            // findLastVisiblePosition returns −1 when the layout manager is not linear, and in
            // that case no counter is shown. The counter appears only when the new rows land below
            // the visible area.
            if (findLastVisiblePosition() != -1 && findLastVisiblePosition() < (mCommentsAdapter?.data?.size ?: 0) - 1) {
                moreMsgCount += comments.size
                val textView = view?.findViewById<TextView>(R.id.tv_more_text)
                textView?.visibility = View.VISIBLE
                // The label stops counting above 99 and switches to the fixed "99" text.
                if (moreMsgCount > 99) {
                    textView?.text = getString(R.string.new_msg_99)
                } else {
                    textView?.text = getString(R.string.new_msg, moreMsgCount)
                }

                // This flag tells trimAdapterItems the user is reading older rows, so it should
                // keep rows around the visible position.
                shouldAutoRefreshAdapter = false
            } else {
                shouldAutoRefreshAdapter = false
            }
        }

        // The guide appears at most once per install, and only for a batch of more than 10
        // comments. The flag is stored right after showing, so a later batch never shows it again.
        if (comments.size > 10 && !KVPrefs.getBoolean("HAS_SHOW_MORE_COMMENTS_GUIDE", false)) {
            showMoreGuide()

            view?.findViewById<TextView>(R.id.tv_more_guide)?.setOnSingleClickListener {
                hideMoreGuide()
                // Tapping the guide jumps to the oldest loaded comment.
                view?.findViewById<RecyclerView>(R.id.rv_comments)?.smoothScrollToPosition(0)
            }
            KVPrefs.putBoolean("HAS_SHOW_MORE_COMMENTS_GUIDE", true)
        }
    }

    fun addComment(comment: CommentItem) {
        Log.i(
            "TAG",
            "autoScroll= $autoScroll"
        )
        mCommentsAdapter?.addData(comment)
        if (autoScroll) {//下滑
            if (!isDetached) {
                view?.findViewById<RecyclerView>(R.id.rv_comments)?.let { view ->
                    view.post {
                        view.smoothScrollToPosition((mCommentsAdapter?.itemCount ?: 1) - 1)
                    }
                }
            }
            shouldAutoRefreshAdapter = true
        } else {//上滑，不滚动
            if (findLastVisiblePosition() != -1 && findLastVisiblePosition() < (mCommentsAdapter?.data?.size ?: 0) - 1) {
                moreMsgCount++
                val textView = view?.findViewById<TextView>(R.id.tv_more_text)
                textView?.visibility = View.VISIBLE
                if (moreMsgCount > 99) {
                    textView?.text = getString(R.string.new_msg_99)
                } else {
                    textView?.text = getString(R.string.new_msg, moreMsgCount)
                }

                shouldAutoRefreshAdapter = false
            } else {
                shouldAutoRefreshAdapter = false
            }
        }
    }

    /**
     * Replaces the list with comments, e.g. the room's latest messages when the chat opens;
     * messages that could not be read (null) are left out. Before the list exists they wait in
     * mCommentsList.
     */
    fun setComments(comments: List<CommentItem?>) {
        mCommentsList = LinkedList(comments.filterNotNull())
        mCommentsAdapter?.setNewData(mCommentsList)
    }

    fun findCommentParent(fragment: Fragment?): DetailLiveFragment? {
        fragment ?: return null
        // Walks up the parent chain, starting from the parent of the given fragment, and returns
        // the nearest DetailLiveFragment, or null at the root.
        return if (fragment.parentFragment is DetailLiveFragment) fragment.parentFragment as DetailLiveFragment
        else findCommentParent(fragment.parentFragment)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_detail_comments
    }

    override fun getPageName(): String {
        return "DetailChatFragment"
    }

}
