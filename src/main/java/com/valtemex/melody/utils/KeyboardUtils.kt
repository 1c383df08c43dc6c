package com.valtemex.melody.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {

    /**
     * Hides the soft keyboard that view (usually the focused input) holds, and clears its focus.
     * Without a view, or with one that is not attached (no window token), nothing is hidden.
     */
    @JvmStatic
    fun hideKeyBoard(context: Context, view: View?) {
        view ?: return
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
        view.clearFocus()
    }
}
