/*
 * Listener that, on pause, clears the playing flag on every feed whose first rich-content audio is
 * playing and refreshes each such row.
 */
package app.dynamic.feed.adapter

import com.valtemex.melody.utils.media.voice.ExoListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PlayerListener(
    private val adapter: DynamicFeedAdapter
) : ExoListener() {
    override fun onPause() {
        adapter.data.forEachIndexed { position, dynamicFeed ->
            val record = dynamicFeed.idea?.richContent?.audiosV2?.getOrNull(0)
            if (record != null && record.isPlaying) {
                record.isPlaying = false
                //只刷新一个
                GlobalScope.launch(Dispatchers.Main) {
                    // The data index plus the header count gives the adapter position: index 2
                    // with one header refreshes item 3. Dispatchers.Main runs the notify on the
                    // main thread.
                    adapter.notifyItemChanged(position + adapter.headerLayoutCount)
                }
            }
        }

    }
}
