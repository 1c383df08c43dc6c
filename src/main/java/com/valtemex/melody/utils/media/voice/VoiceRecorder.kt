/*
 * Records microphone audio into one AMR-WB file in the external cache directory and plays that
 * same file back through a single shared ExoAudioPlayer. A successful startRecord starts a loop on
 * the main looper that reports a level figure every 300 ms while recording continues. startPlay
 * runs a Timer that posts the playback fraction to the main dispatcher every 16 ms. The
 * isRecording and isPlaying flags gate the start and stop paths, and resetAll stops both
 * activities and cancels the timer. filePath stays null until startRecord has built the path.
 */
package com.valtemex.melody.utils.media.voice

import android.annotation.SuppressLint
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import com.google.android.exoplayer2.Player
import com.umeng.umcrash.UMCrash
import com.valtemex.melody.MainApplication
import com.valtemex.melody.utils.log.TrendLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import java.util.Timer
import java.util.TimerTask
import kotlin.math.log10

object VoiceRecorder {
    private var mTempFileName = "temp.amr"
    /**
     * Set to null after stopRecord or a failed start, and recreated by startRecord, because a
     * released recorder cannot be configured again.
     */
    private var mMediaRecorder: MediaRecorder? = MediaRecorder()

    private val TAG = VoiceRecorder::class.java.simpleName

    val filePath: String? get() = mTempFilePath
    private var mTempFilePath: String? = null

    @SuppressLint("StaticFieldLeak")
    private val mMediaPlayer: ExoAudioPlayer = ExoAudioPlayer(MainApplication.getInstance())

    var isPlaying = false
    var isRecording = false


    fun init() {
        resetAll()
    }


    fun getAudioSessionId() {
    }

    /**
     * 重置所有状态
     */
    fun resetAll() {
        stopRecord()
        stopPlay()
        mProgressTimer?.cancel()
    }


    var mProgressTimer: Timer? = null
    /**
     * 开始播放
     * @param percentListener [Float] 开始播放进度，
     * @param onComplete [Function0] 播放完成回调
     */
    fun startPlay(
        percentListener: (Float) -> Unit = {},
        onComplete: () -> Unit = {}
    ) {
        isPlaying = true
        kotlin.runCatching {
            // If the player is already playing, nothing is restarted, but isPlaying is still set
            // to true above.
            if (mMediaPlayer.isPlaying != true) {
                mMediaPlayer.setData(mTempFilePath, object : Player.EventListener {
                    override fun onPlaybackStateChanged(i: Int) {
                        super.onPlaybackStateChanged(i)
                        // When playback finishes, the player stops, onComplete runs and the
                        // progress timer is cancelled.
                        if (i == Player.STATE_ENDED) {
                            isPlaying = false
                            mMediaPlayer.stop()
                            onComplete()
                            mProgressTimer?.cancel()
                        }
                    }
                })
                mMediaPlayer.play()
                // Cancels any earlier timer so that only one progress ticker runs.
                mProgressTimer?.cancel()
                mProgressTimer = Timer()
                // 定时在主线程回调播放进度
                mProgressTimer?.schedule(object : TimerTask() {
                    override fun run() {
                        GlobalScope.launch(Dispatchers.Main) {
                            // Reports a fraction of the whole, for example 1500 ms into a 3000 ms
                            // clip gives 0.5.
                            percentListener(mMediaPlayer.currentPosition.toFloat() / mMediaPlayer.duration)
                        }
                    }
                }, 0, 16)
            }
        }
    }


    fun startRecord(): Boolean {
        // Returns false without touching the recorder if a recording is already running.
        if (isRecording) return false
        if (mMediaRecorder == null) {
            mMediaRecorder = MediaRecorder()
        }
        var result = false
        try {
            //设置麦克风
            mMediaRecorder!!.setAudioSource(MediaRecorder.AudioSource.MIC)
            mMediaRecorder!!.setOutputFormat(MediaRecorder.OutputFormat.AMR_WB);
            mMediaRecorder!!.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);

//          录制输出文件
            mTempFilePath = "${MainApplication.getInstance().externalCacheDir!!.absolutePath}${File.separator}$mTempFileName"
            mMediaRecorder!!.setOutputFile(mTempFilePath)

//          准备及开始
            mMediaRecorder!!.prepare()
            mMediaRecorder!!.start()
            isRecording = true
            mMediaRecorder!!.setOnInfoListener { mp, what, extra ->
                TrendLog.d(TAG, "监听到最大振幅")
            }
            // Starts the polling loop. The loop keeps going through mUpdateRunnable.
            updateMicDb()
            result = true
        } catch (e: Exception) {
            e.printStackTrace()
            UMCrash.generateCustomLog("声音录制失败:${e.message}","VoiceRecorder")
            TrendLog.e("TAG", "声音录制失败")
            // On failure, the recorder is dropped so the next startRecord builds a fresh one, and
            // the result stays false.
            kotlin.runCatching {
                mMediaRecorder?.reset()
                mMediaRecorder?.release()
            }
            mMediaRecorder = null
            isRecording = false

        }
        return result
    }

    /**
     * 停止播放
     */
    fun stopPlay() {
        mMediaPlayer.stop()
        mProgressTimer?.cancel()
        isPlaying = false
    }

    /**
     * 停止录音
     */
    fun stopRecord() {
        // Does nothing unless recording. Errors during reset or release are swallowed by
        // runCatching.
        if (isRecording) {
            kotlin.runCatching {
                mMediaRecorder!!.setOnInfoListener(null)
                mMediaRecorder!!.reset()
                mMediaRecorder!!.release()
                mMediaRecorder = null
                isRecording = false
            }
        }
    }


    var onDbListener: (Int) -> Unit = {}

    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Re-enters updateMicDb, so each call schedules the next one.
     */
    private val mUpdateRunnable = Runnable {
        updateMicDb()
    }

    private const val BASE = 600
    private const val SPACE = 300L

    /**
     * 更新麦克风，计算分贝
     */
    fun updateMicDb() {
        mMediaRecorder?.let {
            if (isRecording) {
                // Integer division. For example, maxAmplitude 6000 gives ratio 10, and
                // 20·log10(10) gives 20. Any amplitude below 1200 gives a ratio of 0 or 1, which
                // reports 0.
                val ratio = it.maxAmplitude.div(BASE)
                val db = if (ratio > 1) (20 * log10(ratio.toDouble())).toInt() else 0
                onDbListener(db)
                // The loop stops by itself once the recorder is null or isRecording is false.
                mHandler.postDelayed(mUpdateRunnable, SPACE)
            }
        }
    }
}
