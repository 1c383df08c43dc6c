/*
 * Bottom sheet where a listener in a live room raises, withdraws or leaves a mic request and picks
 * a voice effect. initView wires it all up from the current PlayerManager voice,
 * RoomStatus.currentStatus(), the account's punishment info and the parent
 * ListenerDetailLiveFragment, which owns the hand-up flag this dialog reads and flips. The main
 * button's label and action both depend on that status and flag. Mic requests go through the
 * passed CommentViewModel with the room and owner ids from the DetailRoomBean. Raising or
 * withdrawing a request slides the voice area and the RequestOnlineView sideways past each other.
 */
package app.dialog

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.detail.live.ListenerDetailLiveFragment
import app.dorvotor.tips.RefuseTipHelper
import app.list.BottomDialogFragment
import app.player.PlayerManager
import app.player.AudioEngine.RoomStatus
import app.player.voice.VoiceMode
import app.ui.minibar.action.MicStateManager
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.api.restapi.model.DetailRoomBean
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.extension.loadAvatar
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.weiget.ui.detail.RequestOnlineView
import viewmodel.detail.requests.CommentViewModel

/**
 * 听众举手上麦弹窗
 */
class ListenerHandsUpDialog (
    var pos: Int,
    val data: DetailRoomBean,
    val viewModel: CommentViewModel
    ) : BottomDialogFragment() {
    /**
     * Android recreates fragments through a no-argument constructor. This one fills in empty
     * placeholder objects and sets the inherited rebuiltWithoutData flag to mark that the room
     * data and view model are not real.
     */
    constructor() : this(0, DetailRoomBean(), CommentViewModel()) { rebuiltWithoutData = true }

    /**
     * Reads views with requireView(), so it must only run once the dialog's layout has been
     * inflated.
     */
    private fun initView() {
        resetVoiceButtons()
        // Highlights the icon for the current voice: NORMAL maps to tv_btn_normal, VITALITY to
        // tv_btn_bass, SWEET to tv_btn_sweet and NEUTRAL to tv_btn_neutral. Any other mode leaves
        // all four unselected after the reset above.
        when (PlayerManager.currentVoice) {
            VoiceMode.NORMAL -> requireView().findViewById<ImageView>(R.id.tv_btn_normal)
                .setImageResource(R.mipmap.voice_origin_selected)
            VoiceMode.VITALITY -> requireView().findViewById<ImageView>(R.id.tv_btn_bass)
                .setImageResource(R.mipmap.voice_low_selected)
            VoiceMode.SWEET -> requireView().findViewById<ImageView>(R.id.tv_btn_sweet)
                .setImageResource(R.mipmap.voice_sweet_selected)
            VoiceMode.NEUTRAL -> requireView().findViewById<ImageView>(R.id.tv_btn_neutral)
                .setImageResource(R.mipmap.voice_middle_selected)
            else -> {}
        }

        // Precondition: the dialog must be hosted as a child of ListenerDetailLiveFragment. Any
        // other or missing parent makes this cast throw.
        val parentFragment = this.parentFragment as ListenerDetailLiveFragment

        updateHandUpText(parentFragment)
        showOnlineRequestArea(parentFragment)

        // 手上麦/取消申请麦位
        requireView().findViewById<TextView>(R.id.tv_hand_up).setOnSingleClickListener {

            // Status 1 asks for confirmation before giving up the slot. Every other status follows
            // the request path below.
            when (RoomStatus.currentStatus()) {
                1 -> {
                    BookingDialog().also {
                        it.setMessage(getString(R.string.confirm_cancel_mic))
                        // Once confirmed, both dialogs close first and the parent cancels the
                        // hand-up. The area and label are then refreshed so they reflect the
                        // parent's new state.
                        it.setOnConfirm { confirmed ->
                            if (confirmed) {
                                it.dismissAllowingStateLoss()
                                this@ListenerHandsUpDialog.dismissAllowingStateLoss()
                                parentFragment.cancelHandUp()
                                showOnlineRequestArea(parentFragment)
                                updateHandUpText(parentFragment)
                            }
                        }
                    }.showNow(childFragmentManager, "")
                }
                else -> {
                    // A non-null livingPunishment blocks any request. The user sees the total and
                    // remaining days instead, and the dialog closes without touching the hand-up
                    // flag.
                    if (AccountManager.currentUserInfo.livingPunishment != null) {
                        val context = requireContext()
                        // A BaseActivity context gets the activity-level tip. Any other context
                        // falls back to a toast with the same text and day counts.
                        if (context is BaseActivity) {
                            RefuseTipHelper.showTipForActivity(
                                activity = context,
                                resId = R.string.refuse_with_promotion,
                                wholeDayNum = AccountManager.currentUserInfo.livingPunishment.totalDays,
                                leftDayNum = AccountManager.currentUserInfo.livingPunishment.remainDays
                            )
                        } else {
                            RefuseTipHelper.showToast(
                                context = context,
                                resId = R.string.refuse_with_promotion,
                                wholeDayNum = AccountManager.currentUserInfo.livingPunishment.totalDays,
                                leftDayNum = AccountManager.currentUserInfo.livingPunishment.remainDays
                            )
                        }
                        dismissAllowingStateLoss()
                        return@setOnSingleClickListener
                    }
                    // When the parent reports the mic can open right away, it refreshes its own
                    // hand-up state. Otherwise this dialog flips the request itself.
                    if (parentFragment.canOpenMicNow()) {
                        notifyParentHandUp(parentFragment)
                    } else {
                        toggleHandUp(pos, parentFragment)
                    }
                }
            }
        }

        // Each voice button follows the same three steps: store the mode in PlayerManager, clear
        // all four icons, then mark only the tapped one. This keeps exactly one icon selected.
        requireView().findViewById<ImageView>(R.id.tv_btn_normal).setOnSingleClickListener {
            PlayerManager.setCurrentVoice(VoiceMode.NORMAL)
            resetVoiceButtons()
            requireView().findViewById<ImageView>(R.id.tv_btn_normal)
                .setImageResource(R.mipmap.voice_origin_selected)
        }

        requireView().findViewById<ImageView>(R.id.tv_btn_neutral).setOnSingleClickListener {
            PlayerManager.setCurrentVoice(VoiceMode.NEUTRAL)
            resetVoiceButtons()
            requireView().findViewById<ImageView>(R.id.tv_btn_neutral)
                .setImageResource(R.mipmap.voice_middle_selected)
        }

        requireView().findViewById<ImageView>(R.id.tv_btn_sweet).setOnSingleClickListener {
            PlayerManager.setCurrentVoice(VoiceMode.SWEET)
            resetVoiceButtons()
            requireView().findViewById<ImageView>(R.id.tv_btn_sweet)
                .setImageResource(R.mipmap.voice_sweet_selected)
        }

        requireView().findViewById<ImageView>(R.id.tv_btn_bass).setOnSingleClickListener {
            PlayerManager.setCurrentVoice(VoiceMode.VITALITY)
            resetVoiceButtons()
            requireView().findViewById<ImageView>(R.id.tv_btn_bass)
                .setImageResource(R.mipmap.voice_low_selected)
        }

        // 显示头像
        requireView().findViewById<ImageView>(R.id.iv_my_avatar)
            .loadAvatar(AccountManager.currentUserInfo.avatar)
        // Host avatar comes from the room owner in data. Under the no-argument constructor this is
        // the empty placeholder bean.
        requireView().findViewById<ImageView>(R.id.iv_host_avatar)
            .loadAvatar(data.owner.avatar)
    }

    /**
     * Checks run in priority order, so status 1 wins over the hand-up flag. Example: status 2 with
     * hand up shows cancel_hand_up. Status 2 with no hand up but the mic openable shows
     * open_mic_imme.
     */
    private fun updateHandUpText(parentFragment: ListenerDetailLiveFragment) {
        when {
            RoomStatus.currentStatus() == 1 -> {
                requireView().findViewById<TextView>(R.id.tv_hand_up).let {
                    it.text = getString(R.string.sure_to_offline)
                }
            }
            parentFragment.isHandUp() -> {
                requireView().findViewById<TextView>(R.id.tv_hand_up).let {
                    it.text = getString(R.string.cancel_hand_up)
                }
            }
            parentFragment.canOpenMicNow() -> {
                requireView().findViewById<TextView>(R.id.tv_hand_up).let {
                    it.text = getString(R.string.open_mic_imme)
                }
            }
            else -> {
                requireView().findViewById<TextView>(R.id.tv_hand_up).let {
                    it.text = getString(R.string.request_mic_talk)
                }
            }
        }
    }

    /**
     * Only acts when the hand is up and the status is 2. Otherwise visibility and offsets are left
     * as they were.
     */
    private fun showOnlineRequestArea(parentFragment: ListenerDetailLiveFragment) {
        if (parentFragment.isHandUp() && RoomStatus.currentStatus() == 2) {
            requireView().findViewById<RequestOnlineView>(R.id.rov).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_voice_area).let {
                // Posting defers the read until after layout. Before that, the voice area's width
                // is 0 and the offset would be 0.
                it.post {
                    requireView().findViewById<LinearLayout>(R.id.ll_voice_area).translationX =
                        -requireView().findViewById<LinearLayout>(R.id.ll_voice_area).width.toFloat()
                }
            }
        }
    }

    private fun notifyParentHandUp(parentFragment: ListenerDetailLiveFragment) {
        parentFragment.refreshHandUpState()
    }

    /**
     * The flag is flipped first, so the isHandUp() check below sees the new value. True sends
     * requestMic with the given position, marks the mic open and slides the request panel in.
     * False cancels, marks the mic closed and slides it out.
     */
    private fun toggleHandUp(position: Int, parentFragment: ListenerDetailLiveFragment) {
        parentFragment.setHandUp(!parentFragment.isHandUp())
        updateHandUpText(parentFragment)
        if (parentFragment.isHandUp()) {
            viewModel.requestMic(
                pos = position,
                roomId = data.id,
                ownerId = data.ownerId)
            MicStateManager.setOpen(true)
            showOnlineRequestIn()
        } else {
            viewModel.cancelRequestMic(
                ownerId = data.ownerId, roomId = data.id
            )
            MicStateManager.setOpen(false)
            hideOnlineRequest()
        }
    }

    /**
     * 重置变声按钮图标
     */
    private fun resetVoiceButtons() {
        requireView().findViewById<ImageView>(R.id.tv_btn_normal)
            .setImageResource(R.mipmap.voice_origin_unselect)
        requireView().findViewById<ImageView>(R.id.tv_btn_neutral)
            .setImageResource(R.mipmap.voice_middle_unselect)
        requireView().findViewById<ImageView>(R.id.tv_btn_sweet)
            .setImageResource(R.mipmap.voice_sweet_unselect)
        requireView().findViewById<ImageView>(R.id.tv_btn_bass)
            .setImageResource(R.mipmap.voice_low_unselect)
    }

    /**
     * Builds the view when the base class delivers its arguments bundle, which is ignored here.
     */
    override fun initData(bundle: Bundle?) {
        initView()
    }

    /**
     * Starts the request panel one voice-area width to the right. Two 300 ms decelerating
     * animations then run together: the voice area goes from 0 to -width and the panel from width
     * to 0. Example: a width of 1080 px ends with the voice area at -1080 and the panel at 0.
     */
    fun showOnlineRequestIn() {
        requireView().findViewById<RequestOnlineView>(R.id.rov).visibility = View.VISIBLE
        // 先把申请区域移到右侧外部
        requireView().findViewById<RequestOnlineView>(R.id.rov).translationX =
            requireView().findViewById<LinearLayout>(R.id.ll_voice_area).width.toFloat()

        ObjectAnimator.ofFloat(
            requireView().findViewById<LinearLayout>(R.id.ll_voice_area), "translationX",
            0f, -requireView().findViewById<LinearLayout>(R.id.ll_voice_area).width.toFloat(),
        ).also {
            // 设置动画时长
            it.duration = 300L
            // 设置动画效果
            it.interpolator = DecelerateInterpolator()
            // 开始动画
            it.start()
        }

        ObjectAnimator.ofFloat(
            requireView().findViewById<RequestOnlineView>(R.id.rov), "translationX",
            requireView().findViewById<LinearLayout>(R.id.ll_voice_area).width.toFloat(), 0f,
        ).also {
            // 设置动画时长
            it.duration = 300L
            // 设置动画效果
            it.interpolator = DecelerateInterpolator()
            // 开始动画
            it.start()
        }
    }

    /**
     * The exact reverse of showOnlineRequestIn. The voice area returns from -width to 0 and the
     * panel moves from 0 to width. The panel stays VISIBLE, just translated out of view.
     */
    fun hideOnlineRequest() {
        ObjectAnimator.ofFloat(
            requireView().findViewById<LinearLayout>(R.id.ll_voice_area), "translationX",
            -requireView().findViewById<LinearLayout>(R.id.ll_voice_area).width.toFloat(), 0f,
        ).also {
            // 设置动画时长
            it.duration = 300L
            // 设置动画效果
            it.interpolator = DecelerateInterpolator()
            // 开始动画
            it.start()
        }

        // The panel's offset uses the voice area's width, not its own, matching the starting
        // offset set in showOnlineRequestIn.
        ObjectAnimator.ofFloat(
            requireView().findViewById<RequestOnlineView>(R.id.rov), "translationX",
            0f, requireView().findViewById<LinearLayout>(R.id.ll_voice_area).width.toFloat(),
        ).also {
            // 设置动画时长
            it.duration = 300L
            // 设置动画效果
            it.interpolator = DecelerateInterpolator()
            // 开始动画
            it.start()
        }
    }

    /**
     * initView runs after super.showNow returns, so it relies on the view having been created by
     * then.
     */
    override fun showNow(manager: FragmentManager, tag: String?) {
        super.showNow(manager, tag)
        initView()
    }

    override fun getLayoutId() = R.layout.layout_listener_hand_up

    /**
     * Height wraps the layout's content instead of filling the screen.
     */
    override fun getDialogHeight() = ViewGroup.LayoutParams.WRAP_CONTENT

    /**
     * Only delegates to the base class; no extra teardown happens here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
