// Stand-in for the app's API server (part of it): flipped calls. The matching that pairs a host with a
// user happens out of band (ApiServer.createFlippedCall); the two then open the call (its voice
// channel, its tokens and the two users), and it starts once both have. Its time counts down with the
// server's clock from then on; when it runs out the call is over, as it is once either side hangs up.
// Only the two users of a call can see or end it; ending an ended call answers how it ended.
package com.valtemex.melody.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;

final class FlippedRoutes {
    private FlippedRoutes() {
    }

    static void register(ApiServer server, ApiState state) {
        server.post("flipped/room/detail", ApiServer.Access.USER, call -> {
            ApiState.Account me = call.user();
            ApiState.FlippedCall c = ownCall(state, call.requireLong("id"), me);
            if (c.endedAt != 0) {
                throw ApiError.conflict("the call has ended");
            }
            c.joined.add(me.userId);
            if (c.startedAt == 0 && c.joined.contains(c.hostId) && c.joined.contains(c.userId)) {
                c.startedAt = state.now();
            }
            return detail(state, c, me);
        });

        server.post("flipped/room/time", ApiServer.Access.USER, call -> {
            ApiState.FlippedCall c = ownCall(state, call.requireLong("id"), call.user());
            JsonObject out = new JsonObject();
            out.addProperty("remainingTime", remaining(state, c));
            out.addProperty("started", c.startedAt != 0);
            return out;
        });

        server.post("flipped/room/end", ApiServer.Access.USER, call -> {
            ApiState.Account me = call.user();
            ApiState.FlippedCall c = ownCall(state, call.requireLong("id"), me);
            if (c.endedAt == 0) {
                c.endedAt = state.now();
                c.endedBy = me.userId;
            }
            ApiState.Account host = state.accounts.get(c.hostId);
            ApiState.Account peer = state.accounts.get(peerOf(c, me.userId));
            JsonObject out = new JsonObject();
            out.addProperty("voiceId", c.id);
            out.addProperty("hostRoomId", host.livingRoomId);
            out.add("host", UserRoutes.userInfo(state, host, me));
            out.add("user", UserRoutes.userInfo(state, state.accounts.get(c.userId), me));
            out.addProperty("peerFans", state.isFollowing(peer.userId, me.userId));
            out.addProperty("twoWayFollowed", state.relation(me.userId, peer.userId) == ApiState.RELATION_MUTUAL);
            if (c.startedAt == 0) {
                out.addProperty("chatContent", peer.nickname + " never came in: you missed a friend");
            }
            out.addProperty("promotionCoin", 0);
            return out;
        });
    }

    /** The call, once the time has run out marked as ended when it ran out; only its two users may have it. */
    private static ApiState.FlippedCall ownCall(ApiState state, long id, ApiState.Account me) throws ApiError {
        ApiState.FlippedCall c = state.flippedCalls.get(id);
        if (c == null) {
            throw ApiError.notFound("no such call");
        }
        if (c.hostId != me.userId && c.userId != me.userId) {
            throw ApiError.forbidden("this is not your call");
        }
        long runsOutAt = c.startedAt + c.totalSeconds * 1000;
        if (c.startedAt != 0 && c.endedAt == 0 && state.now() >= runsOutAt) {
            c.endedAt = runsOutAt;
        }
        return c;
    }

    /** Seconds left: all of them until the call starts, none once it ended. */
    static long remaining(ApiState state, ApiState.FlippedCall c) {
        if (c.startedAt == 0) {
            return c.endedAt == 0 ? c.totalSeconds : 0;
        }
        long until = c.endedAt != 0 ? c.endedAt : state.now();
        return Math.max(0, c.totalSeconds - (until - c.startedAt) / 1000);
    }

    private static long peerOf(ApiState.FlippedCall c, long userId) {
        return userId == c.hostId ? c.userId : c.hostId;
    }

    /** The call as the app's FlippedDetailRoomBean reads it, from the viewer's side. */
    private static JsonObject detail(ApiState state, ApiState.FlippedCall c, ApiState.Account viewer) {
        ApiState.Account host = state.accounts.get(c.hostId);
        ApiState.Account user = state.accounts.get(c.userId);
        long peer = peerOf(c, viewer.userId);
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("rtcChannelName", c.rtcChannelName);
        o.addProperty("chatRoomId", c.chatRoomId);
        o.add("rtcToken", RoomRoutes.token(state));
        o.add("rtmToken", RoomRoutes.token(state));
        o.addProperty("status", c.startedAt != 0 ? ApiState.ROOM_LIVE : ApiState.ROOM_READY);
        o.addProperty("beginTime", c.startedAt);
        o.addProperty("endTime", c.endedAt);
        o.addProperty("topic", c.voiceTypeName);
        o.addProperty("hostName", host.nickname);
        o.add("owner", UserRoutes.owner(state, host, viewer));
        o.add("speakers", RoomRoutes.speakers(state, Arrays.asList(c.hostId, c.userId)));
        o.add("guests", new JsonArray());
        o.addProperty("participantNum", c.joined.size());
        o.addProperty("currentUserRole", viewer.userId == c.hostId ? ApiState.ROOM_ROLE_OWNER : ApiState.ROOM_ROLE_GUEST);
        o.addProperty("ownerFans", state.isFollowing(viewer.userId, c.hostId));
        o.add("host", UserRoutes.userInfo(state, host, viewer));
        o.add("user", UserRoutes.userInfo(state, user, viewer));
        o.addProperty("peerFans", state.isFollowing(peer, viewer.userId));
        o.addProperty("twoWayFollowed", state.relation(viewer.userId, peer) == ApiState.RELATION_MUTUAL);
        o.addProperty("flippedType", c.flippedType);
        o.addProperty("voiceTypeName", c.voiceTypeName);
        o.addProperty("remainingTime", remaining(state, c));
        o.addProperty("totalTime", c.totalSeconds);
        o.addProperty("changeable", c.changeable);
        o.addProperty("changeHint", c.changeHint);
        return o;
    }
}
