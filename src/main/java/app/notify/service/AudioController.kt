/*
 * Methods up to stopMusic must be implemented, and the rest have empty default bodies, so a call
 * that an implementation does not override does nothing.
 */
package app.notify.service

import com.valtemex.melody.api.restapi.model.DetailRoomBean

/**
 * 音频控制：频道与背景音乐。[MusicEngineBinder] 直接操作引擎，PlayerManager 在其上处理业务；the
 * calls only one of them makes do nothing in the other.
 */
interface AudioController {
    fun joinChannel(channelInfo: DetailRoomBean)

    /**
     * The return is nullable, so callers must handle having no current channel.
     */
    fun getCurrentInfo(): DetailRoomBean?

    fun start()

    fun pause()

    fun playMusic(id: Long, filePath: String, loop: Boolean)

    fun pauseMusic()

    fun resumeMusic()

    fun stopMusic()

    fun switchChannel(channelInfo: DetailRoomBean) {}

    fun switchChannel2(channelInfo: DetailRoomBean) {}

    fun leaveChannel() {}

    fun leaveChannel2() {}

    fun muteAndRefresh(shouldMute: Boolean) {}

    fun setMuted(muted: Boolean) {}

    /**
     * 音乐音量（业务值）
     */
    fun setVolume(volume: Int) {}

    /**
     * 引擎的混音音量
     */
    fun setMusicVolume(v: Int) {}
}
