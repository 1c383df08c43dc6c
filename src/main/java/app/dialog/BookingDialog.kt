package app.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.list.BaseDialogFragment
import com.valtemex.melody.R
import com.valtemex.melody.utils.extension.setOnSingleClickListener

/**
 * The app's confirm dialog: an optional title, a message, and a cancel and a confirm button. The
 * listener of setOnConfirm hears true when confirm is tapped, false when cancel is tapped or the
 * dialog is closed otherwise (back, a tap outside); either way just once, and the dialog closes.
 * Set it up before showNow.
 */
class BookingDialog : BaseDialogFragment() {

    private var title: String? = null
    private var message: CharSequence? = null
    private var cancelText: String? = null
    private var confirmText: String? = null
    private var canceledOnTouchOutside = true
    private var onConfirm: (Boolean) -> Unit = {}

    // Set once the listener has heard the choice, so closing the dialog afterwards doesn't report
    // a second time
    private var answered = false

    fun setTitle(title: String) {
        this.title = title
    }

    fun setMessage(message: CharSequence) {
        this.message = message
    }

    fun setCancelText(text: String) {
        cancelText = text
    }

    fun setConfirmText(text: String) {
        confirmText = text
    }

    fun setOnConfirm(listener: (Boolean) -> Unit) {
        onConfirm = listener
    }

    fun setCanceledOnTouchOutside(cancel: Boolean) {
        canceledOnTouchOutside = cancel
    }

    override fun getLayoutId(): Int = R.layout.dialog_verify_prepare

    override fun initData(savedInstanceState: Bundle?) {
        val root = requireView()
        root.findViewById<TextView>(R.id.tv_title).apply {
            text = title
            visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        root.findViewById<TextView>(R.id.tv_content).text = message
        root.findViewById<TextView>(R.id.tv_cancel).apply {
            text = cancelText ?: getString(R.string.cancel)
            setOnSingleClickListener { answer(false) }
        }
        root.findViewById<TextView>(R.id.tv_confirm).apply {
            text = confirmText ?: getString(R.string.confirm)
            setOnSingleClickListener { answer(true) }
        }
    }

    private fun answer(confirmed: Boolean) {
        if (!answered) {
            answered = true
            onConfirm(confirmed)
        }
        dismissAllowingStateLoss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Closed without a button: the user declined
        if (!answered) {
            answered = true
            onConfirm(false)
        }
        super.onDismiss(dialog)
    }

    override fun showNow(manager: FragmentManager, tag: String?) {
        try {
            super.showNow(manager, tag)
            dialog?.setCanceledOnTouchOutside(canceledOnTouchOutside)
            setupCenterCardWindow()
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }
}
