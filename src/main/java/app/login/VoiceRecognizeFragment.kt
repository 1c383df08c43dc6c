/*
 * Shows a recognizing text with a cycling dot count, and runs the host's end callback only once
 * both the minimum time has passed and the host has set the callback. onFragmentCreated starts the
 * dots and the minimum timer on the main-thread handler. Both the timer and setOnRecognizeEnd call
 * notifyEnd, so whichever comes second fires the callback. notifyEnd clears the callback before
 * running it and stops the dots, so each callback set runs at most once.
 */
package app.login

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import app.list.BaseFragment2
import com.valtemex.melody.R

/**
 * 声音识别中的动画页：识别结果到达前显示，动画至少播放 [MIN_RECOGNIZE_TIME] 毫秒。
 * The host hands over what comes after with [setOnRecognizeEnd] once the result is in; it runs
 * when both the result and the minimum animation time are there.
 */
class VoiceRecognizeFragment : BaseFragment2() {

    private val handler = Handler(Looper.getMainLooper())
    private var dotCount = 0
    private var animationDone = false
    private var mOnRecognizeEnd: (() -> Unit)? = null

    override fun getPageName(): String = "VoiceRecognizeFragment"

    override fun getLayoutId(): Int = R.layout.fragment_voice_recognize

    override fun onFragmentCreated(savedInstanceState: Bundle?) {
        animationDone = false
        handler.post(dotsTask)
        handler.postDelayed({
            animationDone = true
            notifyEnd()
        }, MIN_RECOGNIZE_TIME)
    }

    fun setOnRecognizeEnd(onEnd: () -> Unit) {
        mOnRecognizeEnd = onEnd
        notifyEnd()
    }

    private fun notifyEnd() {
        // A callback set before the timer fires is kept, and the timer runs it later.
        if (!animationDone) return
        val onEnd = mOnRecognizeEnd ?: return
        // 只通知一次
        mOnRecognizeEnd = null
        handler.removeCallbacks(dotsTask)
        onEnd()
    }

    private val dotsTask = object : Runnable {
        override fun run() {
            // With no view the task returns without posting itself again, so the dots stop.
            val textView = view?.findViewById<TextView>(R.id.tv_recognize) ?: return
            // The count cycles 0, 1, 2, 3, 0; after three dots the next text has none.
            dotCount = (dotCount + 1) % 4
            textView.text = getString(R.string.voice_recognizing) + ".".repeat(dotCount)
            handler.postDelayed(this, DOT_INTERVAL)
        }
    }

    override fun onDestroyView() {
        // This also drops a minimum timer that has not fired yet, so a callback set after this
        // never runs.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    companion object {
        private const val MIN_RECOGNIZE_TIME = 3000L
        private const val DOT_INTERVAL = 500L
    }
}
