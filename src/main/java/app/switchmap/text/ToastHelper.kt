package app.switchmap.text

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.TextView
import android.widget.Toast
import com.valtemex.melody.MainApplication
import com.valtemex.melody.R
import com.valtemex.melody.utils.DensityUtils

/**
 * App-wide toasts: a rounded dark label in the middle of the screen. A negative toast (an error,
 * a refusal) is tinted red; with showIcon its state icon sits left of the text.
 */
object ToastHelper {

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Shows text (nothing for an empty text); may be called from any thread.
     */
    fun show(type: ToastType, text: String, negative: Boolean, showIcon: Boolean) {
        if (text.isEmpty()) return
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { show(type, text, negative, showIcon) }
            return
        }
        when (type) {
            ToastType.TEXT -> showText(text, negative, showIcon)
        }
    }

    private fun showText(text: String, negative: Boolean, showIcon: Boolean) {
        val context = MainApplication.getInstance()
        val label = TextView(context).apply {
            this.text = text
            setTextColor(Color.WHITE)
            textSize = 14f
            gravity = Gravity.CENTER_VERTICAL
            val padH = DensityUtils.dp2px(16)
            val padV = DensityUtils.dp2px(10)
            setPadding(padH, padV, padH, padV)
            background = GradientDrawable().apply {
                cornerRadius = DensityUtils.dp2px(8).toFloat()
                setColor(if (negative) context.resources.getColor(R.color.red_FF5C5C) else Color.parseColor("#CC000000"))
            }
            if (showIcon) {
                val icon = if (negative) android.R.drawable.ic_dialog_alert else R.mipmap.icon_small_tick
                setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
                compoundDrawablePadding = DensityUtils.dp2px(6)
            }
        }
        Toast(context).apply {
            @Suppress("DEPRECATION")
            view = label
            duration = Toast.LENGTH_SHORT
            setGravity(Gravity.CENTER, 0, 0)
        }.show()
    }
}
