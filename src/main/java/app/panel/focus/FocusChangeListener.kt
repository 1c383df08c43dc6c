/*
 * Callback contract that receives a possibly null view and whether that view gained or lost focus.
 */
package app.panel.focus

import android.view.View

interface FocusChangeListener {

    fun onFocusChange(view: View?, hasFocus: Boolean)

}
