package app.detail.topic

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import app.api.ActivityConstants.ArgKeys2
import app.api.ActivityConstants.AppConfig
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.DynamicFeed
import com.valtemex.melody.api.restapi.model.MomentTopicList
import com.valtemex.melody.api.restapi.model.RoomRecordBean
import com.valtemex.melody.utils.media.voice.ExoListener
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.utils.tracking.TrackingSource
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.weiget.loadingbutton.LoadingButton
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DynamicFeedAdapter {

    inner class PauseListener : ExoListener() {
        override fun onPause() {
            // Every feed whose first audio still reports playing is reset, so no row keeps showing
            // a playing state after a pause.
            data.forEachIndexed { index, item ->
                if (item is DynamicFeed) {
                    // Only the first audio of a feed is checked; feeds with no audio yield null
                    // and are skipped.
                    val radio = item.idea?.richContent?.audiosV2?.getOrNull(0)
                    if (radio != null && radio.isPlaying) {
                        radio.isPlaying = false
                        // The player callback may arrive off the main thread, so the row refresh
                        // is posted to Dispatchers.Main; the isPlaying flag itself is cleared
                        // right away.
                        GlobalScope.launch(Dispatchers.Main) {
                            // Data indexes skip the header rows, so the header count is added to
                            // get the adapter position, e.g. index 2 with one header refreshes
                            // position 3.
                            notifyItemChanged(index + headerLayoutCount)
                        }
                    }
                }
            }
        }
    }

    class AudioListClick(
        private val rowView: View,
        private val adapter: DynamicFeedAdapter,
        private val feed: DynamicFeed,
        private val holder: BaseQuickViewHolder
    ) : (View) -> Unit {
        override fun invoke(it: View) {
            val position = holder.layoutPosition - adapter.headerLayoutCount
            val records = arrayListOf<RoomRecordBean>()
            // Without room audio nothing is opened; the list passed on always holds exactly this
            // one record, started at index 0.
            val roomAudio = feed.roomAudio ?: return
            records.add(roomAudio.toRecordBean()!!)

            Routers.toMusicListenerPage(
                rowView.context as Activity,
                records,
                0,
                feed.room?.roomId ?: return,
                feed.roomAudio?.toRecordBean()?.mainColor ?: Color.BLACK,
                ArgKeys2.sourceKey,
                TrackingSource.MOMENT
            )
        }
    }

    class AudioColumnClick(
        private val rowView: View,
        private val adapter: DynamicFeedAdapter,
        private val feed: DynamicFeed,
        private val holder: BaseQuickViewHolder

    ) : (View) -> Unit {
        override fun invoke(it: View) {
            Routers.toColumnActivity(
                rowView.context as Activity,
                feed.column?.columnId ?: return,
                trackingSource = AppConfig.source
            )
        }

    }

    class ColumnClick(
        private val rowView: View,
        private val adapter: DynamicFeedAdapter,
        private val feed: DynamicFeed,
        private val holder: BaseQuickViewHolder
    ) : (View) -> Unit {
        override fun invoke(it: View) {
            Routers.toColumnActivity(
                rowView.context as Activity,
                feed.column?.columnId ?: return,
                trackingSource = AppConfig.source
            )
        }

    }

    class TopicItemClick(
        private val rowView: View,
        private val adapter: DynamicFeedAdapter,
        private val momentTopics: MomentTopicList
    ) : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(
            adapter: BaseQuickAdapter<Any, BaseQuickViewHolder>,
            view: View,
            position: Int
        ) {
            val context = rowView.context
            // The topic is looked up by the clicked position in the topic list; a null list
            // returns without navigating.
            val momentTopicBean = momentTopics.list?.get(position) ?: return
            Routers.toMainTopicActivity(context, momentTopicBean.id)
        }

    }

    class RoomDetailClick(
        private val rowView: View,
        private val adapter: DynamicFeedAdapter,
        private val feed: DynamicFeed
    ) : (View) -> Unit {
        override fun invoke(it: View) {
            val activity = rowView.context as Activity
            val room = feed.room
            Routers.toDetailActivity(
                activity,
                room?.roomId ?: return,
                0L,
                room.mode,
                true,
                mainColor = room?.getMainColor() ?: adapter.mainColors.random(),
                trackingSource = AppConfig.source
            )
        }

    }

    class AppointRoomClick(
        private val rowView: View,
        private val adapter: DynamicFeedAdapter,
        private val feed: DynamicFeed
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            val roomBean = feed.room
            // 这几种房间状态下按钮转为加载中
            if (roomBean?.status == 25
                || roomBean?.status == 20
                || roomBean?.status == 10
            ) {
                // A second tap while the row is already loading returns here, so showLoading and
                // the icon change run once per loading period.
                if (feed.isLoading) return
                rowView.findViewById<LoadingButton>(R.id.tv_btn)?.showLoading()
                rowView.findViewById<ImageView>(R.id.iv_add)?.visibility = View.GONE
                feed.isLoading = true
            } else {
                val activity = rowView.context as Activity
                val room = feed.room ?: return
                Routers.toDetailActivity(
                    activity,
                    room.roomId,
                    0L,
                    room.mode,
                    true,
                    mainColor = room?.getMainColor() ?: adapter.mainColors.random(),
                    trackingSource = AppConfig.source
                )
            }
        }

    }

    class UserOrColumnClick(
        private val rowView: View,
        private val isUser: Ref.BooleanRef,
        private val adapter: DynamicFeedAdapter,
        private val feed: DynamicFeed
    ) : (View) -> Unit {
        override fun invoke(it: View) {
            // isUser is read at click time, so a value set after this listener was created still
            // decides between the user page and the column page.
            if (isUser.element) {
                Routers.toMatureUserActivity(
                    rowView.context as Activity,
                    feed.user?.userId ?: return
                )
            } else {
                Routers.toColumnActivity(
                    rowView.context as Activity,
                    feed.column?.columnId ?: return,
                    trackingSource = AppConfig.source
                )
            }
        }
    }
}
