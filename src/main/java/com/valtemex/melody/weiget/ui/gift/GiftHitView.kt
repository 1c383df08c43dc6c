/*
 * A combo button for repeated sends that counts presses and calls onPop with each new count. Every
 * increment goes through startScan, which restarts the 3-second animations and end timer. Holding
 * the press adds one every 200 ms from a main-thread coroutine until release. If no new increment
 * comes within MAX_STAY_TIME, onEnd fires. The forceEnd flag links forceFinish, onRelease and the
 * timer.
 */
package com.valtemex.melody.weiget.ui.gift

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.valtemex.melody.R
import com.valtemex.melody.utils.extension.scaleOnce
import com.valtemex.melody.utils.DensityFloatUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class GiftHitView : FrameLayout {

    companion object {
        const val MAX_STAY_TIME = 3000L

        //每200ms加一
        const val LONG_CLICK_ADD_TIME = 200L
    }

    var mCount = 1
    var onEnd : () -> Unit = {}
    var onPop : (Int) -> Unit = {}

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        addView(FrameLayout.inflate(context, R.layout.layout_gift_hit, null))
    }

    private var isRunning = false

    private var mClickingTime = 0L
    private var mCountingJob: Job? = null
    private var mJumpingJob: Job? = null
    private var mLongClickJob: Job? = null
    private var forceEnd = false

    private var mDropingAnim: ObjectAnimator? = null
    private var mScanAnim: ObjectAnimator? = null

    var longClickTriggerCount : Int = 0

    /**
     * Example with a hold of 250 ms starting from a count of 1: ACTION_DOWN raises it to 2, the
     * loop tick at 200 ms raises it to 3, and this release (250 >= 200) raises it to 4. A tap
     * shorter than 200 ms gets only the increment from ACTION_DOWN.
     */
    private fun onRelease(stayDuration: Long) {
        //移除长按动画
        longClickTriggerCount = 0
        mLongClickJob?.cancel()
        // forceFinish set this flag during a hold, so the release only clears it and adds nothing
        // to the count it set.
        if(forceEnd){
            forceEnd = false
            return
        }
        if (stayDuration >= LONG_CLICK_ADD_TIME) {
            ++mCount
            startScan(mCount)
        }
        findViewById<LottieAnimationView>(R.id.lav)?.loop(false)
    }

    private fun startLongClickJob() {
        startScan(++mCount)
        mLongClickJob?.cancel()
        // The counter is incremented before each delay, so it already reads 1 during the first 200
        // ms of a hold.
        mLongClickJob = CoroutineScope(Dispatchers.Main).launch {
            while (isActive) {
                ++longClickTriggerCount
                delay(LONG_CLICK_ADD_TIME)
                ++mCount
                startScan(mCount)
            }
        }
    }


    fun stopScanning(){
        mLongClickJob?.cancel()
        mCountingJob?.cancel()
        onEnd.invoke()
        isRunning = false
    }

    fun forceFinish(count : Int){
        mCount = count
        // The flag is set only while a hold loop is running, so only a later release consumes it.
        forceEnd = mLongClickJob?.isActive == true
        mLongClickJob?.cancel()
        mCountingJob?.cancel()
        onEnd.invoke()
        isRunning = false
    }

    /**
     * Returns true from any startScan until the timer expires or stopScanning or forceFinish runs.
     */
    fun isForceEnd() = isRunning

    /**
     * Cancelling the previous animators and timer makes every increment restart the full 3-second
     * window instead of stacking timers.
     */
    fun startScan(count : Int) {
        isRunning = true
        //动画归零
        mScanAnim?.cancel()
        mDropingAnim?.cancel()
        mCountingJob?.cancel()

        //转圈
        mScanAnim = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.iv_scan), "rotation", 0f, 360f)
        mScanAnim?.duration = MAX_STAY_TIME
        mScanAnim?.interpolator = LinearInterpolator()
        mScanAnim?.start()

        //向下
        mDropingAnim = ObjectAnimator.ofFloat(findViewById<TextView>(R.id.tv_count), "translationY", 0f, DensityFloatUtils.dp2px(12f))
        mDropingAnim?.duration = MAX_STAY_TIME
        mDropingAnim?.interpolator = LinearInterpolator()
        mDropingAnim?.start()

        findViewById<LottieAnimationView>(R.id.lav)?.playAnimation()

        findViewById<TextView>(R.id.tv_count)?.text = count.toString()
        onPop.invoke(count)
        // Ends the combo after MAX_STAY_TIME with no new increment; a later startScan cancels this
        // job first.
        mCountingJob = CoroutineScope(Dispatchers.Main).launch {
            delay(MAX_STAY_TIME)
            // forceFinish cancels this timer; the flag check keeps onEnd from being called a
            // second time.
            if(!forceEnd){
                onEnd.invoke()
                isRunning = false
            }else{
                forceEnd = false
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Pulses the press icon every 600 ms while attached; the job is cancelled on detach.
        mJumpingJob = CoroutineScope(Dispatchers.Main).launch {
            while (isActive){
                delay(600)
                findViewById<ImageView>(R.id.iv_press).scaleOnce(1.2f, 600)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mJumpingJob?.cancel()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when(event.action){
            MotionEvent.ACTION_DOWN -> {
                startLongClickJob()
                mClickingTime = System.currentTimeMillis()
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL-> {
                onRelease(System.currentTimeMillis() - mClickingTime)
            }
        }
        // Returning true for every event claims ACTION_DOWN, so the matching UP or CANCEL reaches
        // this view and stops the hold loop.
        return true
    }

}
