/*
 * Hold-to-talk voice recorder panel: pressing ll_press starts VoiceRecorder and a once-per-second
 * counter, dragging up into the cancel zone marks the take as canceled, and releasing stops it and
 * reports the duration through onFinishRecord. A GlobalScope countdown coroutine advances
 * mRecordingTime and widens the background bar. From 50 s on it shows the seconds left, and at 60
 * s it ends the take itself and sets isLongPressFinish so the following release is ignored.
 * isRecoding, isCanceling and mRecordingTime are shared between the touch handler and the
 * countdown. Each end path calls finishRecording before resetRecordingView, because the reset
 * clears the values the finish reads. An optional reply target fills a preview of the comment
 * being answered and changes the button text.
 */
package app.detail.post

import android.Manifest
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import app.list.BaseFragment2
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.CommentsBean
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.DisplayUtil
import com.valtemex.melody.utils.extension.hide
import com.valtemex.melody.utils.extension.hideInBottom
import com.valtemex.melody.utils.extension.loadAvatar
import com.valtemex.melody.utils.extension.show
import com.valtemex.melody.utils.extension.showInBottom
import com.valtemex.melody.utils.extension.showSnackBar
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.setOnSingleClickListenerWithAnim
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.utils.media.voice.VoiceRecorder
import com.valtemex.melody.utils.permission.PermissionUtil
import com.valtemex.melody.weiget.voice.VoiceRecordButton
import kotlinx.android.synthetic.main.layout_voice_recorder.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.valtemex.melody.utils.DensityFloatUtils

class VoiceRecorderFragment : BaseFragment2() {
    /**
     * 最小录制时间
     */
    val MIN_RECORD_TIME = 1 * 1000

    /**
     * 最大录制时间
     */
    val MAX_RECORD_TIME = 60 * 1000

    /**
     * 显现最后提醒时间
     */
    val SHOW_NOTIFY_TIME = 50 * 1000

    /**
     * 是否正在录制
     */
    var isRecoding = false

    /**
     * 录制的时长
     */
    private var mRecordingTime = 0L


    /**
     * Coroutine that ticks mRecordingTime; started on ACTION_DOWN once the recorder starts,
     * canceled on release and in onDestroyView.
     */
    private var mCountDownJob: Job? = null

    /**
     * Pixel budget for the background bar's growth, set in onActivityCreated;
     * animateBackgroundWidth adds a quarter of one sixtieth of it per second.
     */
    private var mMaxExpandWidth = 0

    /** 正在取消录制 */
    private var isCanceling = false

    /**
     * Holds only the latest per-second width animation, so canceling it stops the one currently
     * running.
     */
    private var mAnimator: ValueAnimator? = null

    /**
     * Set when the countdown ended the take at the maximum time; the next ACTION_UP or
     * ACTION_CANCEL clears it and does nothing else, so the take is not stopped and reported
     * twice.
     */
    private var isLongPressFinish = false

    /**
     * Comment being replied to, or null when not replying; while set, the fake content preview is
     * hidden during recording and shown again afterwards.
     */
    private var mReplyCommentsBean: CommentsBean? = null

    private val TAG = VoiceRecorderFragment::class.java.simpleName

    var btnText: String = ""
        set(value) {
            field = value
            // tv_press may not exist yet if this is set before the view is created; the value is
            // still kept in the field.
            tv_press?.text = value
        }

    /**
     * 键盘感点击事件
     */
    var onKeyboardBtnClick: () -> Unit = {}

    /**
     * 回复取消事件
     */
    var onReplyCancel: () -> Unit = {}

    /**
     * 录制完成
     */
    var onFinishRecord: (duration: Long) -> Unit = {}

    /**
     * 放大取消图标
     */
    private fun enlargeCancelIcon() {
        iv_cancel.setImageResource(R.mipmap.icon_voice_recorder_cancel_white)
        // A 1.2 scale marks the icon as active while the finger is in the cancel zone;
        // resetCancelIcon returns it to 1.0.
        iv_cancel.scaleX = 1.2f
        iv_cancel.scaleY = 1.2f
    }

    /**
     * 重置取消图标
     */
    private fun resetCancelIcon() {
        iv_cancel.setImageResource(R.mipmap.icon_voice_recorder_cancel)
        iv_cancel.scaleX = 1.0f
        iv_cancel.scaleY = 1.0f
    }

    /**
     * 取消倒计时
     */
    private fun cancelCountDown() {
        // Cancellation takes effect at the loop's next delay, and the posted Main blocks are
        // children of this job, so neither further ticks nor the automatic finish run.
        mCountDownJob?.cancel()
    }

