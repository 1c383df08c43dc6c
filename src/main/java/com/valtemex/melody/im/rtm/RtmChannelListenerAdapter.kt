package com.valtemex.melody.im.rtm

import io.agora.rtm.RtmChannelListener
import io.agora.rtm.RtmChannelMember
import io.agora.rtm.RtmMessage

/**
 * Channel listener with empty callbacks, so a listener overrides only the events it handles.
 */
open class RtmChannelListenerAdapter : RtmChannelListener {
    override fun onMemberCountUpdated(memberCount: Int) {
    }

    override fun onMessageReceived(message: RtmMessage?, member: RtmChannelMember?) {
    }

    override fun onMemberJoined(member: RtmChannelMember?) {
    }

    override fun onMemberLeft(member: RtmChannelMember?) {
    }
}
