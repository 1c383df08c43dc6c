/*
 * Singleton callback that does nothing when invoked, usable wherever a callback is needed.
 */
package app.ui.detail.live.speaker

object EmptyCallback: () -> Unit{
    override fun invoke() {}
}
