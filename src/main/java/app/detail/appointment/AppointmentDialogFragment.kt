/*
 * Builds a full-height bottom dialog in code: a title bar, a post list and a book button, with a
 * hidden comment panel layered above them. The room comes first from the arguments and then from
 * CommentViewModel's room load, and every change goes through showRoom, which refreshes the title
 * and the button. Booking and cancelling run through RoomViewModel, and their results update the
 * room, the home list and the calendar. The posts list and the comment panel are child fragments
 * found by tag, and a HeaderScrollRunnable is posted to the view after setup.
 */
package app.detail.appointment

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.api.ActivityConstants
import app.calendar.util.CalendarEvent
import app.calendar.util.CalendarUtils
import app.detail.chat.CommentDialogAction
import app.detail.chat.FeedGifHost
import app.detail.chat.PostListFragment
import app.dialog.PostCommentDialog
import app.home.viewmodel.RoomViewModel
import app.list.BottomDialogFragment
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.api.restapi.model.DetailRoomBean
import com.valtemex.melody.api.restapi.model.CommentsBean
import com.valtemex.melody.ui.adapter.home.merge.SUBTITLE_ADD_TO_CAL
import com.valtemex.melody.ui.adapter.home.merge.TITLE_ADD_TO_CAL
import com.valtemex.melody.utils.DensityUtils
import com.valtemex.melody.utils.DisplayUtil
import com.valtemex.melody.utils.StatusBarCompat
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.liveeventbus.LiveEventBus
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.weiget.TitleBar
import viewmodel.detail.requests.CommentViewModel

/**
 * The page of a room that hasn't started yet: its topic in the title bar, the posts people left
 * for it (with their comments), and a button to book the room (or cancel the booking). Booking
 * offers to put the start in the calendar. Arguments: ActivityConstants.roomIdKey (the room id)
 * and, when the caller has it already, ActivityConstants.roomBeanKey (the DetailRoomBean); the
 * room is loaded from the server either way. The views are built in code.
 */
class AppointmentDialogFragment : BottomDialogFragment(), CommentDialogAction, FeedGifHost {

    /**
     * Read from the arguments in initData and 0 when missing; every booking, unbooking and room
     * load uses it.
     */
    private var roomId = 0L

    /**
     * Null until the arguments or the server give a room; showRoom and isBooked treat null as an
     * unbooked room with the default title.
     */
    private var room: DetailRoomBean? = null

    private var titleBar: TitleBar? = null

    private var bookButton: TextView? = null

    private var commentViewModel: CommentViewModel? = null

    private var roomViewModel: RoomViewModel? = null

    fun getRoomBean(): DetailRoomBean? = room

    fun isBooked(): Boolean = room?.booked == true

    fun getTitleText(): String = TITLE_ADD_TO_CAL

    fun getContentText(): String = SUBTITLE_ADD_TO_CAL

    /**
     * Created on the first call and cached; ViewModelProvider(this) returns the same instance for
     * this fragment either way.
     */
    fun getCommentViewModel(): CommentViewModel =
        commentViewModel ?: ViewModelProvider(this)[CommentViewModel::class.java].also { commentViewModel = it }

    /**
     * Null until initData has committed the posts fragment under TAG_POSTS.
     */
    fun getPostListFragment(): PostListFragment? =
        childFragmentManager.findFragmentByTag(TAG_POSTS) as? PostListFragment

    /**
     * Puts the room's start (five minutes after beginTime, as everywhere the app books) in the
     * calendar; 0 when it is in.
     */
    fun addCalendarEvent(title: String, description: String, location: String, beginTime: Long): Int =
        CalendarUtils.insertEvent(requireContext(), calendarEvent(title, description, location, beginTime))

