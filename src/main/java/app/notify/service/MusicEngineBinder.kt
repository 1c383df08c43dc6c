/*
 * Forwards a running EngineService's music, mute, volume and voice requests to AudioEngine's RTC
 * engine through a Binder. It records the joined room in currentInfo. joinChannel and
 * switchChannel2 set it, leaveChannel2 and clearInfo reset it to null, and getCurrentInfo and
 * getChannelInfo read it. Join, switch and leave each notify the engine service only after the
 * engine call has been issued.
 */
package app.notify.service

import android.os.Binder

import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.api.restapi.model.DetailRoomBean
import com.valtemex.melody.engine.service.living.EngineService
import com.valtemex.melody.utils.KVPrefs

import app.player.AudioEngine
import app.player.voice.VoiceMode

class MusicEngineBinder(private val engineService: EngineService) : Binder(), AudioController{

    /**
     * Null means no room is held. joinChannel compares rooms by rtcChannelName.
     */
    private var currentInfo : DetailRoomBean? = null

    override fun pauseMusic() {
        AudioEngine.getRtcEngine().pauseAudioMixing()
    }

    override fun resumeMusic() {
        AudioEngine.getRtcEngine().resumeAudioMixing()
    }

    override fun playMusic(id: Long, filePath: String, loop: Boolean) {
        // The cycle count is -1 when loop is set, which keeps the file repeating, and 1 otherwise.
        // Playback starts at position 0.
        AudioEngine.getRtcEngine().startAudioMixing(
            filePath,
            false,
            false,
            if (loop) -1 else 1,
            0
        )
    }

    override fun stopMusic() {
        AudioEngine.getRtcEngine().stopAudioMixing()
    }

    override fun setMusicVolume(v: Int) {
        AudioEngine.getRtcEngine().adjustAudioMixingVolume(v)
    }

    override fun leaveChannel2() {
        // Local audio is muted before leaving, and currentInfo is cleared last, so the next
        // joinChannel starts from an empty state.
        AudioEngine.getRtcEngine().muteLocalAudioStream(true)
        AudioEngine.getRtcEngine().leaveChannel()
        engineService.onChannelLeft()
        currentInfo = null
    }

    override fun getCurrentInfo(): DetailRoomBean? {
       return currentInfo
    }

    override fun setMuted(muted: Boolean) {
        AudioEngine.getRtcEngine().muteLocalAudioStream(muted)
    }

    override fun switchChannel2(channelInfo: DetailRoomBean) {
        currentInfo = channelInfo
        AudioEngine.getRtcEngine().switchChannel(channelInfo.rtcToken.token, channelInfo.rtcChannelName)
        engineService.onChannelSwitched(channelInfo.genChannelInfo())
    }

    override fun joinChannel(channelInfo: DetailRoomBean) {
        // Joining a room with the same channel name as the current one does nothing.
        if (currentInfo?.rtcChannelName != null && currentInfo!!.rtcChannelName  == channelInfo.rtcChannelName) {
            return
        } else if (currentInfo != null) {
            // A different room is left first. The recursive call then sees currentInfo as null and
            // performs the real join.
            leaveChannel2()
            this.joinChannel(channelInfo)
            return
        }
        // The profile stored under KEY_CODEC (default 0) is used only in mode 1 when the current
        // user owns the room. Every other case uses profile 0.
        if (channelInfo.mode == 1 && AccountManager.hasInfo() && channelInfo.owner.userId == AccountManager.currentUserInfo.userId) {
            val audioProfile = KVPrefs.getInt("KEY_CODEC", 0)
            AudioEngine.setAudioProfile(audioProfile)
        } else AudioEngine.setAudioProfile(0)

        currentInfo = channelInfo
        val engine = AudioEngine.getRtcEngine()
        engine.setChannelProfile(1)
        engine.enableAudio()
        engine.disableVideo()
        // The uid comes from the account's rtcUid, converted to Int.
        engine.joinChannel(channelInfo.rtcToken.token, channelInfo.rtcChannelName, "", AccountManager.currentUserInfo.ext.rtcUid.toInt())
        engineService.onChannelJoined(channelInfo.genChannelInfo())
    }

    fun getEngineService() = engineService

    fun getChannelInfo() = currentInfo

    fun clearInfo() {
        currentInfo = null
    }

    fun setRecordingVolume(level : Int) {
        AudioEngine.getRtcEngine().adjustRecordingSignalVolume(level)
    }

    fun setVoiceType(voice : VoiceMode) {
        when(voice) {
            // NORMAL resets both presets to 0. The other modes set only a conversion preset, and
            // any unlisted mode makes no engine call.
            VoiceMode.NORMAL -> {
                // 0 switches both presets off
                AudioEngine.getRtcEngine().setVoiceBeautifierPreset(0)
                AudioEngine.getRtcEngine().setVoiceConversionPreset(0)
            }
            VoiceMode.FRESH -> {
                AudioEngine.getRtcEngine().setVoiceConversionPreset(50397952)
            }
            VoiceMode.NEUTRAL -> {
                AudioEngine.getRtcEngine().setVoiceConversionPreset(50397440)
            }
            VoiceMode.VITALITY -> {
                AudioEngine.getRtcEngine().setVoiceConversionPreset(50398208)
            }
            VoiceMode.SWEET -> {
                AudioEngine.getRtcEngine().setVoiceConversionPreset(50397696)
            }
            else -> return
        }
    }

    override fun pause() {

    }

    override fun start() {

    }
}
