/*
 * A panel-change builder action that sets no listeners, so invoking it leaves the builder
 * unchanged.
 */
package app.replay.listener

import com.effective.android.panel.interfaces.listener.OnPanelChangeListenerBuilder

object NoOpReceiverAction : (OnPanelChangeListenerBuilder) -> Unit {
    override fun invoke(receiver: OnPanelChangeListenerBuilder) { }
}
