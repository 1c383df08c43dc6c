/*
 * Builds a two-row bottom sheet in code. One row finds the flipped page in the activity's
 * fragment_container, minimizes it and dismisses the sheet; the other only dismisses. The style is
 * read once in onCreateView, so setDialogStyle takes effect only if it is called before the view
 * is created.
 */
package app.shared.core.ui.dialog

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import app.list.BottomDialogFragment
import app.shared.core.ui.detail.flipped.fragment.FlippedBaseFragment
import com.valtemex.melody.R
import com.valtemex.melody.utils.DensityUtils
import com.valtemex.melody.utils.extension.setOnSingleClickListener

/**
 * The host's "more" sheet of a flipped room page: minimize the room (it plays on in the mini bar)
 * or cancel. The views are built in code; setDialogStyle picks light (STYLE_LIGHT) or dark
 * (STYLE_DARK) colours before it is shown.
 */
class MoreDialogFragment : BottomDialogFragment() {

    private var dialogStyle = STYLE_LIGHT

    /**
     * Only equality with STYLE_DARK is tested, so any other value gives the light colours.
     */
    fun setDialogStyle(style: Int) {
        dialogStyle = style
    }

    // The views are built in onCreateView
    override fun getLayoutId(): Int = 0

    override fun getDialogHeight(): Int = WindowManager.LayoutParams.WRAP_CONTENT

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val dark = dialogStyle == STYLE_DARK
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            background = GradientDrawable().apply {
                setColor(if (dark) Color.parseColor("#FF202433") else Color.WHITE)
                val radius = DensityUtils.dp2px(16).toFloat()
                // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
                // bottom-left, so only the two top corners are rounded by 16dp.
                cornerRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
            }
            addView(item(getString(R.string.minimize), dark) {
                // If the activity is gone or the page there is not a FlippedBaseFragment, the safe
                // cast gives null and the row only dismisses.
                val page = activity?.supportFragmentManager?.findFragmentById(R.id.fragment_container)
                (page as? FlippedBaseFragment)?.minimize()
                dismissAllowingStateLoss()
            })
            addView(item(getString(R.string.cancel), dark) {
                dismissAllowingStateLoss()
            })
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    /**
     * Each row is a full-width, 56dp tall centred label, with white text on the dark background
     * and black text on the light one.
     */
    private fun item(label: String, dark: Boolean, onClick: () -> Unit): TextView {
        return TextView(requireContext()).apply {
            text = label
            textSize = 16f
            gravity = Gravity.CENTER
            setTextColor(if (dark) Color.WHITE else Color.BLACK)
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(56)
            )
            setOnSingleClickListener { onClick() }
        }
    }

    companion object {
        private const val STYLE_LIGHT = 0
        private const val STYLE_DARK = 1
    }
}
