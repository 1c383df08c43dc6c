/*
 * Binds the moment-specific parts of a feed row (like and comment counts, liked icon and colour,
 * pin marker, topic label) and the avatar and title of audio rows. It also keeps rows in step with
 * changes announced on LiveEventBus. The init block gets a CommentViewModel scoped to the host
 * activity and registers observers for like, unlike, comment add, comment delete and room booking
 * events. Each observer scans data for matching ids, edits the entity in place and calls
 * notifyItemChanged. The context must be a BaseActivity, because the init block and the click
 * handlers cast it.
 */
package app.dynamic.feed.adapter

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import app.api.ActivityConstants
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.DetailRoomBean
import com.valtemex.melody.api.restapi.model.DynamicFeed
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.NumberUtils
import com.valtemex.melody.utils.extension.loadAvatar
import com.valtemex.melody.utils.extension.setOnSingleClickListenerWithAnim
import com.valtemex.melody.utils.liveeventbus.LiveEventBus
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.weiget.ui.detail.MentionEmojiTextView
import viewmodel.detail.requests.CommentViewModel

/**
 * 动态流实体 provider
 */
open class DynamicFeedProvider(context: Context, tab: String, id: Int = R.layout.item_home_dynamic_feed) : DynamicFeedAdapter(context, id, tab) {

    var bottomPos: Int = -1

    /**
     * Scoped to the host activity through ViewModelProvider, so every adapter in that activity
     * shares one CommentViewModel instance.
     */
    var mViewModel: CommentViewModel

    init {

        // Throws ClassCastException if the context is not a BaseActivity; the observers below are
        // bound to that activity's lifecycle.
        mViewModel = ViewModelProvider(context as BaseActivity).get(CommentViewModel::class.java)


        // The payload is a moment id as a Long; any other type is ignored. The position counter
        // advances with the loop, so every row holding that moment is incremented and refreshed,
        // not only the first one.
        LiveEventBus.get().with("dynamic_like").observe(context as BaseActivity, object : LiveEventBus.EventObserver<Any>() {
            override fun onChanged(value: Any?) {
                if (value is Long) {
                    var position = 0
                    for (feed in data) {
                        val moment = feed.moment
                        if (moment?.momentId == value) {
                            // A null likeNum counts as 0, so it becomes 1.
                            moment?.likeNum = (moment?.likeNum ?: 0L) + 1
                            moment?.liked = true
                            notifyItemChanged(position)
                        }
                        position++
                    }
                }
            }
        })

        // A null likeNum counts as 1, so it becomes 0; a count of 5 becomes 4.
        LiveEventBus.get().with("dynamic_unlike").observe(context as BaseActivity, object : LiveEventBus.EventObserver<Any>() {
            override fun onChanged(value: Any?) {
                if (value is Long) {
                    var position = 0
                    for (feed in data) {
                        val moment = feed?.moment
                        if (moment?.momentId == value) {
                            moment?.likeNum = (moment?.likeNum ?: 1L) - 1
                            moment?.liked = false
                            notifyItemChanged(position)
                        }
                        position++
                    }
                }
            }
        })

        // A comment was posted on the moment with this id, so its ideaNum goes up by one, with
        // null counting as 0.
        LiveEventBus.get().with("dynamic_post").observe(context as LifecycleOwner, object : LiveEventBus.EventObserver<Any>() {
            override fun onChanged(value: Any?) {
                if (value is Long) {      //id
                    var position = 0
                    for (feed in data) {
                        val moment = feed?.moment
                        if (moment?.momentId == value) {
                            moment?.ideaNum = (moment?.ideaNum ?: 0L) + 1
                            notifyItemChanged(position)
                        }
                        position++
                    }
                }
            }
        })

        // A null ideaNum counts as 1, so a removed comment leaves it at 0 rather than -1.
        LiveEventBus.get().with("dynamic_post_delete").observe(context as LifecycleOwner, object : LiveEventBus.EventObserver<Any>() {
            override fun onChanged(value: Any?) {
                if (value is Long) {      //id
                    var position = 0
                    for (feed in data) {
                        val moment = feed?.moment
                        if (moment?.momentId == value) {
                            moment?.ideaNum = (moment?.ideaNum ?: 1L) - 1
                            notifyItemChanged(position)
                        }
                        position++
                    }
                }
            }
        })

        // A booking or unbooking made elsewhere (the appointment page, another list): every row of
        // that room takes the posted booked state, so its button books or unbooks as the server has it.
        LiveEventBus.get().with("refresh_home_item_booking").observe(context as LifecycleOwner, object : LiveEventBus.EventObserver<Any>() {
            override fun onChanged(value: Any?) {
                if (value is DetailRoomBean) {
                    // Rows are matched by comparing the room's roomId with the posted bean's id.
                    data.forEachIndexed { index, feed ->
                        feed?.room?.takeIf { it.roomId == value.id }?.let {
                            it.booked = value.booked
                            notifyItemChanged(index)
                        }
                    }
                }
            }
        })
    }

