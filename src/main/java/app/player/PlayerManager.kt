/*
 * Keeps one shared playback and channel controller that forwards commands to a bound
 * MusicEngineBinder while holding the playlist, current index and id, mute flag, volume, voice
 * mode and play state. Engine calls go through the nullable binder and do nothing until bindEngine
 * sets it; bindEngine also subscribes this object to AudioEngine.RoomStatus callbacks. Playback
 * starts in play, which flags one entry and, after 500 ms on the main thread, plays its downloaded
 * file and notifies listeners, or moves on to the next entry. Engine state callbacks drive
 * playNext, and mute or play-state changes end in updatePlayerState.
 */
package app.player

import android.os.Handler
import android.os.Looper
import android.util.Log
import app.notify.service.AudioController
import app.notify.service.MusicEngineBinder
import app.player.voice.VoiceMode
import com.valtemex.melody.api.restapi.model.DetailRoomBean
import com.valtemex.melody.api.restapi.model.MusicListBean
import com.valtemex.melody.im.em.EmHelper
import com.valtemex.melody.im.rtm.RTMEngineHelper
import com.valtemex.melody.ui.detail.DetailActivity
import com.valtemex.melody.utils.KVPrefs
import com.valtemex.melody.utils.downloader.DownloadManager
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.utils.manager.ActivityStackManager
import io.agora.rtc.IRtcEngineEventHandler

/**
 * 综合管理音频控件的类。即处理音频的业务。
 *
 * 封装播放器的控制权，可执行暂停 -- 播放 -- 停止 -- 音量调整 -- 音效调整等操作
 */
object PlayerManager : AudioController, PlayerEventListener {

  /**
   * Log 的 TAG
   */
  private val TAG = PlayerManager::class.java.simpleName

  /**
   * 音乐管理核心服务
   */
  var mEngineBinder: MusicEngineBinder? = null

  /**
   * 当前频道信息
   */
  fun getChannelInfo(): DetailRoomBean? = mEngineBinder?.getChannelInfo()

  /**
   * 是否已静音
   */
  var isMute: Boolean = false

  /**
   * 是否已加入频道
   */
  var isJoinedChannel = false

  /**
   * 播放列表
   */
  val mAudioList = arrayListOf<MusicListBean.MusicsBean>()

  /**
   * 当前播放音乐的 id
   */
  var mCurrentPlayId = 0L

  /**
   * 当前播放的列表 position
   */
  var mCurrentPlayIndex = 0

  /**
   * 音乐播放音量
   */
  var mCurrentVolume: Int = 70

  /**
   * 播放监听事件队列
   */
  private val mOnPlayNextListeners = arrayListOf<OnPlayNextListener>()

  /**
   * 音频播放状态。
   */
  var mState = IDEL_STATE

  /**
   * 音效
   */
  private var mCurrentVoice = VoiceMode.NORMAL
  /**
   * Read-only view of the stored voice mode, which setCurrentVoice updates even when no engine is
   * bound.
   */
  val currentVoice: VoiceMode
    get() = mCurrentVoice

  /**
   * 绑定音乐的播放服务
   */
  fun bindEngine(engineBinder: MusicEngineBinder?) {
    // The parameter type allows null, but only a non-null binder is accepted; null fails fast
    // instead of leaving every engine call a silent no-op.
    if (engineBinder == null) {
      throw IllegalArgumentException("engineBinder is Null")
    }
    this.mEngineBinder = engineBinder
    AudioEngine.RoomStatus.addListener(this)
  }

  /**
   * 更新播放器的静音状态和采集音量
   *
   * 此方法的使用场景：
   *   1. 下麦或者禁麦，播放状态会有所变化
   */
  private fun updatePlayerState() {
    val info = getChannelInfo()

    info?.apply {
      // While playing with role 40, the engine mute stays off and muting is done by dropping
      // recording volume to 0. Otherwise the engine mute follows isMute and recording volume
      // returns to MAX_SPEAK_VOLUME (400).
      if (currentUserRole == 40 && mState == PLAY_STATE) {
        mEngineBinder?.setMuted(false)
        mEngineBinder?.setRecordingVolume(if (isMute) 0 else MAX_SPEAK_VOLUME)
      } else {
        mEngineBinder?.setMuted(isMute)
        mEngineBinder?.setRecordingVolume(MAX_SPEAK_VOLUME)
      }

    } ?: run {
      // With no channel info, the same handling as the non-playing branch applies.
      mEngineBinder?.setMuted(isMute)
      mEngineBinder?.setRecordingVolume(MAX_SPEAK_VOLUME)
    }
  }

