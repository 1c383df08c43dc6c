/*
 * Binds a multi-type feed list of upcoming rooms: a banner pager, a sort-tab header and room
 * cards, with convert choosing the binder by each entity's runtime class. Construction takes a
 * RoomViewModel from the context and observes its booking results for as long as that context's
 * lifecycle allows. Card binding is public in the companion and takes the adapter as a parameter.
 * It loads the background with Glide, tints the countdown label from the room's main color, and on
 * a booking tap runs a 400 ms collapse animation. When that animation ends it sends the booking
 * request and rebinds the row at a companion-wide requesting index.
 */
package app.dynamic.feed.adapter

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Space
import android.widget.TextView
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.imageview.ShapeableImageView
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.RoomsBean
import com.valtemex.melody.ui.adapter.home.merge.MergeRecentHeader
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.BitmapUtil
import com.valtemex.melody.utils.DisplayUtil
import com.valtemex.melody.utils.ImageUtils
import com.valtemex.melody.utils.NumberUtils
import com.valtemex.melody.utils.TimeUtils
import com.valtemex.melody.utils.extension.genColorWithAlpha
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.utils.tracking.TrackingEvent
import com.valtemex.melody.utils.tracking.TrackingHelper
import com.valtemex.melody.utils.tracking.TrackingKey
import com.valtemex.melody.weiget.adapter.BaseMultiItemQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity
import com.valtemex.melody.utils.DensityFloatUtils
import com.valtemex.melody.utils.DensityUtils
import app.api.ActivityConstants
import app.home.viewmodel.RoomViewModel
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import me.relex.circleindicator.CircleIndicator3

/**
 * When shrink is true each card is narrowed to the screen width minus 56dp; tabName and shrink are
 * only forwarded to bindUpcomingItem.
 */
