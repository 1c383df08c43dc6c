package com.valtemex.melody.utils.db.ai

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An AI user chatted with recently. updateTime orders the list; lastResponse and lastResponseId
 * are the last answer received, and hasNew marks an answer not yet seen.
 */
@Entity(tableName = "recent_ai_chat")
class RecentChatAiBean {
    @PrimaryKey
    var userId: Long = 0
    var nickname: String? = null
    var gender: Int = 0
    var avatar: String? = null
    var resume: String? = null
    var authDetail: String? = null
    var updateTime: Long = 0
    var updateMsgTime: Long = 0
    var lastResponse: String? = null
    var lastResponseId: Long? = null
    var hasNew: Boolean = false
}
