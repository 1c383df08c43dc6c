/*
 * Wraps a follow button and a fan-club button in one frame and switches between them based on the
 * room owner's follow state. bind stores the room data, sets up the follow button and registers a
 * listener. When that listener reports state 2 or 4, a check-mark animation plays before the fan
 * button appears. updateFanButton reads the stored room data to set the fan button's level, host
 * flag and style, and to choose which fan-club page a click opens. Set isEnable before bind,
 * because both bind and the listener setup check it.
 */
package com.valtemex.melody.weiget.ui.user

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import app.api.ActivityConstants
import app.core.main.ui.room.fansclub.FanClubJoinFragment
import app.core.main.ui.room.fansclub.FanClubLevelFragment
import app.core.main.ui.room.fansclub.FanClubMemberFragment
import app.profile.viewmodel.UserProfileViewModel2
import app.core.main.widget.follow.listener.OnFollowStateChangeListener
import com.airbnb.lottie.LottieAnimationView
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.api.restapi.model.DetailRoomBean
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.shake
import com.valtemex.melody.utils.extension.show
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 粉丝团总按钮。
 * 分为粉丝按钮和关注按钮。
 */
class FansClubButton : FrameLayout {

    /**
     * Each constructor inflates the same layout and adds its root as the only child, so every
     * findViewById below searches that tree.
     */
    constructor(context: Context) : super(context) {
        addView(inflate(getContext(), R.layout.layout_fans_club_button, null))
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        addView(inflate(getContext(), R.layout.layout_fans_club_button, null))
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        addView(inflate(getContext(), R.layout.layout_fans_club_button, null))
    }

    /**
     * Read by updateFanButton and again by its click handler when the click happens, so replacing
     * it changes what a later click opens.
     */
    var mDetailData: DetailRoomBean? = null

    /**
     * 是否使用粉丝俱乐部功能
     */
    var isEnable: Boolean = true
        set(value) {
            // Only turning the feature off changes visibility. Setting it back to true leaves both
            // buttons as they are until the next bind or fan-button update.
            field = value
            if (!field) {
                findViewById<FanButton>(R.id.fan_btn).visibility = View.GONE
                findViewById<FollowButton>(R.id.fb).visibility = View.VISIBLE
            }
        }


    /**
     * 更新粉丝按钮。
     */
    private fun updateFanButton() {
        // Showing the fan button also hides the follow button and the check-mark frame.
        findViewById<FanButton>(R.id.fan_btn)?.let { fanButton ->
            fanButton.visibility = View.VISIBLE
            findViewById<FollowButton>(R.id.fb).visibility = View.GONE
            findViewById<FrameLayout>(R.id.fl_check_mark).visibility = View.GONE
            val ownerFansClub = mDetailData?.ownerFansClub
            if (ownerFansClub != null) {
                // Level and active flag come from the club only when intimacy level is positive. A
                // null club, or a level of 0 or below, shows level 0 and leaves the active flag
                // untouched.
                if (ownerFansClub.intimacyLevel > 0) {
                    fanButton.setLevel(ownerFansClub.intimacyLevel)
                    fanButton.setActive(ownerFansClub.active)
                } else {
                    fanButton.setLevel(0)
                }
            } else {
                fanButton.setLevel(0)
            }
            // True only when the room owner's id equals the signed-in user's id. A missing owner
            // gives false.
            fanButton.setHost(mDetailData?.owner?.userId == AccountManager.currentUserInfo.userId)
            fanButton.setStyle(ownerFansClub?.style ?: 0)
            // Hosts open the member list, viewers with a level above 0 open the level page, and
            // everyone else opens the join page, which also needs the room id. If the owner id or
            // room id is missing, the handler returns and nothing is shown.
            fanButton.setOnSingleClickListener {
                if (fanButton.isHost()) {
                    val bundle = Bundle()
                    val fragment = FanClubMemberFragment().apply {
                        arguments = bundle
                    }
                    bundle.putLong(ActivityConstants.keyMemberListUserId, mDetailData?.owner?.userId ?: return@setOnSingleClickListener)
                    fragment.showNow((context as BaseActivity).supportFragmentManager, "")
                } else {
                    if ((mDetailData?.ownerFansClub?.intimacyLevel ?: 0) > 0) {
                        val bundle = Bundle()
                        val fragment = FanClubLevelFragment().apply {
                            arguments = bundle
                        }
                        bundle.putLong(
                            ActivityConstants.keyUserId,
                            mDetailData?.owner?.userId ?: return@setOnSingleClickListener
                        )
                        fragment.showNow((context as BaseActivity).supportFragmentManager, "")
                    } else {
                        val bundle = Bundle()
                        val fragment = FanClubJoinFragment().apply {
                            arguments = bundle
                        }
                        bundle.putLong(
                            ActivityConstants.keyUserId,
                            mDetailData?.owner?.userId ?: return@setOnSingleClickListener
                        )
                        bundle.putLong(ActivityConstants.keyRoomId, mDetailData?.id ?: return@setOnSingleClickListener)
                        (context as? BaseActivity)?.supportFragmentManager?.let { fm ->
                            fragment.showNow(fm, "")
                        }
                    }
                }
            }

        }
    }


