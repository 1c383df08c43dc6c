/*
 * Plays a feed card's room audio. It wraps the audio in a single-record list, opens the music
 * listener page at that record and tracks the tap as a button click. When the feed has no room
 * audio, a click does nothing.
 */
package app.dynamic.feed.adapter

import android.app.Activity
import android.graphics.Color
import android.view.View
import app.api.ActivityConstants
import com.valtemex.melody.api.restapi.model.DynamicFeed
import com.valtemex.melody.api.restapi.model.RoomRecordBean
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.utils.tracking.TrackingSource
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

class AudioPlayClickHandler(
    private val rootView: View,
    private val adapter: DynamicFeedAdapter,
    private val feed: DynamicFeed,
    private val holder: BaseQuickViewHolder,
) : (View) -> Unit {
    override fun invoke(v: View) {
        //播放音频,显示音频播放 控制页
        val position = holder.layoutPosition - adapter.headerLayoutCount
        // The listener page takes a list and a start index; this list holds one record, so index 0
        // selects it.
        val feedList = ArrayList<RoomRecordBean>()
        if (feed.roomAudio != null) {
            feedList.add(feed.roomAudio?.toRecordBean()!!)

            // A null room id returns before navigation and tracking. The page color is the
            // record's mainColor, or black when that is null.
            Routers.toMusicListenerPage(
                rootView.context as Activity,
                feedList,
                0,
                feed.room?.roomId ?: return, feed.roomAudio?.toRecordBean()?.mainColor
                    ?: Color.BLACK,
                ActivityConstants.ArgKeys2.musicPageSource,
                TrackingSource.MOMENT)
            adapter.trackMomentCardClick(feed, adapter.clickTypeButton)
        }
    }
}
