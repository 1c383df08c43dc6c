/*
 * Shows one text with a single button under it, reusing the verify-prepare layout with its title
 * and cancel views hidden. The button closes the dialog, then runs onButtonClick. showNow then
 * calls setupCenterCardWindow.
 */
package app.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.list.BaseDialogFragment
import com.valtemex.melody.R
import com.valtemex.melody.utils.extension.setOnSingleClickListener

/**
 * A text (an explanation) with one button under it; tapping the button closes the dialog and runs
 * onButtonClick.
 */
class TextDialog(
    private val text: String,
    private val buttonText: String,
    private val onButtonClick: () -> Unit
) : BaseDialogFragment() {
    /**
     * A fragment needs a no-argument constructor so it can be recreated. This one has empty text
     * and a no-op callback, so it sets rebuiltWithoutData.
     */
    constructor() : this("", "", {}) { rebuiltWithoutData = true }

    override fun getLayoutId(): Int = R.layout.dialog_verify_prepare

    override fun initData(savedInstanceState: Bundle?) {
        val root = requireView()
        root.findViewById<TextView>(R.id.tv_title).visibility = View.GONE
        root.findViewById<TextView>(R.id.tv_cancel).visibility = View.GONE
        root.findViewById<TextView>(R.id.tv_content).text = text
        root.findViewById<TextView>(R.id.tv_confirm).apply {
            text = buttonText
            setOnSingleClickListener {
                // The dialog is dismissed before onButtonClick runs, so the callback runs while
                // the dialog is already closing.
                dismissAllowingStateLoss()
                onButtonClick()
            }
        }
    }

    override fun showNow(manager: FragmentManager, tag: String?) {
        try {
            super.showNow(manager, tag)
            setupCenterCardWindow()
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }
}
