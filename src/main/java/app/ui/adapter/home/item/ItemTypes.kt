/*
 * Declares two distinct top-level Int constants for item types.
 */
package app.ui.adapter.home.item

val TYPE_TITLE = 1

val TYPE_DESC = 2
