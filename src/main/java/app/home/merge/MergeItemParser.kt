/*
 * Turns a JSON array string into list items for a mixed home feed. Each element's integer "type"
 * picks one of three wrapper classes, and the nested room object is mapped to a RoomsBean with
 * Gson. Elements of any other type are dropped, so the result keeps the input order but can be
 * shorter than the array.
 */
package app.home.merge

import com.google.gson.Gson
import com.valtemex.melody.api.restapi.model.RoomsBean
import com.valtemex.melody.ui.adapter.home.merge.MergeChat
import com.valtemex.melody.ui.adapter.home.merge.MergeRecommend
import com.valtemex.melody.ui.adapter.home.merge.MergeSmallRecommend
import com.valtemex.melody.ui.adapter.home.merge.TYPE_MERGE_CHAT
import com.valtemex.melody.ui.adapter.home.merge.TYPE_MERGE_RECOMMEND
import com.valtemex.melody.ui.adapter.home.merge.TYPE_MERGE_SMALL_RECOMMEND
import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity
import org.json.JSONArray

object MergeItemParser {
    fun parseMergeItems(str: String): List<MultiItemEntity> {
        val multiList: MutableList<MultiItemEntity> = java.util.ArrayList()
        // The JSONArray constructor throws JSONException when the string is not a JSON array;
        // nothing here catches it, so the exception reaches the caller.
        val jsonArray = JSONArray(str)
        // A single Gson instance is reused for every element.
        val gson = Gson()
        for (i in 0 until jsonArray.length()) {
            val jsonObject = jsonArray.optJSONObject(i)
            // optInt returns 0 when "type" is missing or not numeric.
            val type = jsonObject.optInt("type")
            var multiItemEntity: MultiItemEntity? = null
            if (type == TYPE_MERGE_RECOMMEND) {
                // Recommend entries keep their room under "room", while chat and small-recommend
                // entries use "data".
                val data: RoomsBean = gson.fromJson(
                    jsonObject.optJSONObject("room")
                        .toString(), RoomsBean::class.java
                )
                multiItemEntity = MergeRecommend(data)
            } else if (type == TYPE_MERGE_CHAT) {
                val data: RoomsBean = gson.fromJson(
                    jsonObject.optJSONObject("data")
                        .toString(), RoomsBean::class.java
                )
                multiItemEntity = MergeChat(data)
            } else if (type == TYPE_MERGE_SMALL_RECOMMEND) {
                val data: RoomsBean = gson.fromJson(
                    jsonObject.optJSONObject("data")
                        .toString(), RoomsBean::class.java
                )
                multiItemEntity = MergeSmallRecommend(data)
            }
            // Unrecognised types leave the entity null, so the element is skipped.
            if (multiItemEntity != null) {
                multiList.add(multiItemEntity)
            }
        }
        return multiList
    }
}
