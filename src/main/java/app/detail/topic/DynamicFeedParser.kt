/*
 * Turns a JSON array string into a mixed list of feed rows for a multi-type list. Each element's
 * "type" field decides the result: type 1 becomes a DynamicFeed, and types 2 and 3 become a
 * MomentTopicList whose nested "list" entries are turned into TopicDataBean objects. Elements of
 * any other type are dropped, so the output keeps input order minus skipped elements.
 */
package app.detail.topic

import com.google.gson.Gson
import com.valtemex.melody.api.restapi.model.DynamicFeed
import com.valtemex.melody.api.restapi.model.MomentTopicList
import com.valtemex.melody.api.restapi.model.TopicDataBean
import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity
import org.json.JSONArray

object DynamicFeedParser {

  /*
    type 1 表示动态流
    type 2、3 表示话题列表
  */
  fun parseFeeds(str: String):List<MultiItemEntity>{
    val list: MutableList<MultiItemEntity> = ArrayList()
    // JSONArray throws JSONException when str is not a JSON array, and nothing here catches it.
    val jsonInArray = JSONArray(str)
    val gson = Gson()
    for (i in 0 until jsonInArray.length()) {
      val obj = jsonInArray.optJSONObject(i)
      val type = obj.optInt("type")
      var bean: MultiItemEntity? = null
      bean = when(type){
        1 -> {
          // The element is serialized again and handed to Gson, which maps all of its fields at
          // once.
          gson.fromJson(jsonInArray[i].toString(), DynamicFeed::class.java)
        }
        2 -> {
          val momentTopicList = MomentTopicList().apply {
            // If the "layout" key is missing, the layout falls back to "horizontal".
            layout =  obj.optString("layout", "horizontal")
            this.type = 2
            val newList: MutableList<TopicDataBean> = ArrayList()
            val jsonInInArrayList = obj.optJSONArray("list")
            for (j in 0 until jsonInInArrayList.length()) {
              newList.add(gson.fromJson(jsonInInArrayList[j].toString(), TopicDataBean::class.java))
            }
              this.list = newList
          }
          momentTopicList
        }
        3 -> {
          val momentTopicList = MomentTopicList().apply {
            layout =  obj.optString("layout", "horizontal")
            this.type = 3
            val newList: MutableList<TopicDataBean> = ArrayList()
            val jsonInInArrayList = obj.optJSONArray("list")
            for (j in 0 until jsonInInArrayList.length()) {
              newList.add(gson.fromJson(jsonInInArrayList[j].toString(), TopicDataBean::class.java))
            }
              this.list = newList
          }
          momentTopicList
        }
        else -> {
          null
        }
      }
      // Null results from unknown types are not added to the list.
      bean?.apply { list.add(this) }
    }
    return list
  }

}
