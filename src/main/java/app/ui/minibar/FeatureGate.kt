package app.ui.minibar

/**
 * Switches of the floating mini bar: whether it may show at all (pages that take over playback and
 * logging out switch it off), whether the user now broadcasts in the room it stands for, and
 * whether it is on screen.
 */
object FeatureGate {

    var isFeatureEnable = true

    private var broadcasting = false
    private var miniBarVisible = false

    fun setEnabled(enabled: Boolean) {
        isFeatureEnable = enabled
    }

    fun setBroadcasting(broadcasting: Boolean) {
        this.broadcasting = broadcasting
    }

    fun setMiniBarVisible(visible: Boolean) {
        miniBarVisible = visible
    }
}
