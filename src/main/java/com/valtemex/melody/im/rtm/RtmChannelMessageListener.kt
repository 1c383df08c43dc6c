/*
 * Channel listener that logs member joins and passes each non-null received message to
 * RtmMsgHandler, together with the channel name it was built with.
 */
package com.valtemex.melody.im.rtm

import com.valtemex.melody.utils.log.TrendLog
import io.agora.rtm.RtmChannelMember
import io.agora.rtm.RtmMessage

internal class RtmChannelMessageListener(
    private val channel: String
) :
    RtmChannelListenerAdapter() {
    override fun onMemberJoined(member: RtmChannelMember?) {
        super.onMemberJoined(member)
        TrendLog.i(RTMEngineHelper.TAG, "onMember joined${member?.channelId}")
    }

    override fun onMessageReceived(message: RtmMessage?, member: RtmChannelMember?) {
        super.onMessageReceived(message, member)
        TrendLog.i(RTMEngineHelper.TAG, "Message received from channel ${member?.channelId}")
        // Null messages are dropped, and the constructor's channel is used because member, and so
        // member?.channelId, can be null.
        message?.run {
            RtmMsgHandler.handleMsg(this, channel)
        }
    }

}
