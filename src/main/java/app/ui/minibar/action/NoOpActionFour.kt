/*
 * A single shared no-argument callback whose invoke does nothing at all.
 */
package app.ui.minibar.action

object NoOpActionFour : () -> Unit {
    override fun invoke() {
    }
}
