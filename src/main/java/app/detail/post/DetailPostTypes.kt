/*
 * Integer constants naming the kinds of post detail page.
 */
package app.detail.post

// 帖子详情
val NORMAL_DETAIL_POST = 0

// 动态详情
val DYNAMIC_DETAIL_POST = 1

val SZONE_DETAIL_POST = 2
