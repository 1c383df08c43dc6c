package com.valtemex.melody.api.restapi.requestbody

/**
 * One page of the moments of a topic in one tab; nextPageInfo is the cursor from the last page.
 */
class TopicTabBody(
    val nextPageInfo: String?,
    val topicId: Long,
    val tab: Int,
)
