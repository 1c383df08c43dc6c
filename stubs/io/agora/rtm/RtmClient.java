// Stand-in for the Agora RTM SDK's RtmClient (the SDK needs its native libraries and Agora's servers,
// which this machine lacks): a signalling client of the in-process RtmService. There is no Agora server
// to check the token the app's server issued, so login takes it as given and records the user; signing
// in as a user another client of the same app is signed in as signs that client out (it is told
// ABORTED / REMOTE_LOGIN). Callbacks run on the calling thread.
package io.agora.rtm;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RtmClient {
    private final String appId;
    private final RtmClientListener listener;
    private final Map<String, RtmChannel> channels = new HashMap<>();
    private String userId;

    private RtmClient(String appId, RtmClientListener listener) {
        this.appId = appId;
        this.listener = listener;
    }

    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) throws Exception {
        if (context == null || appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("context and app id are required");
        }
        return new RtmClient(appId, listener);
    }

    String appId() {
        return appId;
    }

    synchronized String userId() {
        return userId;
    }

    public void login(String token, String userId, ResultCallback<Void> callback) {
        if (userId == null || userId.trim().isEmpty() || userId.length() > 64) {
            fail(callback, RtmStatusCode.Error.INVALID_ARGUMENT, "invalid user id");
            return;
        }
        synchronized (this) {
            if (this.userId != null) {
                fail(callback, RtmStatusCode.Error.ALREADY_LOGGED_IN, "already logged in as " + this.userId);
                return;
            }
            this.userId = userId;
        }
        RtmClient previous = RtmService.signIn(this, userId);
        if (previous != null) previous.signedOutElsewhere();
        if (callback != null) callback.onSuccess(null);
        if (listener != null) {
            listener.onConnectionStateChanged(RtmStatusCode.ConnectionState.CONNECTION_STATE_CONNECTED,
                    RtmStatusCode.ConnectionChangeReason.CONNECTION_CHANGE_REASON_LOGIN_SUCCESS);
        }
    }

    public void logout(ResultCallback<Void> callback) {
        String user = signOut();
        if (user == null) {
            fail(callback, RtmStatusCode.Error.NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (callback != null) callback.onSuccess(null);
        if (listener != null) {
            listener.onConnectionStateChanged(RtmStatusCode.ConnectionState.CONNECTION_STATE_DISCONNECTED,
                    RtmStatusCode.ConnectionChangeReason.CONNECTION_CHANGE_REASON_LOGOUT);
        }
    }

    /** Returns null for an empty id, or when this client already has a channel object for the id. */
    public synchronized RtmChannel createChannel(String channelId, RtmChannelListener listener) {
        if (channelId == null || channelId.isEmpty() || channels.containsKey(channelId)) return null;
        RtmChannel channel = new RtmChannel(this, channelId, listener);
        channels.put(channelId, channel);
        return channel;
    }

    public RtmMessage createMessage() {
        return new RtmMessage(null);
    }

    public RtmMessage createMessage(String text) {
        return new RtmMessage(text);
    }

    /** Signs out (leaving every channel) and drops the channel objects. */
    public void release() {
        signOut();
        List<RtmChannel> all;
        synchronized (this) {
            all = new ArrayList<>(channels.values());
        }
        for (RtmChannel channel : all) channel.release();
    }

    synchronized void forgetChannel(RtmChannel channel) {
        channels.remove(channel.getId(), channel);
    }

    private void signedOutElsewhere() {
        if (signOut() != null && listener != null) {
            listener.onConnectionStateChanged(RtmStatusCode.ConnectionState.CONNECTION_STATE_ABORTED,
                    RtmStatusCode.ConnectionChangeReason.CONNECTION_CHANGE_REASON_REMOTE_LOGIN);
        }
    }

    /** Leaves the joined channels and clears the user; returns the user that was signed in, or null. */
    private String signOut() {
        String user;
        List<RtmChannel> joined = new ArrayList<>();
        synchronized (this) {
            user = userId;
            if (user == null) return null;
            userId = null;
            for (RtmChannel channel : channels.values()) {
                if (channel.isJoined()) joined.add(channel);
            }
        }
        for (RtmChannel channel : joined) channel.leave(null);
        RtmService.signOut(this, user);
        return user;
    }

    static void fail(ResultCallback<?> callback, int code, String description) {
        if (callback != null) callback.onFailure(new ErrorInfo(code, description));
    }
}
