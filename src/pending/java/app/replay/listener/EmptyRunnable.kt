/*
 * A Runnable whose run does nothing, shared as a single object.
 */
package app.replay.listener

object EmptyRunnable : Runnable {
    override fun run() {}
}
