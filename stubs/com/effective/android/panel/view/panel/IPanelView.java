/*
 * Stand-in for PanelSwitchHelper's IPanelView (the library is not served on Maven Central). The code
 * uses it only as a parameter type of a callback that ignores it, so it has no members.
 */
package com.effective.android.panel.view.panel;

public interface IPanelView {
}
