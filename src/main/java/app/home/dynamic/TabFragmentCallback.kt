package app.home.dynamic

/**
 * What the home page tells the fragment of one of its tabs. A tab overrides the calls it needs.
 */
interface TabFragmentCallback {

    /**
     * The tab was selected (true) or another tab was (false).
     */
    fun onSelectionChanged(selected: Boolean) {
    }

    /**
     * The tab's page became visible to the user (true) or stopped being visible (false): on
     * selection, and when the home page itself is resumed or paused.
     */
    fun onVisible(selected: Boolean) {
    }
}
