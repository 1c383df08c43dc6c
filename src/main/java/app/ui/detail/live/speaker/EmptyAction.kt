/*
 * Shared zero-argument function object whose invocation has no effect.
 */
package app.ui.detail.live.speaker

object EmptyAction: () -> Unit {
    override fun invoke() {
        // do nothing
    }
}