class UpcomingAdapter constructor(
    val context: Context,
    data: List<MultiItemEntity>?,
    val tabName: String,
    val shrink: Boolean = false
) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseQuickViewHolder>(context, data) {

    lateinit var mViewModel: RoomViewModel
    init {
        // The context must be both a ViewModelStoreOwner and a LifecycleOwner, otherwise these
        // casts throw ClassCastException. Adapters built on the same owner get the same
        // RoomViewModel instance.
        mViewModel = ViewModelProvider(context as ViewModelStoreOwner).get(RoomViewModel::class.java)
        // Observing with the context as LifecycleOwner stops delivery once that owner is
        // destroyed.
        mViewModel.bookingObsesrver.observe(context as LifecycleOwner, ResultObserver())

        // Entities whose item type equals one of these constants inflate the matching layout
        // before convert is called.
        addItemType(TYPE_UPCOMING_HEADER, R.layout.header_upcoming)
        addItemType(TYPE_UPCOMING_ITEM, R.layout.item_upcoming)
    }
    /**
     * A ColorStateList uses the first entry whose states all match, so checked+enabled must come
     * before plain enabled or the checked color would never be chosen.
     */
    private fun createTabTextColor(checked: Int, normal: Int): ColorStateList {
        val states = arrayOfNulls<IntArray>(2)
        states[0] = intArrayOf(android.R.attr.state_checked, android.R.attr.state_enabled)
        states[1] = intArrayOf(android.R.attr.state_enabled)
        val colors = intArrayOf(checked, normal)
        return ColorStateList(states, colors)
    }

    /**
     * The title is made INVISIBLE rather than GONE, so it still takes its space in the header
     * layout.
     */
    private fun bindRecentHeader(helper: BaseQuickViewHolder, item: MergeRecentHeader) {
        helper.itemView.findViewById<TextView>(R.id.tv_title)?.visibility = View.INVISIBLE
        (0 until helper.itemView.findViewById<RadioGroup>(R.id.rg_topic_group).childCount).forEach {
            // Every child of the group is cast to RadioButton, so any other child view type makes
            // this throw.
            val rb = helper.itemView.findViewById<RadioGroup>(R.id.rg_topic_group).getChildAt(it) as RadioButton
            rb.setTextColor(
                createTabTextColor(
                    context.resources.getColor(R.color.white),
                    context.resources.getColor(R.color.text_color_grey_8F92A1)
                )
            )
        }
        // Setting the listener replaces the previous one on a reused holder. Checked ids map to
        // sort codes: hottest is 1, recommend is 0 and any other id is 2.
        helper.itemView.findViewById<RadioGroup>(R.id.rg_topic_group).setOnCheckedChangeListener { group, checkedId ->
            onClickSort(
                when (checkedId) {
                    R.id.rb_hottest -> 1
                    R.id.rb_recommend -> 0
                    else -> 2
                }
            )
        }
    }

    /**
     * Each bind creates a fresh pager adapter, so the banner page position starts over on rebind.
     */
    private fun bindBanner(helper: BaseQuickViewHolder, list: List<RoomsBean>) {
        val vpBanner = helper.getView<ViewPager2>(R.id.vp_banner)
        val ciIndicator = helper.getView<CircleIndicator3>(R.id.ci_indicator)
        val topPagerAdapter = UpcomingPagerAdapter(mContext)
        vpBanner.adapter = topPagerAdapter
        // A tap opens the detail screen with the room id, the owner's userId and the mode, tagged
        // as coming from the upcoming feed.
        topPagerAdapter.setOnItemClickListener { adapter, view, position ->
            Routers.toDetailActivity(
                mContext as BaseActivity, (topPagerAdapter.data[position] as RoomsBean).id,
                (topPagerAdapter.data[position] as RoomsBean).owner.userId,
                (topPagerAdapter.data[position] as RoomsBean).mode,
                trackingSource = ActivityConstants.FROM_UPCOMING
            )
        }
        // The indicator is attached to the pager and registered as a data observer before
        // setNewData, so it can recount its dots when the list arrives.
        ciIndicator.setViewPager(vpBanner)
        topPagerAdapter.registerAdapterDataObserver(ciIndicator.adapterDataObserver)
        topPagerAdapter.setNewData(list)
    }

    /**
     * Null holders or items bind nothing, and entity types not listed below are skipped.
     */
    override fun convert(helper: BaseQuickViewHolder?, item: MultiItemEntity?) {
        if (helper == null || item == null) {
            return
        }
        when (item) {
            is BannerItem -> {
                bindBanner(helper, item.rooms)
            }
            is RoomItem -> {
                // The list adapter passes a no-op preorder callback plus its own tabName and
                // shrink flag.
                bindUpcomingItem(
                    this,
                    mContext,
                    helper,
                    item.room,
                    mViewModel,
                    tabName,
                    onClickPreSubscribe = {},
                    shrink = shrink
                )
            }
            is MergeRecentHeader -> {
                bindRecentHeader(helper, item)
            }
        }

    }

    /**
     * Receives the sort code chosen in the header tabs; it does nothing until the owner assigns
     * it.
     */
    var onClickSort: (Int) -> Unit = {}

    companion object {

        /**
         * A mainColor of 0 is treated as not yet computed. The work runs on GlobalScope's default
         * dispatcher and only reads the view's drawable once the view has a non-zero size.
         * runCatching swallows any failure and leaves mainColor at 0, so a later image-ready
         * callback can try again.
         */
        private fun autoGenerateMainColor(item: RoomsBean, imageView: ImageView?) {
            if (!item.mainColorGenerating) {
                if (item.mainColor == 0) {
                    item.mainColorGenerating = true
                    GlobalScope.launch {
                        item.mainColorGenerating = false
                        if (imageView != null && imageView.width > 0 && imageView.height > 0) {
                            runCatching {
                                item.mainColor = BitmapUtil.getMainColor(
                                    imageView.drawable?.toBitmap()
                                )
                            }
                        }
                    }
                }
            }
        }

        /**
         * The host parameter is null when the room has no owner.
         */
        private fun trackBookingClick(item: RoomsBean) {
            TrackingHelper.event(TrackingEvent.CLICK_UPCOMMING_CARD_BOOKING)
                .addParams(TrackingKey.TOPIC, item.topic)
                .addParams(TrackingKey.COLUMN, item.columnName)
                .addParams(TrackingKey.HOST, item.owner?.nickname)
                .track()
        }

        /**
         * Sends the card-click event with the tab name and a fixed position value of 2.
         */
        private fun trackCardClick(item: RoomsBean, tabName: String) {
            TrackingHelper.event(TrackingEvent.CLICK_UPCOMMING_CARD)
                .addParams(TrackingKey.TOPIC, item.topic)
                .addParams(TrackingKey.COLUMN, item.columnName)
                .addParams(TrackingKey.HOST, item.owner?.nickname)
                .addParams(TrackingKey.TAB, tabName)
                .addParams(TrackingKey.POSITION, 2)
                .track()
        }

        /**
         * A singleton no-op used as the default preorder callback, so callers can leave
         * onClickPreSubscribe out.
         */
        object DefaultRoomClick : Function1<RoomsBean, Unit> {
            override fun invoke(p1: RoomsBean) {}
        }
        /**
         * Lives in the companion, so it is shared by every adapter in the process; -1 means no
         * booking tap yet.
         */
        private var requestingIndex: Int = -1

        fun getRequestingIndex(): Int {
            return requestingIndex
        }

        fun setRequestingIndex(requestingIndex: Int) {
            this.requestingIndex = requestingIndex
        }

        /**
         * Passes the stored int, which is the card's data index, to the callback only when the
         * image loads successfully.
         */
        class ImageLoadListener(
            private val callback: (Int) -> Unit,
            private val bean: Int
        ) : RequestListener<Drawable> {
            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>?,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                callback(bean)
                // Returning false lets Glide still put the drawable into the target itself.
                return false
            }

            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                // Returning false leaves failure handling to Glide, so its usual error path still
                // runs.
                return false
            }
        }

        fun loadBackground(
            imageView: ImageView,
            item: RoomsBean,
            index: Int,
            onResourceReady: (Int) -> Unit
        ) {
            // Glide.with(imageView) binds the request to the view's lifecycle, and into cancels
            // any earlier request on a recycled view. A random placeholder shows until bgPic
            // loads.
            Glide.with(imageView)
                .load(item.bgPic)
                .placeholder(ImageUtils.genRandomPlaceholder())
                .listener(
                    ImageLoadListener(
                        onResourceReady,
                        index
                    )
                )
                .into(imageView)
        }

        /**
         * Null helper or item binds nothing. Every other step writes into the holder, so a
         * recycled view is fully reset for the new room.
         */
        fun bindUpcomingItem(
            adapter: BaseQuickAdapter<*, *>,
            context: Context?,
            helper: BaseQuickViewHolder?,
            item: RoomsBean?,
            mViewModel: RoomViewModel,
            tabName: String,
            onClickPreSubscribe: Function1<RoomsBean, Unit> = DefaultRoomClick,
            shrink: Boolean = false,
        ) {
            if (helper == null || item == null) {
                return
            }
            // For example, on a 1080px-wide screen at density 3 the width is 1080 − 168 = 912px.
            // The last card gets a 28dp right margin on its white backdrop, and every other card
            // gets 0.
            if (shrink) {
                helper.itemView.layoutParams.width =
                    DisplayUtil.getScreenWidth(context) - DensityUtils.dpToPx(56)
                if (adapter.data.size - 1 == helper.layoutPosition) {
                    (helper.itemView.findViewById<ShapeableImageView>(R.id.iv_bg_white).layoutParams as ViewGroup.MarginLayoutParams).rightMargin =
                        DensityUtils.dpToPx(28)
                } else {
                    (helper.itemView.findViewById<ShapeableImageView>(R.id.iv_bg_white).layoutParams as ViewGroup.MarginLayoutParams).rightMargin =
                        0
                }
            }
            // The index passed through is the adapter position minus header rows; for example,
            // position 3 with one header gives 2. The main color is only sampled once the real
            // bitmap is in the view.
            loadBackground(helper.getView(R.id.iv_replay_bg), item, helper.layoutPosition - adapter.headerLayoutCount) {
                if (!item.mainColorGenerating) {
                    if (item.mainColor == 0) {
                        autoGenerateMainColor(item, helper.getView(R.id.iv_replay_bg))
                    }
                }
            }

            helper.setGone(R.id.iv_is_top, item.top)
            helper.setText(R.id.tv_column, "${context?.getString(R.string.column)}: ${item.columnName}")
            helper.setText(R.id.tv_topic, item.topic ?: "")
            // A booked count of 0 shows the waiting text, and any other count is shortened by
            // NumberUtils.
            helper.setText(
                R.id.tv_preheat_num, if (item.bookedNum == 0) {
                    context?.getString(R.string.wating_for_follow)
                } else {
                    NumberUtils.simplifyNumber(item.bookedNum.toLong())
                }
            )
            // A begin time still in the future shows the formatted date with the start text and
            // the countdown label. Otherwise the countdown label is hidden and the wait text is
            // shown.
            if (item.beginTime > System.currentTimeMillis()) {
                helper.setText(
                    R.id.tv_time_label,
                    "${TimeUtils.formatUpcommingDate(item.beginTime)}${context?.getString(R.string.start_broadcast)}"
                )
                helper.itemView.findViewById<TextView>(R.id.tv_time_count_down).visibility = View.VISIBLE
            } else {
                helper.itemView.findViewById<TextView>(R.id.tv_time_count_down).visibility = View.GONE
                helper.setText(R.id.tv_time_label, R.string.wait_for_start)
            }

            // 倒计时标签颜色
            val topicColor = BitmapUtil.deepenMainColorDarker(
                BitmapUtil.handleMainColor(item.mainColor)
            )
            // The label text uses the darkened main color. Its background is the same color at 10%
            // alpha with a 12.5dp corner radius.
            helper.itemView.findViewById<TextView>(R.id.tv_time_count_down).setTextColor(topicColor)
            helper.itemView.findViewById<TextView>(R.id.tv_time_count_down).apply {
                background = GradientDrawable().apply {
                    setColor(ColorStateList.valueOf(topicColor.genColorWithAlpha(0.1f)))
                    cornerRadius = DensityFloatUtils.dpToPx(12.5f)
                }
            }

            // 主播
            helper.setText(R.id.tv_host_name, context?.getString(R.string.host_,
                if (item.owner != null) item.owner?.nickname ?: "" else "")
            )
            // Shows the booked text when the room is already booked and the pre-open text
            // otherwise.
            helper.setText(
                R.id.tv_book, if (item.booked) {
                    context?.getString(R.string.booked)
                } else {
                    context?.getString(R.string.before_open)
                }
            )

            // appointmentFl and llBookingTime are the same view; it is hidden on every bind, and
            // the click listener is set on that same view.
            val appointmentFl = helper.getView<FrameLayout>(R.id.fl_book)
            appointmentFl.visibility = View.GONE
            val llBookingTime = helper.getView<View>(R.id.fl_book)
            // The position is stored at tap time, and the item's count and booked flag change
            // before the network call, so the UI updates first.
            llBookingTime.setOnSingleClickListener {
                // 一次只能去预定一个
                setRequestingIndex(helper.layoutPosition)
                // 先做UI的状态变化，
                // 当前显示预定好
                item.bookedNum = item.bookedNum + 1
                item.booked = !item.booked
                // 跟标签高度动画同步
                val valueAnimator = ValueAnimator.ofInt(0, llBookingTime.height * 2)
                valueAnimator.duration = 400
                valueAnimator.addUpdateListener {
                    val value = it.animatedValue as Int
                    (helper.itemView.findViewById<Space>(R.id.space)?.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                        it.bottomMargin = value
                    }
                    appointmentFl.alpha = 1 - it.animatedFraction
                    // Changing a margin alone does not re-lay out the view, so a layout pass is
                    // requested on every frame.
                    appointmentFl.requestLayout()
                }
                valueAnimator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animator: Animator) {

                    }

                    override fun onAnimationEnd(animator: Animator) {
                        // The margin and alpha are reset so that a recycled holder does not keep
                        // the collapsed state.
                        appointmentFl.visibility = View.GONE
                        (helper.itemView.findViewById<Space>(R.id.space)?.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin =
                            0
                        appointmentFl.alpha = 1f
                        Log.i("TAG", "requestBooking")
                        mViewModel.requestBooking(item.id)
                        helper.setGone(R.id.v_bottom_dash_line, false)
                        // Rebinding the row at the stored index shows the new booked state. A tap
                        // on another card before this animation ends overwrites that index.
                        adapter.notifyItemChanged(getRequestingIndex())
                        onClickPreSubscribe(item)
                    }

                    override fun onAnimationCancel(animator: Animator) {

                    }

                    override fun onAnimationRepeat(animator: Animator) {

                    }
                })
                valueAnimator.start()
                // Tracking fires only when the toggle leaves the room booked.
                if (item.booked) {
                    trackBookingClick(item)
                }

            }
        }
    }

    /**
     * Each emitted value is cast to WrapResult, so any other value type throws ClassCastException
     * here.
     */
    class ResultObserver<T> : Observer<T> {
        override fun onChanged(t: T) {
            (t as WrapResult<*>).isSuccess()
        }
    }
}
