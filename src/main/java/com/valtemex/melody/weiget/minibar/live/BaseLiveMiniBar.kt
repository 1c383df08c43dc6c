package com.valtemex.melody.weiget.minibar.live

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.valtemex.melody.R
import com.valtemex.melody.utils.DensityUtils
import com.valtemex.melody.utils.extension.loadAvatar
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.viewmodel.detail.DetailViewModel
import com.valtemex.melody.weiget.minibar.BaseMiniBar
import com.valtemex.melody.weiget.minibar.MiniBarController

/**
 * Mini bar of a live room: the host's avatar and the room's topic; a tap goes back into the room.
 */
abstract class BaseLiveMiniBar(context: Context) : BaseMiniBar(context) {

    val miniBarController: MiniBarController
        get() = MiniBarController

    /** Room requests of the bar; a new one is made after the bar's store was cleared. */
    val viewModel: DetailViewModel
        get() = ViewModelProvider(viewModelHolder).get(DetailViewModel::class.java)

    private val avatarView = ImageView(context)
    private val titleView = TextView(context).apply {
        setTextColor(Color.WHITE)
        setSingleLine()
    }

    init {
        // a panel of its own, so the bar does not read as part of the page under it
        setBackgroundResource(R.drawable.shape_bottom_dialog)
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            val padding = DensityUtils.dp2px(8)
            setPadding(padding, padding, padding, padding)
        }
        val avatarSize = DensityUtils.dp2px(36)
        row.addView(avatarView, LinearLayout.LayoutParams(avatarSize, avatarSize))
        row.addView(titleView, LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply {
            marginStart = DensityUtils.dp2px(8)
        })
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        setOnSingleClickListener {
            val room = miniBarController.room ?: return@setOnSingleClickListener
            Routers.toDetailActivity(context as? Activity, room.id, room.owner?.userId ?: 0L, room.mode)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val room = miniBarController.room
        avatarView.loadAvatar(room?.owner?.avatar)
        titleView.text = room?.topic ?: room?.columnName ?: ""
    }
}
