/*
 * View-type ids for multi-type list entries; RoomItem uses TYPE_UPCOMING_ITEM.
 */
package app.dynamic.feed.adapter

val TYPE_UPCOMING_HEADER = 1
val TYPE_UPCOMING_ITEM = 2
