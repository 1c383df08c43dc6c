package app.dialog

import android.view.Gravity
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.valtemex.melody.R
import com.valtemex.melody.utils.DensityUtils
import com.valtemex.melody.utils.DisplayUtil

/**
 * Shows a dialog's window as a rounded card in the middle of the screen, 52dp in from each side
 * (the look of the dialog_verify_prepare dialogs). Call it once the dialog is shown.
 */
fun DialogFragment.setupCenterCardWindow() {
    val window = dialog?.window ?: return
    window.setBackgroundDrawableResource(R.drawable.shape_bg_verify_prepare)
    window.decorView.setPadding(0, 0, 0, 0)
    window.attributes = window.attributes.apply {
        width = DisplayUtil.getScreenWidth(requireContext()) - DensityUtils.dp2px(2 * 52)
        height = WindowManager.LayoutParams.WRAP_CONTENT
    }
    window.setGravity(Gravity.CENTER)
}
