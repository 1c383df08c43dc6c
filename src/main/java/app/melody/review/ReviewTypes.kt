/*
 * Defines integer row-type codes 1 through 10 for review list items; the object below exposes two
 * of them as functions.
 */
package app.melody.review

/**
 * Each code is distinct, so each can select its own row type.
 */
val TYPE_REVIEW_HEADER = 1

val TYPE_CONGRATULATIONS_HEADER = 2

val TYPE_REVIEW_FAIRY_HEADER = 3

val TYPE_REVIEW_PLAYBACK = 4

val TYPE_SZONE_HEADER = 5

val TYPE_REVIEW_SZONE = 6

val TYPE_REVIEW_OTHER_SZONE = 7

val TYPE_REVIEW_FEELING_SZONE = 8

val TYPE_REVIEW_FAIRY_DYNAMIC = 9

val TYPE_REVIEW_EXPLAIN = 10

/**
 * The row types the list entities read (DynamicFeedEntity, SzoneBeanEntity).
 */
object ReviewTypeConstant {
    fun getTypeReviewFeelingSzone(): Int = TYPE_REVIEW_FEELING_SZONE

    fun getTypeReviewOtherSzone(): Int = TYPE_REVIEW_OTHER_SZONE
}
