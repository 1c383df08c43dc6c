// Stand-in for the Agora RTM SDK's RtmChannel (the SDK needs its native libraries and Agora's servers):
// one client's handle on a channel of the in-process RtmService. Joining needs a signed-in client;
// joins, leaves and messages are delivered to the listeners of the other members in this process (a
// sender does not get its own message back), and member counts to every member. Callbacks run on the
// calling thread.
package io.agora.rtm;

import java.util.ArrayList;
import java.util.List;

public class RtmChannel {
    private final RtmClient client;
    private final String channelId;
    private final RtmChannelListener listener;
    /** The user this channel object joined as; null while not joined. */
    private String memberUserId;
    private boolean released;

    RtmChannel(RtmClient client, String channelId, RtmChannelListener listener) {
        this.client = client;
        this.channelId = channelId;
        this.listener = listener;
    }

    public String getId() {
        return channelId;
    }

    RtmClient client() {
        return client;
    }

    synchronized boolean isJoined() {
        return memberUserId != null;
    }

    private synchronized RtmChannelMember member() {
        return memberUserId == null ? null : new RtmChannelMember(memberUserId, channelId);
    }

    public void join(ResultCallback<Void> callback) {
        String user = client.userId();
        synchronized (this) {
            if (released) {
                RtmClient.fail(callback, RtmStatusCode.Error.CHANNEL_RELEASED, "channel released");
                return;
            }
            if (user == null) {
                RtmClient.fail(callback, RtmStatusCode.Error.NOT_LOGGED_IN, "not logged in");
                return;
            }
            if (memberUserId != null) {
                RtmClient.fail(callback, RtmStatusCode.Error.ALREADY_IN_CHANNEL, "already in channel " + channelId);
                return;
            }
            memberUserId = user;
        }
        List<RtmChannel> before = RtmService.join(this);
        if (callback != null) callback.onSuccess(null);
        RtmChannelMember joined = new RtmChannelMember(user, channelId);
        int count = before.size() + 1;
        for (RtmChannel other : before) {
            if (other.listener != null) other.listener.onMemberJoined(joined);
        }
        for (RtmChannel other : before) {
            if (other.listener != null) other.listener.onMemberCountUpdated(count);
        }
        if (listener != null) listener.onMemberCountUpdated(count);
    }

    public void leave(ResultCallback<Void> callback) {
        String user;
        synchronized (this) {
            user = memberUserId;
            if (user == null) {
                RtmClient.fail(callback, RtmStatusCode.Error.NOT_IN_CHANNEL, "not in channel " + channelId);
                return;
            }
            memberUserId = null;
        }
        List<RtmChannel> rest = RtmService.leave(this);
        if (callback != null) callback.onSuccess(null);
        RtmChannelMember left = new RtmChannelMember(user, channelId);
        for (RtmChannel other : rest) {
            if (other.listener != null) {
                other.listener.onMemberLeft(left);
                other.listener.onMemberCountUpdated(rest.size());
            }
        }
    }

    public void sendMessage(RtmMessage message, ResultCallback<Void> callback) {
        RtmChannelMember from = member();
        if (from == null) {
            RtmClient.fail(callback, RtmStatusCode.Error.NOT_IN_CHANNEL, "not in channel " + channelId);
            return;
        }
        if (message == null || message.getText() == null || message.getText().isEmpty()) {
            RtmClient.fail(callback, RtmStatusCode.Error.INVALID_ARGUMENT, "empty message");
            return;
        }
        long now = System.currentTimeMillis();
        message.setServerReceivedTs(now);
        List<RtmChannel> members = RtmService.members(this);
        if (callback != null) callback.onSuccess(null);
        for (RtmChannel other : members) {
            if (other == this || other.listener == null) continue;
            // Receivers get a new message holding only the text and timestamp, so any other
            // content an SDK message can carry, such as raw bytes, is not passed on.
            RtmMessage copy = new RtmMessage(message.getText());
            copy.setServerReceivedTs(now);
            other.listener.onMessageReceived(copy, from);
        }
    }

    public void getMembers(ResultCallback<List<RtmChannelMember>> callback) {
        if (!isJoined()) {
            RtmClient.fail(callback, RtmStatusCode.Error.NOT_IN_CHANNEL, "not in channel " + channelId);
            return;
        }
        List<RtmChannelMember> result = new ArrayList<>();
        for (RtmChannel channel : RtmService.members(this)) {
            RtmChannelMember member = channel.member();
            if (member != null) result.add(member);
        }
        if (callback != null) callback.onSuccess(result);
    }

    /** Leaves the channel if joined; the object can't be used afterwards. */
    public void release() {
        if (isJoined()) leave(null);
        synchronized (this) {
            released = true;
        }
        client.forgetChannel(this);
    }
}