  /**
   * 离开所有频道
   */
  fun leaveAllChannel() {
    TrendLog.i(TAG, "leaveAllChannel")
    // Each DetailActivity on the stack has its room removed from RoomStatus before the engine, RTC
    // channel, RTM session and chat room are left.
    val activities = ActivityStackManager.getActivityStack()
    if (activities != null) {
      for (activity in activities) {
        if (activity is DetailActivity) {
          val roomId = activity.roomId()
          AudioEngine.RoomStatus.removeRoom(roomId)
        }
      }
    }

    stopEngine()
    leaveChannel()
    RTMEngineHelper.leaveChannel()
    RTMEngineHelper.logout()
    EmHelper.getInstance().leaveChatRoom()
  }

  /**
   * 播放
   */
  fun play(position: Int) {
    // The index is stored before the bounds check, so a rejected position still becomes current
    // and currentMusic then yields null through getOrNull.
    mCurrentPlayIndex = position
    // 播放列表长度异常
    if (mAudioList.size <= position) {
      TrendLog.e(TAG, "出错！当期播放列表数量小于下标")
      return
    }
    TrendLog.i(TAG, "准备播放：$position")
    // Clearing every flag first leaves exactly one entry marked as playing.
    for (musicsBean in mAudioList) {
      musicsBean.isPlaying = false
    }
    mAudioList[position].isPlaying = true
    mState = PLAY_STATE
    val handler = Handler(Looper.getMainLooper())
    handler.postDelayed({
      // If another play call changed the index during the 500 ms delay, this run is dropped, so
      // rapid calls only start the last position.
      if (position != mCurrentPlayIndex) {
        return@postDelayed
      }
      if (mAudioList.size >= position + 1) {
        // 本地文件，直接播放
        val filePath = DownloadManager.findDownloadedFile(mAudioList[position].fileUrl) ?: ""
        if (filePath.isNotEmpty()) {
          TrendLog.i(TAG, "播放：$filePath")
          val fileId = mAudioList[position].id
          playMusic(fileId, filePath, mAudioList.size == 1)
          // 播放监听
          mOnPlayNextListeners.forEach {
            it.onPlayNext(mAudioList[position])
          }
        } else {
          // Not downloaded: move on with wrap-around, e.g. position 2 of a 3-item list goes to 0.
          play((position + 1) % mAudioList.size)
        }
      }
    }, 500)
    // This runs at once with PLAY_STATE, before the delayed start has happened.
    updatePlayerState()
  }

  /**
   * Only the contents are replaced; mCurrentPlayIndex and mCurrentPlayId keep their old values.
   */
  fun setAudioList(list: List<MusicListBean.MusicsBean>) {
    mAudioList.clear()
    mAudioList.addAll(list)
  }

  /**
   * 获取当前播放音乐的信息
   */
  val currentMusic: MusicListBean.MusicsBean?
    get() = mAudioList.getOrNull(mCurrentPlayIndex)

  /**
   * 播放下一个，循环播放 -- 列表循环播放
   */
  fun playNext() {
    // Logs the current index. The loop below usually overwrites the value with the index of
    // mCurrentPlayId.
    TrendLog.i(TAG, "Music ===> 播放下一曲:" + mCurrentPlayIndex)
    mAudioList.forEach {
      Log.i(TAG, "Music ===> ${it.title}")
    }
    mAudioList.forEachIndexed { index, musicBean ->
      if (musicBean.id != null && musicBean.id == mCurrentPlayId) {
        mCurrentPlayIndex = index
      }
    }
    // Example: 3 items with the current id at index 2 gives 3, which wraps to 0. If the id is not
    // found, the step is taken from the stored index.
    mCurrentPlayIndex++
    if (mCurrentPlayIndex >= mAudioList.size) {
      mCurrentPlayIndex = 0
    }
    play(mCurrentPlayIndex)
  }

  /**
   * 添加播放监听
   */
  fun addOnPlayNextListener(listener: OnPlayNextListener) {
    mOnPlayNextListeners.add(listener)
  }

  /**
   * 移除监听
   */
  fun removeOnPlayNextListener(listener: OnPlayNextListener) {
    mOnPlayNextListeners.remove(listener)
  }

  /**
   * 停止引擎播放
   */
  fun stopEngine() {
    mEngineBinder?.clearInfo()
  }

