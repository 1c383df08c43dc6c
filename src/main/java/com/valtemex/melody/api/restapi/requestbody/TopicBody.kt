package com.valtemex.melody.api.restapi.requestbody

/**
 * Request body naming one topic post, with the acting user and the post type.
 */
class TopicBody(
    val topicId: Long,
    val userId: Long,
    val type: Int,
)
