package com.valtemex.melody.api.restapi.requestbody

/**
 * One page of the moment topics of a category; nextPageInfo is the cursor from the last page.
 */
class MomentTopicQueryBody(
    val categoryId: Long,
    val nextPageInfo: String?,
)
