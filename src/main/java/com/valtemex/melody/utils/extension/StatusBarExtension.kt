package com.valtemex.melody.utils.extension

import android.view.View
import com.valtemex.melody.utils.StatusBarCompat

/**
 * Moves this bar's content below the status bar of a page drawn under it: the top padding and a
 * fixed height grow by the status bar height.
 */
fun View.fitStatusBar() {
    val statusBarHeight = StatusBarCompat.getStatusBarHeight(context)
    setPadding(paddingLeft, paddingTop + statusBarHeight, paddingRight, paddingBottom)
    layoutParams?.let {
        if (it.height > 0) {
            it.height += statusBarHeight
            layoutParams = it
        }
    }
}
