package app.shared.core.ui.detail.flipped.fragment

/**
 * The host's side of a flipped call: back asks whether to end the call (the host minimizes from
 * the more sheet).
 */
class FlippedHostFragment : FlippedBaseFragment() {

    override fun handleBackPress() {
        confirmEnd()
    }

    override fun getPageName(): String = "FlippedHostFragment"
}
