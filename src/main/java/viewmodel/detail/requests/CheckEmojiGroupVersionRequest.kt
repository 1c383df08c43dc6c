/*
 * Passes a caller-built emoji group version body to checkEmojiGroupUpdate and returns the result
 * after dataConvert.
 */
package viewmodel.detail.requests

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.requestbody.EmojiGroupVersionBody
import com.valtemex.melody.utils.extension.dataConvert

suspend fun CheckEmojiGroupVersionRequest(body:EmojiGroupVersionBody) = RequestManager.getInstance().apiService
        .checkEmojiGroupUpdate(body).dataConvert()
