/*
 * A Runnable whose run does nothing, for places that require one.
 */
package app.dorvotor.player

object EmptyRunnable : Runnable {
    override fun run() {
    }
}
