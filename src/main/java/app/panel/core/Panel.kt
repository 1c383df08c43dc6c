/*
 * Declares file-private names for no-argument function types that return a Boolean or an Int.
 */
package app.panel.core

private typealias SynchronizeKeyboardHeight = () -> Boolean
private typealias GetTargetPanelDefaultHeight = () -> Int
private typealias GetPanelId = () -> Int
