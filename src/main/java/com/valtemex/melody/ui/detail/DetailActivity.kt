package com.valtemex.melody.ui.detail

import android.app.Activity
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.api.ActivityConstants
import app.detail.appointment.AppointmentDialogFragment
import app.detail.live.DetailLiveFragment
import app.detail.live.ListenerDetailLiveFragment
import app.player.PlayerManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.api.restapi.RoomRepository
import com.valtemex.melody.api.restapi.model.DetailRoomBean
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.ui.detail.flipped.FlippedActivity
import com.valtemex.melody.ui.replay.dorvotor.DorvoTorActivity
import com.valtemex.melody.ui.replay.replay.MusicListenerActivity
import com.valtemex.melody.utils.manager.ActivityStackManager
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.weiget.minibar.MiniBarController
import app.ui.minibar.FeatureGate
import kotlinx.coroutines.launch

/**
 * 直播间
 *
 * Opened by the room route (/app/room, whose extras ARouter injects) or by an explicit intent
 * (Routers.toDetailActivity, under the page keys). The room's page depends on the user's role in the
 * room: the host and the guests get [DetailLiveFragment], everyone else
 * [ListenerDetailLiveFragment]. The role comes with the room detail: the one the router handed
 * over, the one of the channel the user is still in, or else it is loaded. A room that hasn't started
 * (status 10, 20, 25) shows its appointment page instead, and an ended one (40-44) nothing.
 */
@Route(path = "/app/room")
class DetailActivity : BaseActivity() {

    @Autowired(name = ActivityConstants.roomIdKey)
    @JvmField
    var roomId: Long = 0L

    @Autowired(name = ActivityConstants.ownerIdKey)
    @JvmField
    var ownerId: Long = 0L

    @Autowired(name = ActivityConstants.postIdKey)
    @JvmField
    var postId: Long = 0L

    @Autowired(name = ActivityConstants.commentIdKey)
    @JvmField
    var commentId: Long = 0L

    @Autowired(name = ActivityConstants.trackingSourceKey)
    @JvmField
    var trackingSource: String? = null

    @Autowired(name = ActivityConstants.detailModeKey)
    @JvmField
    var detailMode: Int = 0

    /** 1 when opened through the room route. */
    @Autowired(name = ActivityConstants.fromKey)
    @JvmField
    var from: Int = 0

    @Autowired(name = ActivityConstants.showKeyboardKey)
    @JvmField
    var showKeyboard: Boolean = false

    @Autowired(name = ActivityConstants.mainColorKey)
    @JvmField
    var mainColor: Int = 0

    override fun getLayoutId(): Int = R.layout.activity_detail

    override fun isTitleBarVisible(): Boolean = false

    override fun getPageName(): String = "DetailActivity"

    override fun doInit() {
        super.doInit()
        ARouter.getInstance().inject(this)
        readIntentExtras()
        // The room plays here, not in a mini bar.
        FeatureGate.setEnabled(false)

        // After a recreation the fragment manager brings the room page back itself.
        if (supportFragmentManager.findFragmentById(R.id.fl_detail_container) != null) {
            DetailLiveFragment.takePendingDetail()
            return
        }
        val handedOver = DetailLiveFragment.takePendingDetail()?.takeIf { it.id == roomId || roomId == 0L }
            ?: PlayerManager.getChannelInfo()?.takeIf { it.id == roomId }
        if (handedOver != null && !handedOver.needRefresh) {
            showRoom(handedOver)
            return
        }
        showLoading()
        lifecycleScope.launch {
            val detail = RoomRepository.getRoomDetail(roomId) ?: handedOver
            hideLoading()
            if (detail == null) {
                showToast(R.string.net_error)
                finish()
                return@launch
            }
            showRoom(detail)
        }
    }

    /**
     * The explicit intent of Routers.toDetailActivity carries the page keys; they fill what the
     * room route left unset.
     */
    private fun readIntentExtras() {
        val keys = ActivityConstants
        if (roomId == 0L) roomId = intent.getLongExtra(keys.keyId, 0L)
        if (ownerId == 0L) ownerId = intent.getLongExtra(keys.keyUserId, 0L)
        if (mainColor == 0) mainColor = intent.getIntExtra(keys.keyMode, 0)
        if (!showKeyboard) showKeyboard = intent.getBooleanExtra(keys.keyShowFlag, false)
        if (detailMode == 0) detailMode = intent.getIntExtra(keys.keyDetailMode, 0)
        if (postId == 0L) postId = intent.getLongExtra(keys.keyPostId, 0L)
        if (commentId == 0L) commentId = intent.getLongExtra(keys.keyCommentId, 0L)
        if (trackingSource == null) trackingSource = intent.getStringExtra(keys.keyTrackingSource)
    }

    private fun showRoom(detail: DetailRoomBean) {
        if (isFinishing || isDestroyed) return
        // 直播已结束
        if (detail.status in 40..44) {
            showToast(R.string.this_broad_cast_has_finish)
            finish()
            return
        }
        if (roomId == 0L) roomId = detail.id
        // 未开播: the room's appointment page, as ToDetailActivityAction opens it; this page goes with it
        if (detail.status == 10 || detail.status == 20 || detail.status == 25) {
            supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
                    if (f is AppointmentDialogFragment && !isChangingConfigurations) finish()
                }
            }, false)
            Routers.toAppointmentActivity(this, roomId, postId = postId, commentId = commentId, detailRoomBean = detail,
                showKeyboard = showKeyboard, trackingSource = trackingSource ?: "")
            return
        }
        val fragment = if (detail.currentUserRole == 40 || detail.currentUserRole == 20) {
            DetailLiveFragment()
        } else {
            ListenerDetailLiveFragment()
        }
        fragment.roomDetail = detail
        fragment.arguments = bundleOf(
            ActivityConstants.roomIdKey to roomId,
            ActivityConstants.ownerIdKey to (detail.owner?.userId ?: ownerId),
            ActivityConstants.detailModeKey to if (detail.mode != 0) detail.mode else detailMode,
            ActivityConstants.mainColorKey to if (mainColor != 0) mainColor else detail.mainColor,
            ActivityConstants.postIdKey to postId,
            ActivityConstants.commentIdKey to commentId,
            ActivityConstants.showKeyboardKey to showKeyboard,
            ActivityConstants.trackingSourceKey to trackingSource
        )
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_detail_container, fragment)
            .commitAllowingStateLoss()
    }

    /**
     * 当前房间 id
     */
    fun roomId(): Long = roomId

    override fun onDestroy() {
        super.onDestroy()
        openMiniBarGateIfLastRoomPage()
    }

    override fun onBackPressed() {
        val page = supportFragmentManager.findFragmentById(R.id.fl_detail_container) as? DetailLiveFragment
        if (page?.handleBackPress() == true) return
        // The room plays on (mini bar) until it is left from the page.
        if (page?.roomDetail != null && PlayerManager.getChannelInfo()?.id == roomId) {
            MiniBarController.room = page.roomDetail
            FeatureGate.setEnabled(true)
        }
        super.onBackPressed()
    }
}

/**
 * The mini bar's gate is off while a room or player page is open: a room page that goes opens it
 * again once none is left (a page opened in place of this one is already on the stack), unless the
 * account signed out.
 */
internal fun Activity.openMiniBarGateIfLastRoomPage() {
    if (!isChangingConfigurations && AccountManager.isLogin() && ActivityStackManager.getActivityStack().none {
            it !== this && (it is DetailActivity || it is FlippedActivity || it is MusicListenerActivity || it is DorvoTorActivity)
        }
    ) {
        FeatureGate.setEnabled(true)
    }
}