  /**
   * isJoinedChannel is set here and cleared in onLeaveChannel.
   */
  override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
    isJoinedChannel = true
  }

  override fun start() {
    mEngineBinder?.start()
  }

  override fun onRtcStats(stats: IRtcEngineEventHandler.RtcStats?) { }

  override fun onLeaveChannel(stats: IRtcEngineEventHandler.RtcStats?) {
    isJoinedChannel = false
  }

  fun onChannelJoined(isJoined: Boolean, channel: String?, uid: Int) { }

  override fun onAudioVolumeIndication(speakers: Array<out IRtcEngineEventHandler.AudioVolumeInfo>?, totalVolume: Int) { }

  override fun onLastmileProbeResult(result: IRtcEngineEventHandler.LastmileProbeResult?) { }

  override fun onStateChanged(newState: Int, reason: Int) {
    super.onStateChanged(newState, reason)
    Log.i(TAG, "state" + newState + ",reason:" + reason)
    // State 713 with reason 724 is ignored, as is any state other than 713 or 714; every remaining
    // case advances the playlist.
    if (newState == 713 && reason == 724) {
      return
    } else if (newState != 713 && newState != 714) {
      return
    }
    playNext()
  }

  override fun onUserMuteAudio(uid: Int, muted: Boolean) { }

  /**
   * 设置音效。
   *
   * 实际设置部分为 [MusicEngineBinder.setVoiceType]
   *
   * @see MusicEngineBinder.setVoiceType
   */
  fun setCurrentVoice(voice: VoiceMode) {
    // Stored before the engine call so currentVoice reflects the choice even without an engine.
    mCurrentVoice = voice
    mEngineBinder?.setVoiceType(voice)
  }

  override fun onFirstLocalAudioFrame(uid: Int, elapsed: Int) { }

  override fun onRemoteAudioStateChanged(uid: Int, state: Int) { }

  override fun onLastmileQuality(quality: Int) { }

  override fun onLocalAudioStats(stats: IRtcEngineEventHandler.LocalAudioStats?) { }

  override fun onNetworkQuality(uid: Int, txQuality: Int, rxQuality: Int) { }

  override fun onConnectionLost() { }

  /**
   * 禁麦
   */
  override fun muteAndRefresh(shouldMute: Boolean) {
    // The flag is stored first because updatePlayerState reads isMute to pick the engine mute and
    // recording volume.
    isMute = shouldMute
    this.updatePlayerState()
  }

  /**
   * 离开频道
   */
  override fun leaveChannel() {
    // Leaving resets the mute flag and the voice mode to NORMAL so the next channel starts from
    // defaults.
    isMute = false
    mEngineBinder?.leaveChannel2()
    setCurrentVoice(VoiceMode.NORMAL)
  }

  /**
   * 重设最大发音量。
   *
   * 最大的声音是 400。该值的含义是静音后恢复成最大声音
   */
  const val MAX_SPEAK_VOLUME = 400

  /**
   * 暂停
   */
  override fun pause() {
    mEngineBinder?.pause()
  }

  /**
   * 切换频道
   */
  override fun switchChannel(channelInfo: DetailRoomBean) {
    mEngineBinder?.switchChannel2(channelInfo)
  }

  /**
   * 加入频道
   */
  override fun joinChannel(channelInfo: DetailRoomBean) {
    mEngineBinder?.joinChannel(channelInfo)
  }

  /**
   * 获取当前频道信息
   */
  override fun getCurrentInfo(): DetailRoomBean? = mEngineBinder?.getCurrentInfo()

  /**
   * 播放音乐
   */
  override fun playMusic(fileId: Long, filePath: String, loop: Boolean) {
    // The id is kept so playNext can find this entry's index again.
    mCurrentPlayId = fileId
    mEngineBinder?.playMusic(fileId, filePath, false)
    mState = PLAY_STATE
  }

  /**
   * 设置音乐播放音量
   *
   * @param volume 音乐播放音量
   */
  override fun setVolume(volume: Int) {
    // The raw value is kept and persisted, but the engine gets 40 percent of it in integer math:
    // 70 gives 28, 100 gives 40.
    mCurrentVolume = volume
    KVPrefs.putInt("AUDIO_MIX_VOLUME", volume)
    val audioMixVolume: Int = volume * 4 / 10
    mEngineBinder?.setMusicVolume(audioMixVolume)
  }

  /**
   * 暂停播放音频
   */
  override fun pauseMusic() {
    mEngineBinder?.pauseMusic()
    mState = PAUSE_STATE
    updatePlayerState()
  }

  /**
   * 继续播放音频
   */
  override fun resumeMusic() {
    // The engine resume is skipped on an empty list, yet the state still becomes PLAY_STATE.
    if (mAudioList.size > 0) {
      mEngineBinder?.resumeMusic()
    }
    mState = PLAY_STATE
    updatePlayerState()
  }

  /**
   * 停止播放音频
   */
  override fun stopMusic() {
    // Listeners hear about the stop before the engine is stopped and the state returns to idle.
    mOnPlayNextListeners.forEach {
      it.onStopMusic()
    }
    mEngineBinder?.stopMusic()
    mState = IDEL_STATE
    updatePlayerState()
  }

  /** 空闲状态 */
  const val IDEL_STATE = 0

  /** 正在播放 */
  const val PLAY_STATE = 1

  /** 暂停 */
  const val PAUSE_STATE = 2
}
