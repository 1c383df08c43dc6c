/*
 * Runs a hold-to-record voice screen for three entry modes (register, guest, edit), chosen from
 * the fragment arguments. It also shows a random prompt phrase from a string array. Pressing the
 * ripple view calls the listener's onStart, which resets the counters, starts VoiceRecorder and
 * launches a coroutine that advances recordCount once per second. Releasing it calls onFinish,
 * which stops the recorder and the job and then checks duration and loudness before onRecordFinish
 * runs. The ripple view's isEnabled doubles as the microphone-permission flag that both callbacks
 * and the permission dialog read and set.
 */
package app.login

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.api.ActivityConstants
import app.dialog.BookingDialog
import app.list.BaseFragment2
import com.valtemex.melody.R
import com.valtemex.melody.utils.extension.doRotation
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.utils.media.voice.VoiceRecorder
import com.valtemex.melody.utils.permission.PermissionUtil
import com.valtemex.melody.utils.tracking.TrackingEvent
import com.valtemex.melody.utils.tracking.TrackingHelper
import com.valtemex.melody.utils.tracking.TrackingKey
import com.valtemex.melody.utils.tracking.TrackingSource
import com.valtemex.melody.utils.tracking.TrackingType
import com.valtemex.melody.weiget.RipperWaveView
import com.valtemex.melody.weiget.TitleBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.random.Random

class VoiceRecordFragment : BaseFragment2() {

    // 0 = register, 1 = guest, 2 = edit
    var mFrom = 0

    /**
     * Tracking source sent with the impression and click events: EDIT when opened from edit,
     * otherwise LOGIN.
     */
    var mFromString: String = TrackingSource.UNKNOWN
    //是否录制的时间不够
    private val MIN_TIME = 3 * 1000
    /**
     * The loop stops once recordCount * 1000 reaches this, so recording ends after 10 whole
     * seconds (9000 < 9500, 10000 >= 9500).
     */
    private val MAX_TIME = 9500
    //当前的录制的时间
    var recordCount = 0
    //db 的分贝
    private val MIN_DB = 3
    //能让db 检测的次数
    private var totalAvailableDb = 0

    /**
     * Ticking job from startRecording; cancelled on release and in onDestroyView so the counter
     * stops advancing.
     */
    var mRecordJob: Job? = null

    /**
     * Assigned in onFragmentCreated before the refresh click listener that reads it can be set.
     */
    private lateinit var mGoldenArray: Array<String>

    private var mIndex = 0


    override fun getLayoutId(): Int {
        return R.layout.activity_voice_record
    }

    /**
     * Called only from onFinish, and only when the recording is both long enough and loud enough;
     * the default does nothing.
     */
    var onRecordFinish: () -> Unit = {}

    //是否录的时间够
    fun isRecordLongEnough(): Boolean {
        // Seconds are compared in milliseconds, e.g. recordCount 3 gives 3000 >= 3000 (true),
        // while 2 gives 2000 (false).
        return recordCount * 1000 >= MIN_TIME
    }

    override fun getPageName(): String {
        return "VoiceRecordActivity"
    }


