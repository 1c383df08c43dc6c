/*
 * A singleton zero-argument function that performs no work when it is invoked.
 */
package app.ui.minibar.action

object NoOpActionOne : () -> Unit {
    override fun invoke() {
    }
}
