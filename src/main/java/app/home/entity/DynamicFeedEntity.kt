/*
 * Wraps a nullable DynamicFeed as a multi-item entry of the feeling-szone review type.
 */
package app.home.entity

import app.melody.review.ReviewTypeConstant
import com.valtemex.melody.api.restapi.model.DynamicFeed
import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity

class DynamicFeedEntity : MultiItemEntity(ReviewTypeConstant.getTypeReviewFeelingSzone()) {
    var feed: DynamicFeed? = null
}
