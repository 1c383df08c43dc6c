/*
 * A mini bar showing one white, single-line title that tracks the column playback controller. On
 * attach it reads the current record and subscribes; on detach it unsubscribes, so the title
 * changes only while the bar is in a window.
 */
package com.valtemex.melody.weiget.minibar.column

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.TextView
import app.playback.column.ColumnPlaybackController
import app.ui.minibar.MiniBarType
import com.valtemex.melody.api.restapi.model.RoomRecordBean
import com.valtemex.melody.utils.DensityUtils
import com.valtemex.melody.weiget.minibar.BaseMiniBar

/**
 * Mini bar of column or podcast playback: the title of the record playing, kept up to date while
 * the bar is on screen.
 */
class ColumnMiniBar(context: Context, private val type: MiniBarType = MiniBarType.COLUMN) : BaseMiniBar(context) {

    private val titleView = TextView(context).apply {
        setTextColor(Color.WHITE)
        setSingleLine()
        gravity = Gravity.CENTER_VERTICAL
        val padding = DensityUtils.dp2px(12)
        setPadding(padding, padding, padding, padding)
    }

    /**
     * Kept in one field so the same instance that was added can be removed; a null title shows as
     * empty.
     */
    private val playbackListener: (RoomRecordBean) -> Unit = { record ->
        titleView.text = record.title ?: ""
    }

    init {
        addView(titleView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    override fun type(): MiniBarType = type

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Records that began while the bar was off screen were missed, so the title is read again
        // here.
        titleView.text = ColumnPlaybackController.currentBean?.title ?: ""
        ColumnPlaybackController.listeners.add(playbackListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ColumnPlaybackController.listeners.remove(playbackListener)
    }
}
