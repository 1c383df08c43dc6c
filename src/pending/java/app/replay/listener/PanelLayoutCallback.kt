package app.replay.listener

import g.h.a.a.h.b.a

/**
 * Layout callback that ignores every argument.
 */
object PanelLayoutCallback : (a?, Boolean, Int, Int, Int, Int) -> Unit {
    override fun invoke(
        panelView: a?, changed: Boolean, l: Int, t: Int, r: Int, b: Int
    ) {

    }
}
