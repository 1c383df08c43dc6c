/*
 * Shows a banner for a new one-to-one message, added straight onto the activity's decor view below
 * the status bar. show first dismisses any earlier banner, then inflates, fills, attaches and
 * remembers the new one, so at most one is tracked. dismiss detaches whatever banner is
 * remembered.
 */
package com.valtemex.melody.im_chat.ui

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.HxSingleChatBean
import com.valtemex.melody.utils.StatusBarCompat
import com.valtemex.melody.utils.extension.loadAvatar
import java.lang.ref.WeakReference

/**
 * The banner at the top of the screen that tells of a new one-to-one message
 * ([UpSlideDismissConstraintLayout]): a tap opens the chat, a swipe up dismisses it. One at a time.
 */
object SingleChatTopManager {

    /**
     * Held weakly, so a banner left on a finished activity's window does not keep that window
     * alive. Null or cleared means there is nothing to dismiss.
     */
    private var mBanner: WeakReference<UpSlideDismissConstraintLayout>? = null

    fun show(activity: Activity, singleChatBean: HxSingleChatBean) {
        dismiss()
        val decor = activity.window.decorView as ViewGroup
        val banner = LayoutInflater.from(activity)
            .inflate(R.layout.layout_single_chat_top, decor, false) as UpSlideDismissConstraintLayout
        banner.setSingleChatBean(singleChatBean)
        banner.findViewById<ImageView>(R.id.iv_avatar).loadAvatar(singleChatBean.hxUserBean.avatar)
        banner.findViewById<TextView>(R.id.tv_nickname).text = singleChatBean.hxUserBean.nickname
        banner.findViewById<TextView>(R.id.tv_content).text = singleChatBean.content
        (banner.layoutParams as ViewGroup.MarginLayoutParams).topMargin = StatusBarCompat.getStatusBarHeight(activity)
        // Added only after the status-bar margin is set, so the banner appears just below the
        // status bar.
        decor.addView(banner)
        mBanner = WeakReference(banner)
    }

    fun dismiss() {
        val banner = mBanner?.get()
        // The reference is cleared before removal, so a second dismiss, or a banner already
        // detached, does nothing.
        mBanner = null
        (banner?.parent as? ViewGroup)?.removeView(banner)
    }
}
