/*
 * A single shared no-argument action whose invocation has no effect.
 */
package app.comment.ui.action

object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
