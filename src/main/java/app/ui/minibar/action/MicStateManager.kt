package app.ui.minibar.action

/**
 * Whether the listener's request to go on the mic is open, i.e. sent and not yet cancelled.
 */
object MicStateManager {

    private var open = false

    fun setOpen(open: Boolean) {
        this.open = open
    }
}
