/*
 * Wraps a nullable SzoneDetailBean as a multi-item entry tagged with the other-szone review type.
 */
package app.home.entity

import app.melody.review.ReviewTypeConstant
import com.valtemex.melody.api.restapi.model.SzoneDetailBean
import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity

class SzoneBeanEntity : MultiItemEntity(ReviewTypeConstant.getTypeReviewOtherSzone()) {
    var szoneBean: SzoneDetailBean? = null
}
