package app.replay.listener

import g.h.a.a.e.e

/**
 * Receiver action that does nothing with its receiver.
 */
object NoOpReceiverAction : (e) -> Unit {
    override fun invoke(receiver: e) { }
}