    override fun onFragmentCreated(savedInstanceState: Bundle?) {
        requireView().findViewById<ImageView>(R.id.iv_page_back).imageTintList =
            ColorStateList.valueOf(Color.WHITE)
        val ripper = requireView().findViewById<RipperWaveView>(R.id.ripper_wave_view)
        ripper.setListener(progressListener)
        // Starts disabled; it is enabled below if RECORD_AUDIO is already granted, or later by the
        // permission dialog callback.
        ripper.isEnabled =
            false //like a flag ,false mean should requear mic permission ,true mean every thing is ready

        mGoldenArray = resources.getStringArray(R.array.golden_word)
        requireView().findViewById<TextView>(R.id.tv_golden_word).text =
            pickGoldenWord(null, mGoldenArray)

        // Passing the shown text lets pickGoldenWord avoid repeating the current phrase.
        requireView().findViewById<FrameLayout>(R.id.fl_golden_content).setOnSingleClickListener {
            requireView().findViewById<ImageView>(R.id.iv_golden_refresh).doRotation()
            val goldenText = requireView().findViewById<TextView>(R.id.tv_golden_word).text.toString()
            requireView().findViewById<TextView>(R.id.tv_golden_word).text =
                pickGoldenWord(goldenText, mGoldenArray)
        }


        // When arguments is null, both values are null, so mFrom falls to 0 and the source to
        // LOGIN.
        val fromRegister =
            arguments?.getInt(ActivityConstants.ArgKeys2.KEY_FROM, ActivityConstants.ArgKeys2.FROM_LOGIN)
        val from = arguments?.getInt(ActivityConstants.ArgKeys2.KEY_LOGIN_TYPE, 0)
        // Edit takes priority over login type, e.g. FROM_EDIT with login type 2 still yields 2;
        // login type 2 alone yields 1.
        mFrom = when {
            fromRegister == ActivityConstants.ArgKeys2.FROM_EDIT -> 2
            from == 2 -> 1
            else -> 0
        }
        mFromString = if (fromRegister == ActivityConstants.ArgKeys2.FROM_EDIT) {
            TrackingSource.EDIT
        } else {
            TrackingSource.LOGIN
        }
        trackRecordPageImpression(mFromString)
        when (mFrom) {
            0 -> {
                requireView().findViewById<TitleBar>(R.id.title_bar).applyDefaultStyle()
                requireView().findViewById<TextView>(R.id.tv_title).text =
                    getString(R.string.check_sex_and_get_avatar)
                requireView().findViewById<TextView>(R.id.tv_desc).text =
                    getString(R.string.with_record_desc)
            }
            1 -> {
                requireView().findViewById<TitleBar>(R.id.title_bar).applyDefaultStyle()
                requireView().findViewById<TextView>(R.id.tv_title).text =
                    getString(R.string.guest_check_sex_and_get_avatar)
                requireView().findViewById<TextView>(R.id.tv_desc).text =
                    getString(R.string.guest_with_record_desc)
            }
            2 -> {
                requireView().findViewById<TitleBar>(R.id.title_bar)
                    .setBackGroundColor(R.color.title_bg_change_avatar)
                requireView().findViewById<TextView>(R.id.tv_title).text =
                    getString(R.string.edit_check_sex_and_get_avatar)
                requireView().findViewById<TextView>(R.id.tv_desc).text =
                    getString(R.string.edit_with_record_desc)
            }
        }
        val context = requireContext()
        if (PermissionUtil.hasPermissions(context, Manifest.permission.RECORD_AUDIO)) {
            requireView().findViewById<RipperWaveView>(R.id.ripper_wave_view).isEnabled = true
        } else {
            // Without permission, the hint asks for a tap; the tap reaches onFinish, which opens
            // the permission dialog.
            requireView().findViewById<TextView>(R.id.tv_record_desc).text =
                getString(R.string.click_to_give_permission)
        }
    }

    private val progressListener: RipperWaveView.Listener = object : RipperWaveView.Listener {
        override fun onStart() {
            val rippe = requireView().findViewById<RipperWaveView>(R.id.ripper_wave_view)
            // A press without permission does nothing here; onFinish handles the release instead.
            if (!rippe.isEnabled) return
            totalAvailableDb = 0
            recordCount = 0
            requireView().findViewById<View>(R.id.v_cover).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_record_desc)
                .setTextColor(Color.WHITE)
            VoiceRecorder.init()
            // The listener is set before recording starts so that samples from the first moment
            // are counted; each sample above MIN_DB adds one.
            VoiceRecorder.onDbListener = { db ->
                if (db > MIN_DB) totalAvailableDb++
            }
            // A throw from the recorder is only logged, and the wave animation still starts, so
            // the release still goes through onFinish.
            try {
                startRecording()
            } catch (e: Throwable) {
                TrendLog.e("chao", "voice error is:" + e.message)
            }
            rippe.startWave()
        }

