package app.shared.core.ui.detail.flipped.fragment

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.api.ActivityConstants
import app.dialog.BookingDialog
import app.list.BaseFragment2
import app.notify.service.MusicEngineBinder
import app.player.AudioEngine
import app.player.PlayerManager
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.detail.FlippedDetailRoomBean
import com.valtemex.melody.engine.service.living.EngineService
import com.valtemex.melody.utils.extension.loadAvatar
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.weiget.minibar.MiniBarController
import app.ui.minibar.FeatureGate
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 心动连麦房间
 *
 * The page of a flipped call between a host and a user: both avatars and names, the kind of call,
 * the time left, the mic and hang up. The call is a voice channel both speak in; it plays on when
 * the page is minimized (the mini bar). The time left counts down here and is taken from the
 * server again every SYNC_SECONDS; at zero, or on hang up, the call ends. The room id comes in the
 * arguments (ActivityConstants.roomIdKey).
 */
abstract class FlippedBaseFragment : BaseFragment2() {

    companion object {
        private const val TAG = "FlippedFragment"
        private const val SYNC_SECONDS = 10
    }

    protected val viewModel by lazy { ViewModelProvider(this).get(FlippedViewModel::class.java) }
    protected var roomId = 0L
    protected var detail: FlippedDetailRoomBean? = null
    private var remainingSeconds = 0L
    private var countDownJob: Job? = null

    override fun getLayoutId(): Int = R.layout.fragment_flipped

    /**
     * What back does on this side of the call.
     */
    abstract fun handleBackPress()

    override fun onFragmentCreated(savedInstanceState: Bundle?) {
        roomId = arguments?.getLong(ActivityConstants.roomIdKey) ?: 0L
        requireView().findViewById<TextView>(R.id.tv_hang_up).setOnSingleClickListener { confirmEnd() }
        requireView().findViewById<TextView>(R.id.tv_mic).setOnSingleClickListener {
            PlayerManager.muteAndRefresh(!PlayerManager.isMute)
            updateMicButton()
        }
        updateMicButton()

        viewModel.detailLiveData.observe(viewLifecycleOwner) { result ->
            val room = result.result
            if (result.isSuccess && room != null) {
                onDetail(room)
            } else {
                showToast(result.exception?.message ?: getString(R.string.net_error))
            }
        }
        viewModel.timeLiveData.observe(viewLifecycleOwner) { result ->
            val time = result.result ?: return@observe
            if (result.isSuccess && time.started) {
                remainingSeconds = time.remainingTime
                showRemaining()
            }
        }
        viewModel.endLiveData.observe(viewLifecycleOwner) { result ->
            if (result.isSuccess) {
                leaveCall()
            } else {
                showToast(result.exception?.message ?: getString(R.string.net_error))
            }
        }
        viewModel.loadDetail(roomId)
    }

    private fun onDetail(room: FlippedDetailRoomBean) {
        detail = room
        val root = requireView()
        root.findViewById<ImageView>(R.id.iv_host_avatar).loadAvatar(room.host?.avatar)
        root.findViewById<TextView>(R.id.tv_host_name).text = room.host?.nickname
        root.findViewById<ImageView>(R.id.iv_user_avatar).loadAvatar(room.user?.avatar)
        root.findViewById<TextView>(R.id.tv_user_name).text = room.user?.nickname
        root.findViewById<TextView>(R.id.tv_voice_type).text = room.voiceTypeName
        remainingSeconds = room.remainingTime
        showRemaining()
        joinVoiceChannel(room)
        startCountDown()
    }

    private fun joinVoiceChannel(room: FlippedDetailRoomBean) {
        if (room.rtcToken?.token == null || room.rtcChannelName == null) {
            TrendLog.e(TAG, "flipped room ${room.id} has no voice channel")
            return
        }
        if (PlayerManager.mEngineBinder != null) {
            enterVoiceChannel(room)
            return
        }
        // Bound to the application, so the call goes on when the page is minimized.
        val app = requireContext().applicationContext
        app.bindService(Intent(app, EngineService::class.java), object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                val binder = service as? MusicEngineBinder ?: return
                if (PlayerManager.mEngineBinder == null) {
                    PlayerManager.bindEngine(binder)
                }
                enterVoiceChannel(room)
            }

            override fun onServiceDisconnected(name: ComponentName?) {
                PlayerManager.mEngineBinder = null
            }
        }, Context.BIND_AUTO_CREATE)
    }

    private fun enterVoiceChannel(room: FlippedDetailRoomBean) {
        // Coming back from the mini bar keeps the call and the mic as they were.
        if (PlayerManager.getChannelInfo()?.id != room.id) {
            PlayerManager.joinChannel(room)
            // Both sides of a call speak.
            AudioEngine.RoomStatus.setStatus(1)
            PlayerManager.muteAndRefresh(false)
        }
        if (isAdded) updateMicButton()
    }

    private fun startCountDown() {
        countDownJob?.cancel()
        countDownJob = viewLifecycleOwner.lifecycleScope.launch {
            var seconds = 0
            while (isActive) {
                delay(1000)
                if (remainingSeconds > 0) {
                    remainingSeconds--
                    showRemaining()
                }
                if (remainingSeconds <= 0) {
                    viewModel.endCall(roomId)
                    break
                }
                if (++seconds % SYNC_SECONDS == 0) {
                    viewModel.queryTime(roomId)
                }
            }
        }
    }

    private fun showRemaining() {
        val seconds = remainingSeconds.coerceAtLeast(0)
        view?.findViewById<TextView>(R.id.tv_remaining)?.text =
            getString(R.string.flipped_remaining, (seconds / 60).toInt(), (seconds % 60).toInt())
    }

    private fun updateMicButton() {
        view?.findViewById<TextView>(R.id.tv_mic)?.text =
            getString(if (PlayerManager.isMute) R.string.room_mic_off else R.string.room_mic_on)
    }

    /**
     * Asks before hanging up; a yes ends the call for both.
     */
    protected fun confirmEnd() {
        if (childFragmentManager.isStateSaved) return
        BookingDialog().apply {
            setMessage(this@FlippedBaseFragment.getString(R.string.flipped_sure_to_end))
            setOnConfirm { sure ->
                if (sure) viewModel.endCall(roomId)
            }
        }.showNow(childFragmentManager, "")
    }

    /**
     * The page closes and the call plays on in the mini bar.
     */
    fun minimize() {
        MiniBarController.room = detail
        FeatureGate.setEnabled(true)
        activity?.finish()
    }

    private fun leaveCall() {
        countDownJob?.cancel()
        MiniBarController.reset()
        PlayerManager.leaveAllChannel()
        showToast(R.string.flipped_ended)
        activity?.finish()
    }
}