    /**
     * The base binding runs first; everything below then overwrites the moment views, and only
     * when the item carries a moment.
     */
    override fun convert(helper: BaseQuickViewHolder?, item: DynamicFeed?) {
        super.convert(helper, item)


        when {
            item?.moment != null -> {
                // The counts are formatted here, and zero counts are blanked further down, so
                // those later steps must stay after these lines.
                helper?.itemView?.findViewById<TextView>(R.id.tv_like_num)?.text = NumberUtils.simplifyNumber(item.moment?.likeNum)
                helper?.itemView?.findViewById<TextView>(R.id.tv_comment_count)?.text = NumberUtils.simplifyNumber(item.moment?.ideaNum)

                helper?.itemView?.findViewById<ImageFilterView>(R.id.iv_flower)?.apply {
                    setImageResource(
                            if (item.moment?.liked == true) {
                                // The icon expression also sets the like count's colour, so the
                                // icon and the colour always follow the same liked flag.
                                val itemColor = this@DynamicFeedProvider.context.resources.getColor(R.color.text_color_send_B4BAC0)
                                helper?.itemView?.findViewById<TextView>(R.id.tv_like_num)?.setTextColor(itemColor)
                                R.mipmap.icon_heart_sel
                            } else {
                                val itemColor = this@DynamicFeedProvider.context.resources.getColor(R.color.text_color_727580)
                                helper?.itemView?.findViewById<TextView>(R.id.tv_like_num)?.setTextColor(itemColor)
                                R.mipmap.icon_heart_unsel
                            }
                    )
                }

                // Recycled rows need the GONE branch, or a pin icon from an earlier item would
                // stay visible.
                helper?.itemView?.findViewById<ImageView>(R.id.iv_top)?.visibility = if (item.top) View.VISIBLE else View.GONE

                // If the moment is not liked, this sends a like request; otherwise it sends an
                // unlike request, and a null moment returns before any change is made. The entity
                // is then toggled locally without waiting for the server. For example, liked=false
                // with likeNum 3 calls likeMoment and leaves likeNum 4 with liked=true.
                helper?.itemView?.findViewById<View>(R.id.v_flower_click)?.setOnSingleClickListenerWithAnim {
                    val moment = item.moment
                    if (moment != null && !moment.liked) {
                        mViewModel.likeMoment(moment.momentId)
                    } else {
                        mViewModel.unlikeMoment(moment?.momentId ?: return@setOnSingleClickListenerWithAnim)
                    }
                    //更改实体,刷新界面
                    if (item.moment?.liked == true) {
                        item.moment?.likeNum = (item.moment?.likeNum ?: 1L) - 1
                        item.moment?.liked = false
                    } else {
                        item.moment?.likeNum = (item.moment?.likeNum ?: 0L) + 1
                        item.moment?.liked = true
                    }

                    // layoutPosition is the row's current adapter position, so only this row is
                    // rebound with the new icon and count.
                    notifyItemChanged(helper.layoutPosition)
                }

                helper?.let {
                    helper?.itemView?.findViewById<TextView>(R.id.tv_like_num)?.apply {
                        // A zero count shows blank instead of the formatted zero set above; a null
                        // count is treated as zero.
                        if ((item?.moment?.likeNum ?: 0L) == 0L) {
                            text = ""
                        }
                    }
                    helper?.itemView?.findViewById<TextView>(R.id.tv_comment_count)?.apply {
                        if ((item?.moment?.ideaNum ?: 0L) == 0L) {
                            text = ""
                        }
                    }
                    helper?.itemView?.findViewById<MentionEmojiTextView>(R.id.tv_content)?.apply {
                        // The content text is limited to five lines in the feed.
                        maxLines = 5
                    }
                    helper?.itemView?.apply {
                        // Both branches are needed, because a recycled row would otherwise keep a
                        // previous item's topic.
                        if (item?.moment?.topic != null) {
                            findViewById<LinearLayout>(R.id.ll_topic_view)?.visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_topic_view)?.text = item?.moment?.topic?.name
                        } else {
                            findViewById<LinearLayout>(R.id.ll_topic_view)?.visibility = View.GONE
                        }
                    }
                }
            }
        }
    }

    /**
     * The base audio binding runs first; this then sets the avatar, the title and the avatar click
     * from either the column or the posting user, depending on fromColumn.
     */
    override fun bindAudioItem(helper: BaseQuickViewHolder, item: DynamicFeed, fromColumn: Boolean) {
        super.bindAudioItem(helper, item, fromColumn)

        if (fromColumn) {
            helper?.itemView?.findViewById<ImageView>(R.id.d_avatar)?.loadAvatar(item.column?.columnAvatar)
            helper?.itemView?.findViewById<TextView>(R.id.tv_title)?.text = item.column?.columnName
            // The column page opens with the dynamic-feed tracking source, and the avatar click is
            // tracked only when the item has a column.
            helper?.itemView?.findViewById<ImageView>(R.id.d_avatar)?.setOnSingleClickListenerWithAnim {
                val activity = context as Activity
                item.column?.let { column ->
                    Routers.toColumnActivity(activity, column.columnId, trackingSource = ActivityConstants.sourceDynamicFeed)
                    trackMomentCardClick(item, clickTypeAvatar)
                }
            }
        } else {

            helper?.itemView?.findViewById<ImageView>(R.id.d_avatar)?.loadAvatar(item.user?.avatar)
            helper?.itemView?.findViewById<TextView>(R.id.tv_title)?.text = item.user?.nickname
            // Opens the user's page and tracks the avatar click; nothing happens when the item has
            // no user.
            helper?.itemView?.findViewById<ImageView>(R.id.d_avatar)?.setOnSingleClickListenerWithAnim {
                val activity = context as Activity
                item.user?.let { user ->
                    Routers.toMatureUserActivity(activity, user.userId)
                    trackMomentCardClick(item, clickTypeAvatar)
                }
            }
        }

    }
}
