/*
 * Attached popup menu offering play, share and delete for an audio item. When it attaches, the
 * layout's copy row is relabeled and re-iconed as play. Each row runs its caller-assigned callback
 * and then dismisses the popup.
 */
package com.valtemex.melody.weiget.home

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lxj.xpopup.core.AttachPopupView
import com.valtemex.melody.R
import com.valtemex.melody.utils.extension.setOnSingleClickListener

class MoreActionAudioPopup(context: Context) : AttachPopupView(context) {


    /**
     * The callbacks default to no-ops, so assign them before showing the popup. A row tapped with
     * no callback assigned only closes the popup.
     */
    var onPlay: () -> Unit = {}
    var onShare: () -> Unit = {}
    var onDel: () -> Unit = {}

    override fun doAttach() {
        super.doAttach()
        findViewById<TextView>(R.id.tv_copy).text = context.getString(R.string.play)
        findViewById<ImageView>(R.id.iv_copy).setImageResource(R.mipmap.ic_play)
        findViewById<LinearLayout>(R.id.ll_copy).setOnSingleClickListener {
            onPlay()
            dismiss()
        }

        findViewById<LinearLayout>(R.id.ll_del).setOnSingleClickListener {
            onDel()
            dismiss()
        }
        findViewById<LinearLayout>(R.id.ll_share).setOnSingleClickListener {
            onShare()
            dismiss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun getImplLayoutId(): Int = R.layout.layout_ai_chat_more_action
}
