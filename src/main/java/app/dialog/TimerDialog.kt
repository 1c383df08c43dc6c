/*
 * Counts down from COUNT_FROM in a large white number over a translucent full-screen backdrop,
 * then closes and runs onTimeEnd. A main-thread Handler first posts tick one second after the view
 * exists, and tick reposts itself each second. onDestroyView removes the pending tick and drops
 * the view reference, so no tick outlives the view.
 */
package app.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment

/**
 * A full-screen "3, 2, 1" count-down over the page; when it reaches zero the dialog closes and
 * onTimeEnd runs. It can't be cancelled.
 */
class TimerDialog : DialogFragment() {

    /**
     * Set this before the dialog is shown. It runs once, after the dialog is dismissed.
     */
    var onTimeEnd: () -> Unit = {}

    private val handler = Handler(Looper.getMainLooper())

    private var secondsLeft = COUNT_FROM

    private var countView: TextView? = null

    private val tick = object : Runnable {
        override fun run() {
            // With COUNT_FROM 3, the screen shows 2 after one second and 1 after two seconds.
            // After three seconds the count reaches 0, so the dialog closes and onTimeEnd runs
            // without showing 0.
            secondsLeft--
            if (secondsLeft <= 0) {
                dismissAllowingStateLoss()
                onTimeEnd()
                return
            }
            countView?.text = secondsLeft.toString()
            handler.postDelayed(this, 1000)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Back presses and outside taps can't stop the count-down.
        isCancelable = false
        return TextView(requireContext()).apply {
            text = secondsLeft.toString()
            textSize = 96f
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
            countView = this
        }
    }

    override fun onStart() {
        super.onStart()
        // The window exists only once the dialog has started, so its backdrop and full-screen size
        // are set here.
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.parseColor("#99000000")))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        handler.postDelayed(tick, 1000)
    }

    override fun onDestroyView() {
        // Removing the pending tick stops it from dismissing the dialog or calling onTimeEnd after
        // the view is gone.
        handler.removeCallbacks(tick)
        countView = null
        super.onDestroyView()
    }

    companion object {
        private const val COUNT_FROM = 3
    }
}
