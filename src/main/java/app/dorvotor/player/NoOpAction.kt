/*
 * A callback whose invoke does nothing, for callers that require one.
 */
package app.dorvotor.player

// () -> Unit --------------------------------------------------------

object NoOpAction : () -> Unit {
    override fun invoke() {}
}