    /**
     * The event starts at beginTime plus five minutes in milliseconds, so beginTime 1,000,000
     * gives 1,300,000. Both inserting and deleting build the event here, so a deletion can match
     * what was inserted.
     */
    private fun calendarEvent(title: String, description: String, location: String, beginTime: Long) =
        CalendarEvent(title, description, location, beginTime + 5 * 60 * 1000, 0, 0)

    /**
     * Books the room for a signed-in user; anyone else is sent to sign in first.
     */
    fun bookAfterLogin() {
        // A signed-out user goes to login and nothing is requested; they have to tap again after
        // signing in.
        if (!AccountManager.isLogin()) {
            activity?.let { Routers.toLoginActivity(it) }
            return
        }
        roomViewModel?.requestBooking(roomId)
    }

    /**
     * alpha 0 shows the title bar see-through over the list, 1 fully.
     */
    fun setHeaderAlpha(alpha: Float) {
        titleBar?.setBackgroundAlpha(alpha)
    }

    override fun getLayoutId(): Int = 0

    override fun getDialogHeight(): Int = DisplayUtil.getScreenHeight(requireContext())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val root = FrameLayout(context)
        val page = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }
        titleBar = TitleBar(context).apply {
            setShowBack(false)
            setRightIcon(R.mipmap.icon_more)
            // A new ActionClickListener handles each tap on the more icon.
            setRightIconClickListener { ActionClickListener(this@AppointmentDialogFragment).invoke(it) }
            setBackgroundAlpha(0f)
        }
        // Pushed down by the status bar height so the bar sits below it.
        page.addView(titleBar, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.fake_action_bar_height)
        ).apply { topMargin = StatusBarCompat.getStatusBarHeight(context) })
        // Weight 1 with zero height makes the post container take all the height left between the
        // title bar and the button.
        page.addView(FrameLayout(context).apply { id = R.id.fl_appointment_posts },
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        bookButton = TextView(context).apply {
            gravity = Gravity.CENTER
            textSize = 16f
            setTextColor(Color.WHITE)
            setOnSingleClickListener { onBookClick() }
        }
        page.addView(bookButton, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(52)
        ))
        root.addView(page, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
        ))
        // Added after the page, so when shown it sits above the page and covers the whole dialog.
        root.addView(FrameLayout(context).apply {
            id = R.id.fl_appointment_comments
            visibility = View.GONE
        }, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        return root
    }

    override fun initData(savedInstanceState: Bundle?) {
        roomId = arguments?.getLong(ActivityConstants.roomIdKey) ?: 0L
        // May be null; the title and button then show defaults until the server's room arrives.
        room = arguments?.getParcelable(ActivityConstants.roomBeanKey)
        showRoom()

        roomViewModel = ViewModelProvider(this)[RoomViewModel::class.java]
        roomViewModel?.bookingObsesrver?.observe(viewLifecycleOwner, AppointmentResultObserver(this))
        // Observed after AppointmentResultObserver, which marks the room booked: the button follows.
        roomViewModel?.bookingObsesrver?.observe(viewLifecycleOwner, Observer { showRoom() })
        // After a successful cancel, the room is marked unbooked locally first, so the room posted
        // to the home list already carries booked false.
        roomViewModel?.unbookingObsesrver?.observe(viewLifecycleOwner, Observer { result ->
            if (result.isSuccess()) {
                room?.booked = false
                // The calendar event the booking put in goes too, found by the title and start it was put in with.
                val title = getString(R.string.apponitment_already_start, room?.topic ?: getString(R.string.w_zone))
                // Built through calendarEvent, so the start gets the same five-minute offset it
                // had when it was inserted.
                CalendarUtils.deleteEventAsync(requireContext(), calendarEvent(title, "", "", room?.beginTime ?: 5 * 60 * 1000L))
                // The home list receives the updated room on refresh_home_item_booking.
                LiveEventBus.get().with("refresh_home_item_booking").postValue(room)
                showRoom()
            } else {
                showToast(result.exception?.message ?: getString(R.string.net_error))
            }
        })
        // A failed room load keeps the current room; only a success that carries a room replaces
        // it.
        getCommentViewModel().roomLiveData.observe(viewLifecycleOwner, Observer { result ->
            if (result.isSuccess()) {
                result.result?.let {
                    room = it
                    showRoom()
                }
            }
        })
        // Also called by refreshAfterDelete, so the room is loaded again after a delete.
        getCommentViewModel().updateRoomId(roomId)

        // After a restore, the saved posts fragment is reused; a new one is added only on first
        // creation or when none was restored.
        if (savedInstanceState == null || getPostListFragment() == null) {
            val posts = PostListFragment()
            posts.arguments = bundleOf(
                ActivityConstants.ArgKeys2.keyRoomId to roomId,
                ActivityConstants.ArgKeys2.keyDomainType to 1,
                ActivityConstants.ArgKeys2.keyUseSpring to true
            )
            // commitNow makes the fragment findable by TAG_POSTS as soon as this returns.
            childFragmentManager.beginTransaction()
                .replace(R.id.fl_appointment_posts, posts, TAG_POSTS)
                .commitNow()
        }
        // Posted so it runs after this setup has returned, on the view's thread.
        requireView().post(HeaderScrollRunnable(this))
    }

    private fun showRoom() {
        titleBar?.setTitle(room?.topic ?: getString(R.string.w_zone))
        bookButton?.apply {
            // A booked room shows the booked text at 0.6 alpha; an unbooked room shows the book
            // text fully opaque.
            text = getString(if (isBooked()) R.string.booked else R.string.book)
            alpha = if (isBooked()) 0.6f else 1f
        }
    }

    // Books the room, or takes the booking back when it is booked already
    private fun onBookClick() {
        if (isBooked()) {
            roomViewModel?.requestUnBooking(roomId)
        } else {
            bookAfterLogin()
        }
    }

    // ------------------------------------------------------------------ CommentDialogAction

    override fun showCommentDialog(
        comment: CommentsBean,
        id: Long,
        postId: Long,
        commentNum: Int,
        commentsId: Long,
        domainType: Int
    ) {
        // With no view the dialog is gone, so no panel is opened.
        val panelView = view?.findViewById<FrameLayout>(R.id.fl_appointment_comments) ?: return
        val panel = PostCommentDialog()
        panel.hideTopicComment = { hideCommentPanel() }
        // Each call replaces any panel already open, so at most one comment panel exists at a
        // time.
        childFragmentManager.beginTransaction()
            .replace(R.id.fl_appointment_comments, panel, TAG_COMMENTS)
            .commitNow()
        panelView.visibility = View.VISIBLE
        // Arguments are passed after commitNow, once the panel is attached.
        panel.initArguments(comment, id, postId, commentNum, commentsId, domainType)
    }

    private fun hideCommentPanel() {
        view?.findViewById<FrameLayout>(R.id.fl_appointment_comments)?.visibility = View.GONE
        val panel = childFragmentManager.findFragmentByTag(TAG_COMMENTS) ?: return
        // Once the state is saved, the panel is only hidden, not removed, because a commit at that
        // point would throw.
        if (!childFragmentManager.isStateSaved) {
            childFragmentManager.beginTransaction().remove(panel).commit()
        }
    }

    override fun selectUser(userId: Long) {
        hideCommentPanel()
    }

    override fun isOwner(): Boolean = room?.owner?.userId == AccountManager.currentUserInfo.userId

    override fun getSourceType(): Int = room?.status ?: 0

    override fun canOpenUserPage(): Boolean = true

    // ------------------------------------------------------------------ FeedGifHost

    // The default GIF group, as in the live room
    override fun gifGroupId(): Long = 0L

    override fun refreshAfterDelete() {
        getCommentViewModel().updateRoomId(roomId)
    }

    companion object {
        private const val TAG_POSTS = "appointment_posts"
        private const val TAG_COMMENTS = "appointment_comments"
    }
}
