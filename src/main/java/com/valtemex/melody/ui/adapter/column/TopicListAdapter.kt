/*
 * Binds room-record beans into topic list cells and handles taps that start playback through the
 * listener page. convert fills each cell (title, date, avatar, play position clamped to the track
 * length, duration with play count, and a play or pause icon) and tags the cell's view with its
 * bean. A tap clears the playing flag on other items and stops early for beans without a URL or
 * without access. It then either opens the listener page at once, when the player already holds
 * this bean, or goes through playUrl. lastClickCell records the tapped holder, and mBean reads the
 * bean back from that holder's tag.
 */
package com.valtemex.melody.ui.adapter.column

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import app.api.ActivityConstants
import app.dialog.BookingDialog
import app.player.PlayerManager
import app.gift.ColumnViewModel
import app.playback.column.ColumnPlaybackController
import app.playback.column.PlayState
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.RoomRecordBean
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.ui.detail.DetailActivity
import com.valtemex.melody.utils.NumberUtils
import com.valtemex.melody.utils.TimeUtils
import com.valtemex.melody.utils.extension.loadImage
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.utils.manager.ActivityStackManager
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.utils.tracking.TrackingSource
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import java.text.SimpleDateFormat

class TopicListAdapter(val context: Context) :
    BaseQuickAdapter<RoomRecordBean, BaseQuickViewHolder>(context, R.layout.item_column_topic_list) {
    private var mFormat = SimpleDateFormat("mm:ss")
    /**
     * Null until the first accepted tap; the click handler uses it to choose between the
     * first-play and next-play branches.
     */
    var lastClickCell: BaseQuickViewHolder? = null
    var mViewModel: ColumnViewModel? = null

    // Bean bound to the last clicked cell
    val mBean: RoomRecordBean?
        get() = lastClickCell?.itemView?.tag as? RoomRecordBean


    override fun convert(holder: BaseQuickViewHolder?, bean: RoomRecordBean?) {
        if (holder != null && bean != null) {
            // Identity check: when a recycled holder is rebinding the very bean object tagged on
            // the last clicked cell, lastClickCell moves to this holder so it keeps following that
            // bean.
            if (lastClickCell?.itemView?.tag === bean) {
                lastClickCell = holder
            }
            holder.setText(R.id.tv_topic_title, bean.title)
            holder.setText(R.id.tv_topic_date, TimeUtils.formatRoomDate(bean.createTime))
            (holder.getView(R.id.iv_topic_avatar) as ImageView).loadImage(bean.avatar)
            // Clamps the stored position into 0..timeLen, e.g. timeLen 300 with 450 stored becomes
            // 300, and -5 becomes 0.
            val playTime = bean.currentPlayingTime
            if (playTime <= 0) {
                bean.currentPlayingTime = 0
            } else if (playTime > bean.timeLen) {
                bean.currentPlayingTime = bean.timeLen
            }

            // timeLen is multiplied by 1000 before formatting, so a value of 90 is passed to
            // getDifferTime as 90000.
            holder.setText(
                R.id.tv_describe,
                context.getString(
                    R.string.topic_playback_time,
                    TimeUtils.getDifferTime(bean.timeLen * 1000),
                    NumberUtils.simplifyNumber(bean.playNum)
                )
            )

            // The tag must be set here, because mBean, the identity check above and markPlaying
            // all read the bean back from it.
            holder.itemView.tag = bean

            // Only ever sets the flag to true; clearing it is left to the tap handler's loop.
            if (ColumnPlaybackController.state == PlayState.PLAYING && ColumnPlaybackController.currentBean?.id == bean.id) {
                bean.isPlaying = true
            }
            holder.setImageResource(
                R.id.iv_play_controller,
                if (bean.isPlaying) R.mipmap.icon_pause_normal else R.mipmap.icon_music_play
            )

            holder.itemView.setOnSingleClickListener {

                // Every other item still flagged as playing is cleared, and notifyItemChanged
                // rebinds it so its icon reverts.
                data.forEachIndexed { index, item ->
                    if (item.isPlaying && item.id != bean.id) {
                        item.isPlaying = false
                        notifyItemChanged(index)
                    }
                }

                // Returns before the final assignment, so lastClickCell stays as it was.
                if (bean.url.isNullOrEmpty()) return@setOnSingleClickListener

                if (!bean.accessible) {
                    (context as BaseActivity).showToast(context.getString(R.string.male_can_not_listen))
                    return@setOnSingleClickListener
                }

                when (lastClickCell) {
                    null -> {
                        TrendLog.d("chao", "play first")
                        playUrl(holder, bean) {
                            bean.isPlaying = true
                            markPlaying(holder)
                        }
                    }

                    else -> {
                        TrendLog.d("chao", "play next")

                        // The clicked topic is already loaded in the player: just open the listener page
                        if (ColumnPlaybackController.currentBean?.id == bean.id) {
                            // The adapter position is offset by the header count, e.g. one header
                            // and layoutPosition 3 gives index 4 into the passed data list.
                            Routers.toMusicListenerPage(
                                context as Activity,
                                data,
                                headerLayoutCount + holder.layoutPosition,
                                bean.roomId,
                                bean.mainColor,
                                ActivityConstants.ArgKeys2.musicListenerArg,
                                TrackingSource.COLUMN
                            )

                        } else {
                            // Must run while lastClickCell still points at the previous holder,
                            // since the assignment at the end of this handler replaces it.
                            resetPlaying()
                            playUrl(holder, bean) {
                                bean.isPlaying = true
                                markPlaying(holder)
                            }
                        }
                    }
                }
                // Set even when playUrl shows a dialog that is later declined.
                lastClickCell = holder
            }
        }
    }

    /**
     * callback runs only after navigation: at once when PlayerManager reports no channel,
     * otherwise only if the dialog is confirmed; a null bean returns with no callback.
     */
    private fun playUrl(holder: BaseQuickViewHolder?, bean: RoomRecordBean?, callback: () -> Unit) {
        if (bean == null) return
        if (PlayerManager.getChannelInfo() != null) {
            val dialog = BookingDialog()
            dialog.setMessage(context.getString(R.string.column_quit_live))
            dialog.setOnConfirm {
                if (it) {
                    PlayerManager.leaveAllChannel()
                    // Finishes every DetailActivity on the stack after leaving all channels,
                    // before opening the listener page.
                    ActivityStackManager.getActivityStack()?.let { stack ->
                        for (listener in stack) {
                            if (listener is DetailActivity) {
                                listener.finish()
                            }
                        }
                    }
                    Routers.toMusicListenerPage(
                        context as Activity,
                        data,
                        (holder?.layoutPosition ?: 0) + headerLayoutCount,
                        bean.roomId,
                        bean.mainColor,
                        ActivityConstants.ArgKeys2.musicListenerArg,
                        TrackingSource.COLUMN
                    )
                    callback()
                }
            }
            // showNow adds the dialog synchronously, so context must be a BaseActivity or this
            // cast throws.
            dialog.showNow((context as BaseActivity).supportFragmentManager, "")
        } else {
            Routers.toMusicListenerPage(
                context as Activity,
                data,
                (holder?.layoutPosition ?: 0) + headerLayoutCount,
                bean.roomId,
                bean.mainColor,
                ActivityConstants.ArgKeys2.musicListenerArg,
                TrackingSource.COLUMN
            )
            callback()
        }
    }

    /**
     * Restores the play icon on the previously clicked cell and sets its bean's position to its
     * full length, which the clamp in convert still accepts.
     */
    private fun resetPlaying() {
        lastClickCell?.setImageResource(
            R.id.iv_play_controller,
            R.mipmap.icon_music_play
        )
        mBean?.also {
            it.currentPlayingTime = it.timeLen
        }
    }

    /**
     * Reads the bean from the view tag, so it depends on convert having tagged this holder first;
     * with no view model set, only the icon changes.
     */
    private fun markPlaying(holder: BaseQuickViewHolder) {
        holder.setImageResource(
            R.id.iv_play_controller,
            R.mipmap.icon_pause_normal
        )

        val tag = holder.itemView.tag as? RoomRecordBean
        tag?.let {
            mViewModel?.setPlaying(it.id)
        }

    }
}