    /**
     * 动画Width
     */
    private fun animateBackgroundWidth() {
        val originalWidth = iv_9_bg.layoutParams.width
        // Integer division: with a budget of 1440, 1440 / 60 / 4 = 6 px per second, so 60 seconds
        // add a quarter of the budget; the start is the current width, so growth accumulates tick
        // after tick.
        val expandWidth = iv_9_bg.layoutParams.width + mMaxExpandWidth / 60 / 4
        mAnimator = ValueAnimator.ofInt(originalWidth, expandWidth).apply {
            // One second matches the countdown tick, so the bar grows at a steady rate.
            duration = 1000
            interpolator = LinearInterpolator()

            addUpdateListener { valueAnimator ->
                val layoutParams = iv_9_bg.layoutParams
                layoutParams.width = valueAnimator.animatedValue as Int
                // Changing layoutParams.width alone does not re-measure the view; requestLayout
                // applies it on each frame.
                iv_9_bg.requestLayout()
            }
            start()
        }
    }

    /**
     * 录制结束
     */
    private fun finishRecording() {
        // The recorder is stopped on every path, including canceled and too-short takes.
        VoiceRecorder.stopRecord()
        if (!isCanceling) {
            // mRecordingTime counts only whole ticks: a release at 0.9 s leaves 0 and is rejected,
            // while a release at 1.5 s gives 1000 and passes because the check is strictly less
            // than.
            if (mRecordingTime < MIN_RECORD_TIME) {
                (requireActivity() as BaseActivity).showSnackBar(getString(R.string.record_time_too_short), true, true)
                TrendLog.i(TAG, "录音时间过短")
                return
            }
            TrendLog.i(TAG, "录音完成")
            // Duration in milliseconds, always a multiple of 1000.
            onFinishRecord(mRecordingTime)
        } else {
            TrendLog.i(TAG, "取消录音")
        }
    }

    /**
     * 隐藏录制试图
     */
    private fun hideRecordingView(onEnd: () -> Unit) {
        vrb.hide(goneInEnd = true)
        voice_container.hide(goneInEnd = true)
        vrb.hideInBottom(goneInEnd = true)
        v_bg.hide(goneInEnd = true)
        iv_cancel.hide(goneInEnd = true)

        tv_desc2.visibility = View.GONE
        tv_desc.visibility = View.GONE

        // onEnd, which callers use to clear isRecoding, runs on the main thread 300 ms later, so a
        // new press during the hide animation is refused by ACTION_DOWN.
        GlobalScope.launch {
            delay(300)
            GlobalScope.launch(Dispatchers.Main) {
                onEnd()
            }
        }
        if (mReplyCommentsBean != null) {
            fl_item_topic_fake_content.show()
        }
    }



    /**
     * 更新页面内容
     */
    private fun updatePostContent() {
        // Requires mReplyCommentsBean to be set; updateReplyTarget calls this right after
        // assigning it.
        iv_post_header.loadAvatar(mReplyCommentsBean!!.user.avatar)
        var content = ""
        var contentHolder = ""
        // With no rich body and empty content, the when below falls through to else and still
        // shows content.
        if (mReplyCommentsBean!!.richContentBody == null && !mReplyCommentsBean?.content.isNullOrEmpty()) {
            content = mReplyCommentsBean?.content ?: ""
            tv_post_content.text = content
            return
        }
        when {
            // Type 0 is text plus an image label when images exist; types 1 to 4 show typeText,
            // with 2 adding the image label and 3 and 4 the audio label; any other type shows
            // content.
            mReplyCommentsBean?.richContentBody?.type == 0 -> {
                content = mReplyCommentsBean?.richContentBody?.text ?: ""
                if (!mReplyCommentsBean?.richContentBody?.images.isNullOrEmpty()) {
                    content += context?.getString(R.string.image_text)
                }
            }

            mReplyCommentsBean?.richContentBody?.type == 1 -> {
                content = mReplyCommentsBean?.richContentBody?.typeText ?: ""
            }

            mReplyCommentsBean?.richContentBody?.type == 2 -> {
                content = mReplyCommentsBean?.richContentBody?.typeText ?: ""
                content += context?.getString(R.string.image_text)
            }

            mReplyCommentsBean?.richContentBody?.type == 3 -> {
                content = mReplyCommentsBean?.richContentBody?.typeText ?: ""
                content += context?.getString(R.string.audio)
            }

            mReplyCommentsBean?.richContentBody?.type == 4 -> {
                content = mReplyCommentsBean?.richContentBody?.typeText ?: ""
                content += context?.getString(R.string.audio)
            }

            else -> {
                content = mReplyCommentsBean?.content ?: ""
            }
        }
        contentHolder = content
        tv_post_content.text = contentHolder
    }

