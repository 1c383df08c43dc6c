package app.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import app.list.BottomDialogFragment
import com.valtemex.melody.R
import com.valtemex.melody.utils.DensityUtils
import com.valtemex.melody.utils.extension.setOnSingleClickListener

/**
 * A sheet of actions from the bottom, one row each in the order added, and cancel. Tapping an
 * action runs it; the action decides whether the sheet closes. The views are built in code.
 */
class ActionSheetDialog : BottomDialogFragment() {

    private val actions = ArrayList<Pair<String, () -> Unit>>()

    fun addAction(text: String, action: () -> Unit): ActionSheetDialog {
        actions.add(text to action)
        return this
    }

    // The views are built in onCreateView
    override fun getLayoutId(): Int = 0

    override fun getDialogHeight(): Int = WindowManager.LayoutParams.WRAP_CONTENT

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            actions.forEach { (text, action) ->
                addView(row(text) { action() })
            }
            addView(row(getString(R.string.cancel)) { dismissAllowingStateLoss() })
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    private fun row(text: String, onClick: () -> Unit): TextView {
        return TextView(requireContext()).apply {
            this.text = text
            textSize = 16f
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(56)
            )
            setOnSingleClickListener { onClick() }
        }
    }
}
