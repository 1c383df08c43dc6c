package app.shared.core.ui.detail.flipped.fragment

/**
 * The user's side of a flipped call: back minimizes the call, which plays on in the mini bar.
 */
class FlippedGuestFragment : FlippedBaseFragment() {

    override fun handleBackPress() {
        minimize()
    }

    override fun getPageName(): String = "FlippedGuestFragment"
}