    /**
     * 是否在取消区域内
     */
    private fun isInCancelZone(event: MotionEvent): Boolean {
        // event.y is measured from ll_press's own top, so moving above the button gives negative
        // values; the finger is in the cancel zone whenever it is higher than vrb's offset below
        // ll_voice_content.
        val totalHeight = vrb.y - ll_voice_content.y
        return if (event.y < totalHeight) {
            true
        } else {
            false
        }
    }

    /**
     * 重置录制试图
     */
    private fun resetRecordingView() {
        // Must run after finishRecording, which reads isCanceling and mRecordingTime before they
        // are cleared here.
        isCanceling = false
        resetCancelIcon()

        mRecordingTime = 0
        tv_desc.visibility = View.GONE
        vumeter.visibility = View.VISIBLE
        tv_desc2.visibility = View.GONE
        tv_count_down_last.visibility = View.GONE
        tv_record_title.visibility = View.VISIBLE

        (vrb as VoiceRecordButton).setShowCanceling(false)
        // Restores the width grown by animateBackgroundWidth and the purple gradient that the
        // last-seconds warning or the cancel zone replaced with red.
        iv_9_bg.layoutParams.width = resources.getDimension(R.dimen.record_bg_init_width).toInt()
        iv_9_bg.requestLayout()
        iv_9_bg.background = GradientDrawable().apply {
            colors = intArrayOf(Color.parseColor("#4829FF"), Color.parseColor("#B372FF"))
            orientation = GradientDrawable.Orientation.LEFT_RIGHT
            cornerRadius = DensityFloatUtils.dp(16f)
        }
    }

    /**
     * 展示录制界面
     */
    private fun showRecordingUi() {
        vrb.show()
        tv_desc2.show()
        voice_container.show()
        vrb.showInBottom(originY = resources.getDimension(R.dimen.voice_recorder_height_137).toInt())
        v_bg.show()
        iv_cancel.show()
        // Level callbacks below 3 stop the meter animation, so silence shows a still meter;
        // onDestroyView replaces this listener.
        VoiceRecorder.onDbListener = {
            if (it < 3) {
                vumeter.stop(true)
            } else {
                vumeter.start(true)
            }
        }
        if (mReplyCommentsBean != null) {
            fl_item_topic_fake_content.hide()
        }
    }

    /**
     * 点击开始倒计时
     */
    private fun startCountDown() {
        // Runs off the main thread. Ticks land at 1 s, 2 s and so on up to 60 s, each adding 1000
        // and posting UI work to Main. The check after posting breaks at 60000, and the finish
        // block runs after that.
        mCountDownJob = GlobalScope.launch {
            if (mRecordingTime < MAX_RECORD_TIME) {
                delay(1000)
                while (true) {
                    mRecordingTime += 1000
                    launch(Dispatchers.Main) {
                        animateBackgroundWidth()
                        if (mRecordingTime >= SHOW_NOTIFY_TIME) {
                            // Seconds left: 10 at 50000, 1 at 59000, and 0 on the last tick just
                            // before the finish.
                            val lastTime = (MAX_RECORD_TIME - mRecordingTime) / 1000
                            tv_count_down_last.visibility = View.VISIBLE
                            @Suppress("DEPRECATION")
                            tv_count_down_last.text = getString(R.string.finish_record, lastTime)
                            iv_9_bg.background = GradientDrawable().apply {
                                setColor(ColorStateList.valueOf(resources.getColor(R.color.red_FF5C5C)))
                                orientation = GradientDrawable.Orientation.LEFT_RIGHT
                                cornerRadius = DensityFloatUtils.dp(16f)
                            }
                            tv_record_title.visibility = View.GONE
                            vumeter.visibility = View.GONE
                        }
                    }
                    if (mRecordingTime >= MAX_RECORD_TIME) {
                        break
                    }
                    delay(1000)
                }
            }
            // Here the finger may still be down, so isLongPressFinish tells the touch handler to
            // ignore the coming release.
            launch(Dispatchers.Main) {
                hideRecordingView { isRecoding = false }
                finishRecording()
                resetRecordingView()
                isLongPressFinish = true
            }
        }
    }

