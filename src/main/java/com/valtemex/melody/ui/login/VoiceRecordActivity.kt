/*
 * Shows a random phrase from a string array and records the user's voice while the user uses the
 * ripple wave view, then hands off to VoiceUploadActivity. The wave view's listener drives the
 * flow: onStart resets the counters, registers a loudness callback and starts the recorder and a
 * coroutine that counts whole seconds up to ten. onFinish stops everything and checks two things:
 * that at least three seconds were counted, and that there was on average at least one loud sample
 * per second. onResume requests microphone permission and enables or disables the wave view, and
 * both listener methods check that flag first.
 */
package com.valtemex.melody.ui.login

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import app.api.ActivityConstants
import com.valtemex.melody.R
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.permission.PermissionUtil
import com.valtemex.melody.utils.tracking.TrackingSource
import com.valtemex.melody.utils.extension.doRotation
import com.valtemex.melody.utils.extension.fitStatusBar
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.media.voice.VoiceRecorder
import com.valtemex.melody.weiget.RipperWaveView
import kotlinx.android.synthetic.main.activity_voice_record.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.random.Random

class VoiceRecordActivity : BaseActivity() {

    private var mIndex = 0
    /**
     * Milliseconds, compared against recordCount * 1000, so recording stops after ten counted
     * seconds.
     */
    private val MAX_TIME = 10 * 1000
    private val MIN_TIME = 3 * 1000

    /**
     * A value passed to onDbListener must be strictly greater than this to count as a loud sample.
     */
    private val MIN_DB = 3
    /**
     * Mode 0, 1 or 2, set in doInit. It selects the texts shown, the tracking source used in
     * onResume and the KEY_LOGIN_TYPE extra sent onward.
     */
    var mFrom = 0

    private lateinit var mGoldenArray: Array<String>
    /**
     * Number of loud samples in the current recording. It is reset in onStart and read in
     * onFinish.
     */
    private var totalAvailableDb = 0

    /**
     * The counting coroutine, cancelled in onFinish.
     */
    var mRecordJob: Job? = null

