package app.core.base.player.channel

/**
 * The room of a voice channel as the engine service shows it, built by DetailRoomBean.genChannelInfo.
 */
class ChannelInfo {
    var id: Long = 0
    var userRole: Int = 0
    var rtcChannelName: String? = null
    var rtcToken: String? = null
    var columnName: String? = null
    var ownerNickname: String? = null
    var topic: String? = null
    var desc: String? = null
}
