/*
 * Declares three top-level integer constants for gift-rank rows.
 */
package app.detail.post

val TYPE_FIRST = 10
val TYPE_SECOND = 4
val TYPE_EMPTY = 5
