package com.valtemex.melody.utils

import androidx.appcompat.app.AppCompatActivity
import app.dialog.BookingDialog
import com.google.gson.Gson
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.im.rtm.RtmCode
import com.valtemex.melody.im.rtm.RtmMsg
import com.valtemex.melody.im.rtm.RtmMsgHandler
import com.valtemex.melody.im.rtm.model.UserIdModel
import com.valtemex.melody.im.rtm.model.UserIdNickNameModel

/**
 * Handles, for a listener whose room plays on in the mini bar of context, the room's commands
 * meant for them: the host's invitation to speak or to be a guest (asked in a dialog, then
 * answered through onAgreeBroadcast / onDisagreeBroadcast / onAgreeToBeGuest), being taken off
 * the mic or out of the room, and the end of the broadcast. Commands arrive once
 * registerEventHandler has run, until destory.
 */
class ListenerActionHandler(val context: AppCompatActivity) : RtmMsgHandler.OnRtmMsgListener {

    private val gson = Gson()

    private var onAgreeBroadcast: () -> Unit = {}
    private var onDisagreeBroadcast: () -> Unit = {}
    private var onAgreeToBeGuest: () -> Unit = {}
    private var onKickOutOfRoom: () -> Unit = {}
    private var onKickOutOfMic: () -> Unit = {}
    private var onBroadcastEnd: () -> Unit = {}

    fun registerEventHandler() {
        RtmMsgHandler.addHandler(this)
    }

    fun destory() {
        RtmMsgHandler.removeHandler(this)
    }

    fun setOnAgreeBroadcast(action: () -> Unit) {
        onAgreeBroadcast = action
    }

    fun setOnDisagreeBroadcast(action: () -> Unit) {
        onDisagreeBroadcast = action
    }

    fun setOnAgreeToBeGuest(action: () -> Unit) {
        onAgreeToBeGuest = action
    }

    fun setOnKickOutOfRoom(action: () -> Unit) {
        onKickOutOfRoom = action
    }

    fun setOnKickOutOfMic(action: () -> Unit) {
        onKickOutOfMic = action
    }

    fun setOnBroadcastEnd(action: () -> Unit) {
        onBroadcastEnd = action
    }

    override fun onRtmMsg(msg: RtmMsg, channel: String) {
        when (msg.command) {
            RtmCode.CODE_INVITE_BROADCAST -> askInvitation(msg, R.string.invite_to_speak, onAgreeBroadcast, onDisagreeBroadcast)
            RtmCode.CODE_INVITE_TO_BE_GUEST -> askInvitation(msg, R.string.invite_to_be_guest, onAgreeToBeGuest) {}
            RtmCode.CODE_KICK_OFF_MIC -> {
                // Sent to the whole room; it names the speaker taken off
                val target = runCatching { gson.fromJson(msg.content, UserIdModel::class.java) }.getOrNull()
                if (target?.userId == AccountManager.currentUserInfo.userId) {
                    onKickOutOfMic()
                }
            }
            RtmCode.CODE_KICK_OUT_OF_ROOM -> onKickOutOfRoom()
            RtmCode.CODE_END_BROADCAST -> onBroadcastEnd()
        }
    }

    /**
     * Asks, on context's page, whether to accept the host's invitation; inviteText names the host.
     */
    private fun askInvitation(msg: RtmMsg, inviteText: Int, onAgree: () -> Unit, onDisagree: () -> Unit) {
        val activity = context
        if (activity.isFinishing || activity.supportFragmentManager.isStateSaved) return
        val host = runCatching { gson.fromJson(msg.content, UserIdNickNameModel::class.java) }.getOrNull()
        BookingDialog().apply {
            setTitle(activity.getString(R.string.invitation))
            setMessage(activity.getString(inviteText, host?.userName ?: activity.getString(R.string.host)))
            setCancelText(activity.getString(R.string.decline))
            setConfirmText(activity.getString(R.string.accept))
            setOnConfirm { agreed ->
                if (agreed) onAgree() else onDisagree()
            }
            showNow(activity.supportFragmentManager, "")
        }
    }
}
