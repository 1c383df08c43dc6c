/*
 * Declares an empty class with no members, state or behaviour.
 */
package app.dynamic.feed.adapter

class DynamicFeedUtils
