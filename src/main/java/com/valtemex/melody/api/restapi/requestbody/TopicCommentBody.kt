package com.valtemex.melody.api.restapi.requestbody

/**
 * Comment on a topic; content is the JSON of a SendPostMessageBody. A reply also sets replyTo, the
 * user being answered.
 */
class TopicCommentBody(
    val topicId: Long,
    val userId: Long,
    val replyId: String,
    val content: String,
    val topicCommentType: Int,
) {
    var replyTo: Long = 0
}