        override fun onFinish() {
            // Tracked on every release, before the permission check, so taps made without
            // permission are also counted.
            trackVoiceButtonClick(mFromString)
            val rippe = requireView().findViewById<RipperWaveView>(R.id.ripper_wave_view)
            if (!rippe.isEnabled) {
                showPermissionDialog()
                return
            }
            // The loop may already have stopped the recorder at MAX_TIME, so stop is called only
            // while it is still running.
            if (VoiceRecorder.isRecording) {
                VoiceRecorder.stopRecord()
            }
            requireView().findViewById<View>(R.id.v_cover).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_record_desc)
                .setTextColor(resources.getColor(R.color.black_50alpha))
            val desc = requireView().findViewById<TextView>(R.id.tv_record_desc)
            desc.text = getString(R.string.voice_record_desc)
            mRecordJob?.cancel()
            rippe.stopWave()
            if (isRecordLongEnough()) {
                // recordCount is at least 3 here, so the division is defined; e.g. 5 seconds with
                // 4 loud samples gives 0.8 and is rejected, while 5 or more passes.
                if (totalAvailableDb / recordCount.toFloat() < 1) {
                    showToast(getString(R.string.db_not_enough))
                    return
                }
                onRecordFinish()
            } else {
                desc.text = getString(R.string.record_time_too_short)
            }
        }
    }

    private fun showPermissionDialog() {
        val dialog = BookingDialog()
        // Confirm leads to the system permission request, and a grant enables the ripple view for
        // the next press; cancel only records a tracking event with value 0.
        dialog.setOnConfirm { isOk: Boolean ->
            if (isOk) {
                val context = requireActivity()
                PermissionUtil.requestMicPermissionWithOutConfirm(
                    context, mFromString
                ) { isGrand: Boolean ->
                    if (isGrand) {
                        val desc = requireView().findViewById<TextView>(
                            R.id.tv_record_desc
                        )
                        desc.text = resources.getString(
                            R.string.voice_record_desc
                        )
                        val wave = requireView().findViewById<RipperWaveView>(
                            R.id.ripper_wave_view
                        )
                        wave.isEnabled = true
                    } else {
                        showToast(getString(R.string.mic_permission_wave_err))
                    }
                }
            } else {
                PermissionUtil.trackingLoginMicPermission(
                    TrackingEvent.CLICK_MIC_CUSTOM_PERMISSION, TrackingSource.LOGIN, 0
                )
            }
        }
        dialog.setTitle(getString(R.string.mic_permission_wave_det))
        dialog.setMessage(getString(R.string.mic_permission_wave_desc))
        dialog.setConfirmText(getString(R.string.mic_permission_okk_and_test))
        dialog.setCancelText(getString(R.string.mic_permission_cancel))
        dialog.setCanceledOnTouchOutside(false)
        // showNow adds the dialog immediately rather than on a later commit.
        dialog.showNow(childFragmentManager, "")
    }

    /**
     * 开始录音
     */
    private fun startRecording() {
        // On failure no job is launched, so recordCount stays 0 and onFinish reports the recording
        // as too short.
        if (VoiceRecorder.startRecord().not()) {
            showToast(getString(R.string.record_fail))
            return
        }
        recordCount = 0
        requireView().findViewById<TextView>(R.id.tv_record_desc).text =
            getString(R.string.voice_recording, recordCount)
        // Counting happens off the main thread; every view update is posted back with
        // launch(Dispatchers.Main).
        mRecordJob = GlobalScope.launch {
            while (true) {
                // The limit is checked before the next one-second wait, so the final second is
                // counted before the stop is posted.
                if (recordCount * 1000 >= MAX_TIME) {
                    launch(Dispatchers.Main) {
                        VoiceRecorder.stopRecord()
                        requireView().findViewById<TextView>(R.id.tv_record_desc).text =
                            getString(R.string.record_finish)
                    }
                    break
                }
                // One hundred 10 ms delays make up roughly one second for each count.
                repeat(100) { delay(10) }
                recordCount++
                launch(Dispatchers.Main) {
                    requireView().findViewById<TextView>(R.id.tv_record_desc).text =
                        getString(R.string.voice_recording, recordCount)
                }
            }
        }
    }

    private fun trackVoiceButtonClick(source: String) {
        TrackingHelper.event(TrackingEvent.CLICK_VOICE_BUTTON_IN_VP)
            .with(TrackingType.UM)
            .addParams(TrackingKey.SOURCE, source)
            .track()
    }

    private fun trackRecordPageImpression(source: String) {
        TrackingHelper.event(TrackingEvent.IMP_VOICE_REC_PAGE)
            .with(TrackingType.UM)
            .addParams(TrackingKey.SOURCE, source)
            .track()
    }

    /**
     * Only an OK result that carries data is passed up to the host activity before the page
     * closes; other results are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            requireActivity().setResult(Activity.RESULT_OK, data)
            finishPage()
        }
    }

    private fun pickGoldenWord(strBefore: String?, strArr: Array<String>): String {
        // The random index is drawn from 0 up to size - 2, because the upper bound of nextInt is
        // exclusive.
        var index = Random.nextInt(0, strArr.size - 1)
        val lastIndex = strArr.size - 1
        if (strBefore != null) {
            // A repeat of the previous phrase moves to the next index, wrapping from the last
            // index back to 0; e.g. a match at index 2 becomes 3.
            if (strArr[index] == strBefore) {
                index = if (index == lastIndex) 0 else index + 1
            }
        }
        return strArr[index]
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroyView() {
        // Cancelling the parent job also cancels its queued main-thread children, so none of them
        // calls requireView after the view is gone.
        mRecordJob?.cancel()
        // The cancelled loop no longer stops the recorder at the time limit, so it stops here.
        if (VoiceRecorder.isRecording) VoiceRecorder.stopRecord()
        super.onDestroyView()
    }
}
