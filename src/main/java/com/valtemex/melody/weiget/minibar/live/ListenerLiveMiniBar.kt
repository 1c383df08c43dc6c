package com.valtemex.melody.weiget.minibar.live

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.player.AudioEngine
import app.ui.minibar.FeatureGate
import app.ui.minibar.MiniBarType
import app.ui.minibar.action.NoOpActionFour
import app.ui.minibar.action.NoOpActionThree
import app.ui.minibar.action.NoOpActionTwo
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.requestbody.GroupMsgBody
import com.valtemex.melody.im.rtm.CommonMsg
import com.valtemex.melody.im.rtm.RtmCode
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.ListenerActionHandler
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.utils.extension.showSnackBar
import com.valtemex.melody.utils.manager.ActivityStackManager
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ListenerLiveMiniBar(context: Context) : BaseLiveMiniBar(context) {
    var lah: ListenerActionHandler? = null

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Also destroyed in dismiss, so this can run twice for one handler; lah is not cleared.
        lah?.destory()
    }

    override fun type(): MiniBarType {
        return MiniBarType.LISTENER
    }

    override fun onNewIntent(intent: Intent) {
    }

    override fun dismiss(immediately: Boolean, callback: () -> Unit) {
        super.dismiss(immediately, callback)
        lah?.destory()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The handler is created once and kept across reattachment; a second attach would
        // otherwise register a duplicate event handler.
        if (lah == null) {
            // The cast throws if the view was inflated with a context that is not an
            // AppCompatActivity.
            val handler = ListenerActionHandler(context as AppCompatActivity)
            handler.registerEventHandler()
            handler.setOnAgreeBroadcast {
                // Each handler only reacts when its own activity is on top, so several mini bars
                // in a back stack don't all respond to one event.
                if (ActivityStackManager.getTopActivity() == handler.context) {
                    GlobalScope.launch {
                        // Cleared before the request returns, so the bar counts as hidden even if
                        // the send fails.
                        miniBarController.isShowing = false
                        // A missing room sends id 0, and a null accept message sends an empty
                        // body, rather than skipping the request.
                        val data  = dataConvert<Any>(RequestManager.getInstance()
                                .apiService.sendGroupMsg(GroupMsgBody(miniBarController.room?.id ?: 0,
                                        CommonMsg.genAcceptBroadcast()?.toJson()
                                                ?: "",
                                        RtmCode.CODE_ACCEPT_BROADCAST,
                                        miniBarController.room?.id ?: 0)))
                        // The request ran on a GlobalScope worker thread; showing a Toast and
                        // dismissing the view must happen on the main looper.
                        Handler(Looper.getMainLooper()).post {
                            showSendResult(data)
                        }
                    }

                }
            }
            handler.setOnAgreeToBeGuest {
                if (ActivityStackManager.getTopActivity() == handler.context) {
                    GlobalScope.launch {
                        miniBarController.isShowing = false
                        val data  = dataConvert<Any>(RequestManager.getInstance()
                                .apiService.sendGroupMsg(GroupMsgBody(miniBarController.room?.id ?: 0,
                                        CommonMsg.genAcceptToBeGuest()?.toJson() ?: "",
                                        102,
                                        miniBarController.room?.id ?: 0)))
                        Handler(Looper.getMainLooper()).post {
                            showSendResult(data)
                        }
                    }
                }
            }
            handler.setOnDisagreeBroadcast {
                if (ActivityStackManager.getTopActivity() == handler.context) {
                    // Unlike the accept paths, this call does not wait for a result or dismiss the
                    // bar.
                    viewModel.disagreeBroadcast(miniBarController.room?.id?: 0, miniBarController.room?.ownerId?: 0)
                    miniBarController.isShowing = false
                }
            }
            handler.setOnKickOutOfRoom {

                if (ActivityStackManager.getTopActivity() == handler.context) {

                    // The controller is reset before dismissing, so the dismiss callback sees no
                    // room.
                    miniBarController.reset()

                    dismiss(false, NoOpActionTwo)

                    if (handler.context is BaseActivity)
                        (handler.context as BaseActivity).showSnackBar(
                                handler.context.getString(R.string.kickOutOfRoom),
                                true,
                                true)
                }
            }
            handler.setOnKickOutOfMic {
                if (ActivityStackManager.getTopActivity() == handler.context) {
                    if (handler.context is BaseActivity)
                        (handler.context as BaseActivity).showSnackBar(
                                handler.context.getString(R.string.kickOutofMic))
                    // The controller is not reset here, so the room stays known after leaving the
                    // mic.
                    dismiss(false, NoOpActionThree)
                }

            }
            handler.setOnBroadcastEnd {
                if (ActivityStackManager.getTopActivity() == handler.context) {
                    miniBarController.reset()
                    dismiss(false, NoOpActionFour)
                    if (handler.context is BaseActivity)
                        (handler.context as BaseActivity).showSnackBar(
                                handler.context.getString(R.string.broadcast_ended))
                }
            }
            lah = handler
        }
    }

    // Applies the outcome of the accept request, then closes the mini bar.
    internal fun showSendResult(data: WrapResult<Any>) {
        if (data.isSuccess) {
            AudioEngine.RoomStatus.setStatus(1)
        } else {
            // A failure with no exception message shows an empty toast.
            Toast.makeText(context, data.exception?.message ?: "", Toast.LENGTH_SHORT).show()
        }

        // The bar is dismissed whether or not the send succeeded; the flags in the callback are
        // set on both paths.
        dismiss(false) {
            FeatureGate.setBroadcasting(true)
            FeatureGate.setMiniBarVisible(false)
            (context as? BaseActivity)?.resetRoomState()
        }
    }
}
