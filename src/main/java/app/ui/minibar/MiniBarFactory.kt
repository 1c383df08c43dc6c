/*
 * Maps each MiniBarType to a newly built mini bar view on the given Context, typed as BaseMiniBar.
 */
package app.ui.minibar

import android.content.Context
import com.valtemex.melody.weiget.minibar.BaseMiniBar
import com.valtemex.melody.weiget.minibar.column.ColumnMiniBar
import com.valtemex.melody.weiget.minibar.live.HostLiveMiniBar
import com.valtemex.melody.weiget.minibar.live.ListenerLiveMiniBar

object MiniBarFactory {
    fun createMiniBar(type: MiniBarType, context: Context): BaseMiniBar {
        val miniBar = when (type) {
            MiniBarType.OWNER -> {
                HostLiveMiniBar(context)
            }
            // BROADCAST builds the same host class as OWNER, and nothing here tells the two apart.
            MiniBarType.BROADCAST -> {
                HostLiveMiniBar(context)
            }
            MiniBarType.LISTENER -> {
                ListenerLiveMiniBar(context)
            }
            MiniBarType.COLUMN -> {
                ColumnMiniBar(context)
            }
            MiniBarType.PODCAST -> {
                // PODCAST reuses the column class but passes its type, which COLUMN leaves out.
                ColumnMiniBar(context,MiniBarType.PODCAST)
            }
        }
        return miniBar
    }
}