    /**
     * 播放对勾动画，动画播放结束后在执行传入的函数。
     */
    private fun playCheckMark(end: () -> Unit) {
        // The follow button is hidden first so the check mark takes its place while it plays.
        findViewById<FollowButton>(R.id.fb).visibility = View.GONE
        findViewById<LottieAnimationView>(R.id.lav_check_mark).let {
            // Resetting to the start and to full opacity makes a repeated call replay from the
            // beginning. Speed 2 plays the animation at twice the normal rate.
            it.progress = 0f
            it.alpha = 1f
            findViewById<FrameLayout>(R.id.fl_check_mark).visibility = View.VISIBLE
            it.speed = 2f
            it.playAnimation()
            it.addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    end()
                }
            })
        }
    }

    private fun setupFollowListener() {
        // When the feature is off, no listener is set, so follow state changes never reveal the
        // fan button.
        if (!isEnable) {
            return
        }
        findViewById<FollowButton>(R.id.fb).setOnFollowStateChangeListener(object : OnFollowStateChangeListener {
            override fun onFollowStateChange(state: Int) {
                when (state) {
                    2,
                    4 -> {
                        //播放对勾动画后显示粉丝按钮
                        playCheckMark {
                            // Runs on the main thread so delay can suspend without blocking. The
                            // fan button is made visible first, then after 300 ms it is filled
                            // from the room data and the whole view shakes.
                            CoroutineScope(Dispatchers.Main).launch {
                                findViewById<FanButton>(R.id.fan_btn).let { fanButton ->
                                    fanButton.visibility = View.VISIBLE
                                    fanButton.show()
                                    delay(300)
                                    updateFanButton()
                                    shake()
                                }
                            }
                        }
                    }
                    5,
                    6 -> {
                        //这两种状态不改变按钮显示
                    }
                    else -> {
                        //其他状态：隐藏粉丝按钮，显示关注按钮
                        findViewById<FanButton>(R.id.fan_btn).visibility = View.GONE
                        // Any state other than 2, 4, 5 or 6 returns to showing only the follow
                        // button.
                        findViewById<FollowButton>(R.id.fb).visibility = View.VISIBLE
                    }
                }
            }
        })
    }

    /**
     * 对关注按钮进行设置，并设置关注状态回调。
     */
    fun bind(
        owner: LifecycleOwner,
        userId: Long,
        detailData: DetailRoomBean,
        state: Int,
        viewModel: UserProfileViewModel2
    ) {
        val fb = findViewById<FollowButton>(R.id.fb)
        fb.setStatus(state)
        fb.bind(owner, userId, viewModel)
        // Must be stored before updateFanButton below, which reads it. A missing nickname passes
        // an empty name.
        this.mDetailData = detailData
        fb.setUserName(detailData.owner?.nickname ?: "")

        if (isEnable) {
            // States 2, 4, 5 and 6 show the fan button at once, and the room owner sees it in any
            // state. Otherwise visibility is left unchanged and only the listener can change it
            // later.
            if (state == 2
                || state == 4
                || state == 5
                || state == 6
            ) {
                //处于这些状态时，更新一次粉丝按钮
                updateFanButton()
            } else if (mDetailData?.owner?.userId == AccountManager.currentUserInfo.userId) {
                //不然的话，如果是主播自己，则更新一次粉丝按钮。
                updateFanButton()
            }
        }
        setupFollowListener()
    }

    /**
     * 恢复宽度
     */
    fun resetFollowButtonWidth() {
        // Only the layout params change here, so the new width takes effect on the next layout
        // pass.
        findViewById<FollowButton>(R.id.fb).layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    /**
     * 设置粉丝按钮的样式
     */
    fun setFanStyle(style: Int?) {
        // A null style is ignored and the current style stays.
        if (style == null) return
        val fanButton = findViewById<FanButton>(R.id.fan_btn)
        fanButton.setStyle(style)
    }

    /**
     * Sets the level directly, without the positive-level check that updateFanButton applies.
     */
    fun setFanLevel(level: Int) {
        val fanButton = findViewById<FanButton>(R.id.fan_btn)
        fanButton.setLevel(level)
    }
}
