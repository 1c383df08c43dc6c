/*
 * An Int callback that ignores its argument and does nothing.
 */
package app.dorvotor.player

// (Int) -> Unit -----------------------------------------------------

object NoOpIntHandler : (Int) -> Unit {
    override fun invoke(value: Int) {}
}
