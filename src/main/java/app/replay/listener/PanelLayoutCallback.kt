/*
 * A panel layout callback that ignores the panel view, the changed flag and all four bounds.
 */
package app.replay.listener

import com.effective.android.panel.view.panel.IPanelView

object PanelLayoutCallback : (IPanelView?, Boolean, Int, Int, Int, Int) -> Unit {
    override fun invoke(
        panelView: IPanelView?, changed: Boolean, l: Int, t: Int, r: Int, b: Int
    ) {

    }
}
