/*
 * Stand-in for PanelSwitchHelper's OnPanelChangeListenerBuilder (the library is not served on Maven
 * Central). The code uses it only as the receiver type of an action that does nothing with it, so
 * it has no members.
 */
package com.effective.android.panel.interfaces.listener;

public class OnPanelChangeListenerBuilder {
}