    /**
     * Whole seconds recorded so far. The coroutine increments it off the main thread.
     */
    var recordCount = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_voice_record
    }

    override fun isTitleBarVisible(): Boolean {
        return true
    }

    // Picks a random word; if it equals strBefore, takes the next one (wrapping to the first).
    private fun randomOtherWord(strBefore: String?, strArr: Array<String>): String {
        val length = strArr.size
        if (strBefore == null) {
            return strArr[Random.nextInt(0, length)]
        }

        // With five words, if index 4 matches strBefore the result wraps to index 0. With a
        // single-word array, the same word comes back.
        val ret = Random.nextInt(0, length)
        return strArr[if (strArr[ret] == strBefore) {
            if (ret != length - 1) {
                ret + 1
            } else {
                0
            }
        } else ret]
    }

    private fun startRecording() {
        if (!VoiceRecorder.startRecord()) {
            showToast(getString(R.string.record_fail))
        } else {
            recordCount = 0
            tv_record_desc.text = getString(R.string.voice_recording, recordCount)
            // Each pass waits about one second (100 × 10 ms) and then increments the count. The
            // text updates are posted to Dispatchers.Main because this loop does not run on the
            // main thread.
            mRecordJob = GlobalScope.launch {
                // After the tenth increment, 10 * 1000 is not less than 10000, so the loop ends.
                // The recorder is then stopped without the user acting.
                while (recordCount * 1000 < MAX_TIME) {
                    for (i in 0 until 100) {
                        delay(10)
                    }
                    recordCount++
                    GlobalScope.launch(Dispatchers.Main) {
                        tv_record_desc.text = getString(R.string.voice_recording, recordCount)
                    }
                }

                GlobalScope.launch(Dispatchers.Main) {
                    VoiceRecorder.stopRecord()
                    tv_record_desc.text = getString(R.string.record_finish)
                }
            }
        }
    }

    fun isRecordLongEnough(): Boolean {
        // Needs recordCount ≥ 3, meaning three full seconds were counted before onFinish.
        return recordCount * 1000 >= MIN_TIME
    }

    override fun doInit() {
        setFitSystemForTheme(false)

        title_bar.fitStatusBar()
        ripper_wave_view.setListener(progressListener)
        // Starts disabled until the permission callback in onResume enables it, so the listener
        // ignores touches until then.
        ripper_wave_view.isEnabled = false
        mGoldenArray = resources.getStringArray(R.array.golden_word)
        tv_golden_word.text = randomOtherWord(null, mGoldenArray)
        // Spins the refresh icon and replaces the current phrase with a different one from the
        // array.
        fl_golden_content.setOnSingleClickListener {
            iv_golden_refresh.doRotation()
            val strNow = tv_golden_word.text.toString()
            tv_golden_word.text = randomOtherWord(strNow, mGoldenArray)
        }

        // KEY_FROM is checked first, so FROM_EDIT gives mode 2 whatever
        // KEY_LOGIN_TYPE holds. A KEY_LOGIN_TYPE value of 2 gives mode 1, and anything else
        // gives mode 0.
        mFrom = if (intent.getIntExtra(ActivityConstants.KEY_FROM, ActivityConstants.FROM_LOGIN) == ActivityConstants.FROM_EDIT) {
            2
        } else if (intent.getIntExtra(ActivityConstants.KEY_LOGIN_TYPE, 0) == 2) {
            1
        } else {
            0
        }

        when (mFrom) {
            0 -> {
                title_bar.applyDefaultStyle()
                tv_title.text = getString(R.string.check_sex_and_get_avatar)
                tv_desc.text = getString(R.string.with_record_desc)
            }

            1 -> {
                title_bar.applyDefaultStyle()
                tv_title.text = getString(R.string.guest_check_sex_and_get_avatar)
                tv_desc.text = getString(R.string.guest_with_record_desc)
            }

            2 -> {
                title_bar.setBackGroundColor(R.color.title_bg_change_avatar)
                tv_title.text = getString(R.string.edit_check_sex_and_get_avatar)
                tv_desc.text = getString(R.string.edit_with_record_desc)
            }

        }
    }

    private val progressListener = object : RipperWaveView.Listener {

        override fun onStart() {
            if (!ripper_wave_view.isEnabled) {
                return
            }
            totalAvailableDb = 0
            // Both counters are reset before startRecording, because the average computed in
            // onFinish divides one by the other.
            recordCount = 0
            v_cover.visibility = View.VISIBLE
            tv_record_desc.setTextColor(Color.WHITE)
            // The recorder is initialised and the loudness callback is attached before recording
            // starts, so no early sample is missed.
            VoiceRecorder.init()
            // Counts samples loud enough to be considered voice
            VoiceRecorder.onDbListener = {
                if (it > MIN_DB) {
                    totalAvailableDb++
                }
            }
            startRecording()
            ripper_wave_view.startWave()

        }

        override fun onFinish() {
            if (!ripper_wave_view.isEnabled) {
                showToast(getString(R.string.please_give_permission))
                return
            }

            // The coroutine may already have stopped the recorder at ten seconds, so it is stopped
            // here only if still running.
            if (VoiceRecorder.isRecording) {
                VoiceRecorder.stopRecord()
            }

            v_cover.visibility = View.GONE
            tv_record_desc.setTextColor(resources.getColor(R.color.black_50alpha))
            tv_record_desc.text = getString(R.string.voice_record_desc)
            // Cancelling the coroutine stops recordCount from changing while it is read below.
            mRecordJob?.cancel()
            ripper_wave_view.stopWave()

            if (isRecordLongEnough()) {
                // recordCount is at least 3 here, so the division is defined. For example, 3 loud
                // samples over 4 seconds gives 0.75, which is rejected; 8 over 4 gives 2, which
                // continues.
                val avgDb: Float = totalAvailableDb.toFloat() / recordCount
                if (avgDb < 1) {
                    showToast(getString(R.string.db_not_enough))
                } else {
                    val intent = Intent(this@VoiceRecordActivity, VoiceUploadActivity::class.java)
                    // Forwards the KEY_FROM value received, defaulting to FROM_LOGIN.
                    intent.putExtra(ActivityConstants.KEY_FROM, getIntent().getIntExtra(ActivityConstants.KEY_FROM, ActivityConstants.FROM_LOGIN))
                    // This passes on the mode computed here (0, 1 or 2), not the raw
                    // KEY_LOGIN_TYPE value that was received.
                    intent.putExtra(ActivityConstants.KEY_LOGIN_TYPE, mFrom)
                    // The request code is not checked in onActivityResult, so any result from this
                    // launch is handled there.
                    startActivityForResult(intent, 0)
                }
            } else {
                tv_record_desc.text = getString(R.string.record_time_too_short)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result with data is passed back and closes this screen. Otherwise the user
        // stays here and can record again.
        if (resultCode == Activity.RESULT_OK && data != null) {
            setResult(Activity.RESULT_OK, data)
            finishAfterTransition()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the wave view is disabled again if permission was withdrawn
        // while the screen was paused. Mode 2 reports TrackingSource.EDIT.
        PermissionUtil.requestMicPermission(this, if (mFrom == 2) TrackingSource.EDIT else TrackingSource.LOGIN) {
            if (!it) {
                ripper_wave_view.isEnabled = false
                showToast(getString(R.string.please_give_permission))
            } else {
                ripper_wave_view.isEnabled = true
            }
        }
    }

}