    /**
     * 更新回复目标
     */
    @SuppressLint("SetTextI18n")
    fun updateReplyTarget(show: Boolean, it: CommentsBean? = null) {
        if (show && it != null) {
            fl_item_topic_fake_content.visibility = View.VISIBLE
            mReplyCommentsBean = it
            updatePostContent()
            // Nicknames longer than 4 characters are cut, e.g. "abcdefg" becomes "abcd...".
            val nickname = if (it.user.nickname.length > 4) {
                "${it.user.nickname.substring(0, 4)}..."
            } else {
                it.user.nickname
            }
            tv_press.text = "${resources.getString(R.string.press_to_talk2)}，${resources.getString(R.string.reply, nickname)}"
        } else {
            tv_press.text = resources.getString(R.string.press_to_talk)
            fl_item_topic_fake_content.visibility = View.GONE
            // Clearing the target means later recordings no longer toggle the preview.
            mReplyCommentsBean = null
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (mainColor != 0) {
            applyMainColor(mainColor)
        }
        iv_9_bg.background = GradientDrawable().apply {
            colors = intArrayOf(Color.parseColor("#4829FF"), Color.parseColor("#B372FF"))
            orientation = GradientDrawable.Orientation.LEFT_RIGHT
            cornerRadius = DensityFloatUtils.dp(16f)
        }
        // Screen height minus the bar's initial width and two edge paddings gives the budget
        // animateBackgroundWidth spends.
        mMaxExpandWidth = (DisplayUtil.getScreenHeight(requireContext()) - resources.getDimension(R.dimen.record_bg_init_width) - 2 * resources.getDimension(R.dimen.home_padding_edge_28)).toInt()

        iv_btn_keyboard_in_voice.setOnSingleClickListenerWithAnim {
            onKeyboardBtnClick()
        }

        ll_press.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // A second press while a take or its 300 ms hide is still active is refused.
                    if (isRecoding) {
                        return@setOnTouchListener false
                    }
                    if (PermissionUtil.hasPermissions(requireActivity(), Manifest.permission.RECORD_AUDIO)) {
                        isRecoding = true
                    } else {
                        // Without mic permission the press is consumed after requesting it and no
                        // recording starts, so the user must press again.
                        PermissionUtil.requestMicPermission(this) {}
                        return@setOnTouchListener true
                    }
                    showRecordingUi()
                    // If the recorder fails to start, no countdown runs and mRecordingTime stays
                    // 0, so the release is logged as canceled or rejected as too short.
                    if (VoiceRecorder.startRecord()) {
                        startCountDown()
                    }
                    true
                }

                MotionEvent.ACTION_MOVE -> {
                    // Each move re-evaluates the zone, so sliding back out undoes the cancel
                    // state; only the state at release decides.
                    if (isInCancelZone(event)) {
                        enlargeCancelIcon()
                        iv_9_bg.background = GradientDrawable().apply {
                            setColor(ColorStateList.valueOf(resources.getColor(R.color.red_FF5C5C)))
                            cornerRadius = DensityFloatUtils.dp(16f)
                        }
                        (vrb as VoiceRecordButton).setShowCanceling(true)
                        tv_desc.visibility = View.VISIBLE
                        tv_desc2.visibility = View.GONE
                        isCanceling = true
                    } else {
                        resetCancelIcon()
                        iv_9_bg.background = GradientDrawable().apply {
                            colors = intArrayOf(Color.parseColor("#4829FF"), Color.parseColor("#B372FF"))
                            orientation = GradientDrawable.Orientation.LEFT_RIGHT
                            cornerRadius = DensityFloatUtils.dp(16f)
                        }
                        (vrb as VoiceRecordButton).setShowCanceling(false)
                        tv_desc.visibility = View.GONE
                        tv_desc2.visibility = View.VISIBLE
                        isCanceling = false
                    }
                    true
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (isLongPressFinish) {
                        isLongPressFinish = false
                        return@setOnTouchListener false
                    }
                    // The animator and countdown are stopped first, so no width tick or automatic
                    // finish follows this release.
                    mAnimator?.cancel()
                    hideRecordingView { isRecoding = false }
                    cancelCountDown()
                    finishRecording()
                    resetRecordingView()
                    TrendLog.i(TAG, "MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP")
                    true
                }

                else -> true
            }
        }

        vumeter.start(true)
        // Clearing the reply here also notifies the host through onReplyCancel.
        tv_cancel_reply.setOnSingleClickListener{
            updateReplyTarget(false)
            onReplyCancel()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_voice_recorder
    }

    override fun getPageName(): String {
        return "VoiceRecorderFragment"
    }

    private var mNormalVoiceBtnBg: GradientDrawable? = null
    private var mReplyVoiceBtnBg: GradientDrawable? = null

    override fun onMainColorUpdated(mainColor: Int) {
        super.onMainColorUpdated(mainColor)
        // Color updates can arrive while the fragment is not added or is detached, when its views
        // cannot be restyled.
        if (!isAdded || isDetached) return
        applyMainColor(mainColor)
    }

    private fun applyMainColor(mainColor: Int) {
    }
    override fun onDestroyView() {
        // Stops the tick loop and animation so they no longer touch views being destroyed, and
        // stops an active take so the recorder is not left running.
        cancelCountDown()
        mAnimator?.cancel()
        if (isRecoding) {
            VoiceRecorder.stopRecord()
            isRecoding = false
        }
        mRecordingTime = 0
        // Replacing the level listener drops the reference to this fragment's meter view.
        VoiceRecorder.onDbListener = {}
        super.onDestroyView()
    }
}
