/*
 * A plain mutable holder for one replay comment; each field starts at zero, false or null until it
 * is set.
 */
package app.melody.ui.room.barrage.model

/**
 * 回放弹幕：发送者信息和内容，relativeSendTime 为相对回放开始的发送时间（毫秒）。
 */
class BarrageComment {
    var id: Long = 0L
    var userId: Long = 0L
    var userName: String? = null
    var avatar: String? = null
    var role: Int = 0
    var gender: Int = 0
    var content: String? = null
    var image: String? = null
    var newUser: Boolean = false
    var relativeSendTime: Long = 0L
    var phase: Int = 0
}
