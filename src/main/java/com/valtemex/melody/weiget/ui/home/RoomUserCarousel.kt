/*
 * Shows up to three avatars stacked from left to right, starting at firstIndex and wrapping around
 * the user list. setUserDatas goes back to the first user and restarts the timer. turnRunnable
 * moves on by one user and posts itself again every two seconds on the main looper. The timer runs
 * only while the view is attached and holds more users than avatar slots. Detaching stops it and
 * attaching starts it again.
 */
package com.valtemex.melody.weiget.ui.home

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.valtemex.melody.api.restapi.model.UserBean
import com.valtemex.melody.utils.DensityUtils
import com.valtemex.melody.utils.extension.loadAvatar

/**
 * A row of overlapping avatars of the latest members of a room. With more members than fit, the
 * row turns by one member every few seconds while it is on screen.
 */
class RoomUserCarousel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val SHOWN_COUNT = 3
        private const val TURN_INTERVAL = 2000L
    }

    private val avatarSize = DensityUtils.dp2px(20)
    private val avatarStep = DensityUtils.dp2px(14)
    private val avatarViews = ArrayList<ImageView>()
    private val handler = Handler(Looper.getMainLooper())
    private var users: List<UserBean> = emptyList()
    private var firstIndex = 0

    private val turnRunnable = object : Runnable {
        override fun run() {
            // This only runs when users.size is above SHOWN_COUNT, because setUserDatas removes
            // the runnable before posting it again. So the modulo never divides by zero. With 5
            // users, firstIndex goes 0, 1, 2, 3, 4, 0.
            firstIndex = (firstIndex + 1) % users.size
            showUsers()
            handler.postDelayed(this, TURN_INTERVAL)
        }
    }

    init {
        repeat(SHOWN_COUNT) { i ->
            val iv = ImageView(context)
            iv.scaleType = ImageView.ScaleType.CENTER_CROP
            val lp = LayoutParams(avatarSize, avatarSize)
            // Each avatar starts 14 dp further right than the one before but is 20 dp wide.
            // Neighbours therefore overlap by 6 dp, and later children draw on top.
            lp.marginStart = i * avatarStep
            addView(iv, lp)
            avatarViews.add(iv)
        }
    }

    fun setUserDatas(users: List<UserBean>?) {
        this.users = users ?: emptyList()
        firstIndex = 0
        showUsers()
        restartTurning()
    }

    private fun showUsers() {
        avatarViews.forEachIndexed { i, iv ->
            if (i < users.size) {
                iv.visibility = View.VISIBLE
                // Example: with 5 users and firstIndex 4, the slots show users 4, 0 and 1.
                iv.loadAvatar(users[(firstIndex + i) % users.size].avatar)
            } else {
                iv.visibility = View.GONE
            }
        }
    }

    private fun restartTurning() {
        handler.removeCallbacks(turnRunnable)
        // Before attach nothing is posted; onAttachedToWindow calls this again and starts the
        // timer then.
        if (isAttachedToWindow && users.size > SHOWN_COUNT) {
            handler.postDelayed(turnRunnable, TURN_INTERVAL)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        restartTurning()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        handler.removeCallbacks(turnRunnable)
    }
}
