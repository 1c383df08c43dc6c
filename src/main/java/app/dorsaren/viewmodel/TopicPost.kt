package app.dorsaren.viewmodel

import com.valtemex.melody.api.restapi.model.TopicListBean

/**
 * Event payload of "szone_send_post": a post just sent into the S-zone topicId.
 */
class TopicPost(val topicId: Long, val post: TopicListBean.PostsBean)
