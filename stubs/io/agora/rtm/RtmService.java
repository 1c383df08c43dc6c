// Part of the Agora RTM stand-in (the SDK needs its native libraries and Agora's servers, which this
// machine lacks): the in-process signalling service that RtmClient and RtmChannel talk to. It knows
// which user each client signed in as and which channel objects have joined each channel, per app id,
// and delivers channel events to the listeners of the members. Listeners run on the calling thread,
// after the service's lock is released.
package io.agora.rtm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class RtmService {
    private static final Map<String, RtmClient> signedIn = new HashMap<>();
    private static final Map<String, List<RtmChannel>> channels = new HashMap<>();

    private RtmService() {
    }

    private static String key(String appId, String id) {
        return appId + "\n" + id;
    }

    /** Signs the client in; a client of the same app signed in as the same user is signed out (returned). */
    static synchronized RtmClient signIn(RtmClient client, String userId) {
        RtmClient previous = signedIn.put(key(client.appId(), userId), client);
        return previous == client ? null : previous;
    }

    static synchronized void signOut(RtmClient client, String userId) {
        signedIn.remove(key(client.appId(), userId), client);
    }

    /** Adds the channel object to its channel; returns the members that were there before. */
    static synchronized List<RtmChannel> join(RtmChannel channel) {
        String k = key(channel.client().appId(), channel.getId());
        List<RtmChannel> members = channels.get(k);
        if (members == null) {
            members = new ArrayList<>();
            channels.put(k, members);
        }
        List<RtmChannel> before = new ArrayList<>(members);
        members.add(channel);
        return before;
    }

    /** Removes the channel object from its channel; returns the members that stay. */
    static synchronized List<RtmChannel> leave(RtmChannel channel) {
        String k = key(channel.client().appId(), channel.getId());
        List<RtmChannel> members = channels.get(k);
        if (members == null) return new ArrayList<>();
        members.remove(channel);
        if (members.isEmpty()) channels.remove(k);
        return new ArrayList<>(members);
    }

    static synchronized List<RtmChannel> members(RtmChannel channel) {
        List<RtmChannel> members = channels.get(key(channel.client().appId(), channel.getId()));
        return members == null ? new ArrayList<>() : new ArrayList<>(members);
    }
}
