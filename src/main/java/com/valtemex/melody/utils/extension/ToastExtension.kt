package com.valtemex.melody.utils.extension

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar
import com.valtemex.melody.R

fun Context.showToast(msg: CharSequence?) {
    if (msg.isNullOrEmpty()) return
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}

fun Context.showToast(@StringRes resId: Int) {
    showToast(getString(resId))
}

fun Fragment.showToast(msg: CharSequence?) {
    context?.showToast(msg)
}

fun Fragment.showToast(@StringRes resId: Int) {
    context?.showToast(resId)
}

/**
 * The error's message, or the network error text when it has none.
 */
fun Context.showErrorToast(error: Throwable?) {
    showToast(error?.message ?: getString(R.string.net_error))
}

fun Fragment.showErrorToast(error: Throwable?) {
    context?.showErrorToast(error)
}

/**
 * A bar at the bottom of the page; negative ones (warnings, refusals) are shown in red, long ones
 * stay for the long duration.
 */
fun Activity.showSnackBar(msg: CharSequence, negative: Boolean = false, long: Boolean = false) {
    val content = findViewById<View>(android.R.id.content) ?: return
    val bar = Snackbar.make(content, msg, if (long) Snackbar.LENGTH_LONG else Snackbar.LENGTH_SHORT)
    if (negative) {
        bar.view.setBackgroundColor(resources.getColor(R.color.red_FF5C5C))
    }
    bar.show()
}

fun Fragment.showSnackBar(msg: CharSequence, negative: Boolean = false, long: Boolean = false) {
    activity?.showSnackBar(msg, negative, long)
}
