package app.detail.live

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.viewModelScope
import app.dialog.BookingDialog
import app.dialog.ListenerHandsUpDialog
import app.player.AudioEngine
import app.player.PlayerManager
import app.ui.minibar.action.MicStateManager
import com.google.gson.Gson
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.im.rtm.RtmCode
import com.valtemex.melody.im.rtm.RtmMsg
import com.valtemex.melody.im.rtm.model.UserIdModel
import com.valtemex.melody.im.rtm.model.UserIdNickNameModel
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.showToast
import kotlinx.coroutines.launch
import viewmodel.detail.requests.AcceptBroadcastSend
import viewmodel.detail.requests.AcceptGuestSend
import viewmodel.detail.requests.refuseOpenMic
import viewmodel.detail.requests.releaseMic

/**
 * 直播间（听众）
 *
 * The live room for a listener: besides listening and chatting, the listener raises a hand for a
 * seat ([ListenerHandsUpDialog]), answers the host's invitation to the mic or to be a guest, and
 * goes off the mic again; the host may take them off the mic, mute them or send them out of the
 * room.
 */
class ListenerDetailLiveFragment : DetailLiveFragment() {

    /** 已举手（申请上麦中） */
    private var handUp = false

    /** The host invited this listener to the mic, and the invitation is still open. */
    private var invited = false

    private val gson = Gson()

    override fun getPageName(): String = "ListenerDetailLiveFragment"

    override fun onFragmentCreated(savedInstanceState: Bundle?) {
        super.onFragmentCreated(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_hand_up).setOnSingleClickListener {
            showHandsUpDialog(livePage()?.firstEmptySeat() ?: 0)
        }
        updateMicButton()
    }

    fun isHandUp(): Boolean = handUp

    /**
     * Raises (true) or lowers the hand; a raised hand waits for the host (room status 2).
     */
    fun setHandUp(handUp: Boolean) {
        this.handUp = handUp
        if (AudioEngine.RoomStatus.currentStatus() != 1) {
            AudioEngine.RoomStatus.setStatus(if (handUp) 2 else 0)
        }
        updateMicButton()
    }

    /**
     * The host's invitation is open, so the listener may go on the mic at once.
     */
    fun canOpenMicNow(): Boolean = invited && AudioEngine.RoomStatus.currentStatus() != 1

    /**
     * Takes up the host's invitation: the listener goes on the mic and the room is told.
     */
    fun refreshHandUpState() {
        invited = false
        handUp = false
        MicStateManager.setOpen(false)
        viewModel.viewModelScope.launch {
            val result = AcceptBroadcastSend(roomId)()
            if (result.isSuccess) {
                goOnMic()
            } else if (isAdded) {
                showToast(result.exception?.message ?: getString(R.string.net_error))
            }
        }
    }

    /**
     * 下麦: the listener leaves the mic and the room is told.
     */
    fun cancelHandUp() {
        handUp = false
        invited = false
        MicStateManager.setOpen(false)
        AudioEngine.RoomStatus.setStatus(0)
        viewModel.viewModelScope.launch {
            releaseMic(roomId)
        }
        updateMicButton()
    }

    private fun goOnMic() {
        AudioEngine.RoomStatus.setStatus(1)
        PlayerManager.muteAndRefresh(false)
        viewModel.updateRoomId(roomId)
        updateMicButton()
    }

    /**
     * An empty seat was tapped: the listener asks for that seat.
     */
    override fun onEmptySeatClick(position: Int) {
        showHandsUpDialog(position)
    }

    private fun showHandsUpDialog(pos: Int) {
        val detail = roomDetail ?: return
        if (childFragmentManager.isStateSaved) return
        ListenerHandsUpDialog(pos, detail, viewModel).showNow(childFragmentManager, "")
    }

    override fun updateMicButton() {
        super.updateMicButton()
        val handUpButton = view?.findViewById<TextView>(R.id.tv_hand_up) ?: return
        handUpButton.visibility = View.VISIBLE
        handUpButton.text = getString(
            when {
                AudioEngine.RoomStatus.currentStatus() == 1 -> R.string.sure_to_offline
                handUp -> R.string.cancel_hand_up
                else -> R.string.request_mic_talk
            }
        )
    }

    override fun onRoomCommand(msg: RtmMsg) {
        super.onRoomCommand(msg)
        if (msg.roomId != 0L && msg.roomId != roomId) return
        if (!isAdded) return
        when (msg.command) {
            RtmCode.CODE_INVITE_BROADCAST -> {
                invited = true
                askInvitation(msg, R.string.invite_to_speak, { refreshHandUpState() }) {
                    invited = false
                    viewModel.viewModelScope.launch { refuseOpenMic(ownerId, roomId) }
                }
            }
            RtmCode.CODE_INVITE_TO_BE_GUEST -> askInvitation(msg, R.string.invite_to_be_guest, {
                viewModel.viewModelScope.launch {
                    val result = AcceptGuestSend(roomId)()
                    if (result.isSuccess) {
                        goOnMic()
                    } else if (isAdded) {
                        showToast(result.exception?.message ?: getString(R.string.net_error))
                    }
                }
            }) {}
            RtmCode.CODE_REFUSE_BROADCAST -> {
                MicStateManager.setOpen(false)
                setHandUp(false)
                showToast(R.string.room_refused_to_speak)
            }
            RtmCode.CODE_KICK_OFF_MIC -> {
                val target = runCatching { gson.fromJson(msg.content, UserIdModel::class.java) }.getOrNull()
                if (target?.userId == AccountManager.currentUserInfo.userId) {
                    handUp = false
                    AudioEngine.RoomStatus.setStatus(0)
                    showToast(R.string.kickOutofMic)
                    updateMicButton()
                }
            }
            RtmCode.CODE_MUTE_USER -> {
                // Without a user the host muted every mic.
                val target = runCatching { gson.fromJson(msg.content, UserIdNickNameModel::class.java) }.getOrNull()
                if (target == null || target.userId == AccountManager.currentUserInfo.userId) {
                    if (AudioEngine.RoomStatus.currentStatus() == 1) {
                        PlayerManager.muteAndRefresh(true)
                        showToast(R.string.room_mic_muted_by_host)
                        updateMicButton()
                    }
                }
            }
            RtmCode.CODE_KICK_OUT_OF_ROOM -> {
                showToast(R.string.kickOutOfRoom)
                leaveRoom()
            }
        }
    }

    /**
     * Asks whether to take up the host's invitation; inviteText names the host.
     */
    private fun askInvitation(msg: RtmMsg, inviteText: Int, onAgree: () -> Unit, onDisagree: () -> Unit) {
        if (childFragmentManager.isStateSaved) return
        val host = runCatching { gson.fromJson(msg.content, UserIdNickNameModel::class.java) }.getOrNull()
        BookingDialog().apply {
            setTitle(this@ListenerDetailLiveFragment.getString(R.string.invitation))
            setMessage(this@ListenerDetailLiveFragment.getString(inviteText, host?.userName ?: this@ListenerDetailLiveFragment.getString(R.string.host)))
            setCancelText(this@ListenerDetailLiveFragment.getString(R.string.decline))
            setConfirmText(this@ListenerDetailLiveFragment.getString(R.string.accept))
            setOnConfirm { agreed ->
                if (agreed) onAgree() else onDisagree()
            }
        }.showNow(childFragmentManager, "")
    }
}
