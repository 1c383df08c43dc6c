/*
 * Contract with a single method taking a possibly null root view to bind against.
 */
package app.panel.focus

import android.view.View

interface  ViewBinder {

    fun bindView(rootView: View?)

}
