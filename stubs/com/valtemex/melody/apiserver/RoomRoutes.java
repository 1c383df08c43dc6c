// Stand-in for the app's API server (part of it): voice rooms. A room is made by a host who bound an
// invitation code (room/create) or by ApiServer.createRoom; it is scheduled (20, 25 once its begin time
// has passed), live (30) from room/begin to room/end, then ended (40). Who is in it, on the mic, a
// guest or has a hand up changes with the room-control messages the app relays through im/message/peer
// and im/message/group (the app's RTM codes: 100 hand up, 99 hand down, 102 accept the mic, 103 refuse,
// 104 kick off the mic, 105 kick out, 106 leave the mic, 108 accept to be a guest, 111 joined, 112/113
// chat off/on). Also the room's tokens, members, speakers, hot score, sharing, reports, invitations,
// chat, danmaku, music, guests to invite, covers, emoji and GIFs; the detail carries the viewer's
// standing in the owner's fans club.
package com.valtemex.melody.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.imageio.ImageIO;

final class RoomRoutes {
    static final int MSG_HANDS_DOWN = 99;
    static final int MSG_HANDS_UP = 100;
    static final int MSG_ACCEPT_MIC = 102;
    static final int MSG_REFUSE_MIC = 103;
    static final int MSG_KICK_OFF_MIC = 104;
    static final int MSG_KICK_OUT = 105;
    static final int MSG_RELEASE_MIC = 106;
    static final int MSG_ACCEPT_GUEST = 108;
    static final int MSG_MUTE = 109;
    static final int MSG_JOINED = 111;
    static final int MSG_CHAT_OFF = 112;
    static final int MSG_CHAT_ON = 113;
    static final int MSG_END = 999;
    static final int LATEST_CHAT = 20;
    static final long TOKEN_TTL_S = 24 * 60 * 60;

    private RoomRoutes() {
    }

    static void register(ApiServer server, ApiState state) {
        server.post("room/detail", ApiServer.Access.USER, call ->
                detail(state, room(state, call.requireLong("id")), call.user()));

        // Hosting takes a bound invitation code (canSpeak); the room is scheduled for now, room/begin starts it.
        server.post("room/create", ApiServer.Access.USER, call -> {
            ApiState.Account me = call.user();
            if (!me.canSpeak) {
                throw ApiError.forbidden("bind an invitation code to host rooms");
            }
            String topic = call.requireString("topic");
            long columnId = call.longValue("columnId", 0);
            if (columnId != 0 && ColumnRoutes.column(state, columnId).ownerId != me.userId) {
                throw ApiError.forbidden("that is not your column");
            }
            long coverId = call.longValue("bgPicId", 0);
            ApiState.RoomCover cover = null;
            for (ApiState.RoomCover c : state.roomCovers) {
                if (c.id == coverId) {
                    cover = c;
                }
            }
            if (coverId != 0 && cover == null) {
                throw ApiError.notFound("no such cover");
            }
            List<Long> guests = new ArrayList<>();
            for (JsonElement e : call.array("guestIds")) {
                long id = UserRoutes.target(state, e.getAsLong()).userId;
                if (id != me.userId && !guests.contains(id)) {
                    guests.add(id);
                }
            }
            ApiState.Room r = state.createRoom(me.userId, topic, state.now());
            r.columnId = columnId;
            r.bgPic = cover == null ? null : cover.bgPic;
            r.bannerPic = cover == null ? null : cover.bannerPic;
            r.guests.addAll(guests);
            JsonObject out = new JsonObject();
            out.addProperty("id", r.id);
            out.addProperty("hostId", r.ownerId);
            out.addProperty("topic", r.topic);
            out.addProperty("columnId", r.columnId);
            out.addProperty("bgPic", r.bgPic);
            out.addProperty("desc", r.desc);
            out.addProperty("mode", r.mode);
            out.addProperty("textColor", r.textColor);
            out.addProperty("beginTime", String.valueOf(r.beginTime));
            return out;
        });

        server.post("room/begin", ApiServer.Access.USER, call -> {
            ApiState.Room r = ownRoom(state, call.requireLong("id"), call.user());
            int status = status(state, r);
            if (status != ApiState.ROOM_SCHEDULED && status != ApiState.ROOM_READY) {
                throw ApiError.conflict("the room can't begin now");
            }
            ApiState.Account owner = call.user();
            if (owner.livingRoomId != 0) {
                throw ApiError.conflict("you are live in another room");
            }
            r.status = ApiState.ROOM_LIVE;
            r.liveStartedAt = state.now();
            owner.livingRoomId = r.id;
            owner.livingMode = r.mode;
            r.speakers.remove(owner.userId);
            r.speakers.add(0, owner.userId);
            join(r, owner.userId);
            for (long booker : r.bookings.keySet()) {
                state.notify(booker, ApiState.NOTIFY_UPCOMING, "room_begin", r.topic, "is live now", owner.avatar, owner.userId);
            }
            return null;
        });

        server.post("room/end", ApiServer.Access.USER, call -> {
            ApiState.Room r = ownRoom(state, call.requireLong("id"), call.user());
            if (r.status != ApiState.ROOM_LIVE) {
                throw ApiError.conflict("the room is not live");
            }
            r.status = ApiState.ROOM_ENDED;
            r.endTime = state.now();
            call.user().livingRoomId = 0;
            call.user().livingMode = 0;
            r.members.clear();
            r.speakers.clear();
            r.guests.clear();
            r.handUps.clear();
            JsonObject out = new JsonObject();
            out.addProperty("statsVisible", true);
            return out;
        });

        server.post("room/end/stats", ApiServer.Access.USER, call -> {
            ApiState.Room r = room(state, call.requireLong("id"));
            ApiState.Account me = call.user();
            long end = r.endTime != 0 ? r.endTime : state.now();
            long chats = 0;
            Set<Long> chatters = new HashSet<>();
            for (ApiState.ChatMessage m : state.chatMessages) {
                if (m.roomId == r.id) {
                    chats++;
                    chatters.add(m.userId);
                }
            }
            long posts = 0;
            long likes = 0;
            for (ApiState.Post p : state.posts.values()) {
                if (p.domainType == ApiState.DOMAIN_ROOM && p.domainId == r.id && !p.deleted) {
                    posts++;
                    likes += p.likes.size();
                }
            }
            long charm = 0;
            for (ApiState.GiftRecord g : state.giftRecords) {
                if (g.roomId == r.id) {
                    charm += g.coin;
                }
            }
            long fans = 0;
            for (long id : r.everMembers) {
                if (state.isFollowing(id, r.ownerId)) {
                    fans++;
                }
            }
            long next = 0;
            for (ApiState.Room o : state.rooms.values()) {
                int s = status(state, o);
                if (o.ownerId == r.ownerId && o.id != r.id && (s == ApiState.ROOM_SCHEDULED || s == ApiState.ROOM_READY)
                        && (next == 0 || o.beginTime < state.rooms.get(next).beginTime)) {
                    next = o.id;
                }
            }
            ApiState.Column c = state.columns.get(r.columnId);
            JsonObject out = new JsonObject();
            out.addProperty("followed", state.isFollowing(me.userId, r.ownerId));
            out.addProperty("subscribed", c != null && c.subscribers.containsKey(me.userId));
            out.addProperty("livingDuration", r.liveStartedAt == 0 ? 0 : end - r.liveStartedAt);
            out.addProperty("hotScore", r.hotScore);
            out.addProperty("charmScore", charm);
            out.addProperty("maxMemberNum", r.maxMembers);
            out.addProperty("maxAudienceNum", Math.max(r.maxMembers - 1, 0));
            out.addProperty("totalChatNum", chats);
            out.addProperty("totalChatUserNum", chatters.size());
            out.addProperty("totalMemberNum", r.everMembers.size());
            out.addProperty("ideaNum", posts);
            out.addProperty("totalLikeNum", likes);
            out.addProperty("livingStartTime", r.liveStartedAt);
            out.addProperty("livingEndTime", r.endTime);
            out.addProperty("bookedNum", r.bookings.size());
            out.addProperty("livingFansNum", fans);
            out.addProperty("nextRoomId", next);
            return out;
        });

        server.post("room/agora/tokens", ApiServer.Access.USER, call -> {
            String channel = call.requireString("channelName");
            boolean known = false;
            for (ApiState.Room r : state.rooms.values()) {
                known |= channel.equals(r.rtcChannelName);
            }
            if (!known) {
                throw ApiError.notFound("no such channel");
            }
            JsonObject out = new JsonObject();
            out.add("rtcToken", token(state));
            out.add("rtmToken", token(state));
            return out;
        });

        server.post("room/member", ApiServer.Access.USER, call -> {
            ApiState.Room r = room(state, call.requireLong("roomId"));
            long uid = call.requireLong("uid");
            if (!r.members.contains(uid)) {
                throw ApiError.notFound("no such member in the room");
            }
            ApiState.Account a = state.accounts.get(uid);
            JsonObject o = new JsonObject();
            o.addProperty("userId", a.userId);
            o.addProperty("avatar", a.avatar);
            o.addProperty("photo", a.avatar);
            o.addProperty("nickname", a.nickname);
            o.addProperty("resume", a.resume);
            o.addProperty("rtcUid", a.userId);
            o.addProperty("rtmUid", String.valueOf(a.userId));
            o.addProperty("gender", a.gender);
            o.addProperty("role", a.role);
            return o;
        });

        server.post("room/member/list", ApiServer.Access.USER, call -> {
            ApiState.Room r = room(state, call.requireLong("roomId"));
            List<Long> audience = new ArrayList<>();
            for (long id : r.members) {
                if (!r.speakers.contains(id)) {
                    audience.add(id);
                }
            }
            int pageNo = call.intValue("page", 1);
            JsonObject out = UserRoutes.pageInfo(audience, pageNo);
            JsonArray list = new JsonArray();
            for (long id : ApiServer.page(audience, pageNo, ApiServer.PAGE_SIZE)) {
                list.add(UserRoutes.userBean(state, state.accounts.get(id), call.user()));
            }
            out.add("members", list);
            return out;
        });

        server.post("room/speaker/list", ApiServer.Access.USER, call -> {
            JsonObject out = new JsonObject();
            out.add("speakers", speakers(state, room(state, call.requireLong("id")).speakers));
            return out;
        });

        server.get("room/handup/list", ApiServer.Access.USER, call -> {
            ApiState.Room r = room(state, call.queryLong("roomId", 0));
            JsonArray users = new JsonArray();
            for (long id : r.handUps.keySet()) {
                ApiState.Account a = state.accounts.get(id);
                JsonObject o = new JsonObject();
                o.add("user", UserRoutes.userBean(state, a, call.user()));
                o.addProperty("fansNum", state.fansOf(id).size());
                o.addProperty("maleAudience", a.gender == 1);
                users.add(o);
            }
            JsonObject out = new JsonObject();
            out.addProperty("totalCount", r.handUps.size());
            out.add("users", users);
            return out;
        });

        server.post("room/hot/score", ApiServer.Access.USER, call -> {
            JsonObject out = new JsonObject();
            out.addProperty("hotScore", room(state, call.requireLong("id")).hotScore);
            return out;
        });

        // The score goes to the live room the user speaks in.
        server.post("room/hot/score/update", ApiServer.Access.USER, call -> {
            long userId = call.requireLong("userId");
            int score = call.intValue("score", 0);
            if (score <= 0) {
                throw ApiError.badRequest("score must be above 0");
            }
            for (ApiState.Room r : state.rooms.values()) {
                if (r.status == ApiState.ROOM_LIVE && r.speakers.contains(userId)) {
                    r.hotScore += score;
                    return null;
                }
            }
            throw ApiError.notFound("the user speaks in no live room");
        });

        server.post("room/share/url", ApiServer.Access.USER, call -> {
            ApiState.Room r = room(state, call.requireLong("id"));
            String code = InvitationRoutes.shareCode(state, call.user());
            JsonObject out = new JsonObject();
            out.addProperty("url", shareUrl(state, r, code, null));
            out.addProperty("invitationCode", code);
            return out;
        });

        server.post("room/share/qrcode", ApiServer.Access.USER, call -> {
            ApiState.Room r = room(state, call.requireLong("roomId"));
            String code = InvitationRoutes.shareCode(state, call.user());
            return qrCodes(state, "room/" + r.id, code);
        });

        server.post("room/share/success", ApiServer.Access.USER, call -> {
            room(state, call.requireLong("roomId")).shares++;
            return null;
        });

        server.post("room/report", ApiServer.Access.USER, call -> {
            report(state, call.user(), "room", room(state, call.requireLong("id")).id);
            return null;
        });

        server.post("room/invite/friends", ApiServer.Access.USER, call -> {
            ApiState.Room r = room(state, call.requireLong("roomId"));
            ApiState.Account me = call.user();
            List<ApiState.Account> invited = new ArrayList<>();
            for (JsonElement e : call.array("userIds")) {
                invited.add(UserRoutes.target(state, e.getAsLong()));
            }
            for (ApiState.Account a : invited) {
                state.notify(a.userId, ApiState.NOTIFY_SYSTEM, "room_invite", me.nickname,
                        "invited you to " + r.topic, me.avatar, me.userId);
            }
            return null;
        });

        server.get("room/chat/latest", ApiServer.Access.USER, call -> {
            ApiState.Room r = room(state, call.queryLong("roomId", 0));
            List<ApiState.ChatMessage> inRoom = new ArrayList<>();
            for (ApiState.ChatMessage m : state.chatMessages) {
                if (m.roomId == r.id) {
                    inRoom.add(m);
                }
            }
            JsonArray messages = new JsonArray();
            for (ApiState.ChatMessage m : inRoom.subList(Math.max(0, inRoom.size() - LATEST_CHAT), inRoom.size())) {
                ApiState.Account a = state.accounts.get(m.userId);
                JsonObject o = new JsonObject();
                o.addProperty("id", m.id);
                o.addProperty("content", m.content);
                o.addProperty("userId", a.userId);
                o.addProperty("avatar", a.avatar);
                o.addProperty("nickname", a.nickname);
                o.addProperty("sendTime", String.valueOf(m.time));
                o.addProperty("role", state.roomRole(r, a.userId));
                o.addProperty("gender", a.gender);
                o.addProperty("newUser", !a.registered);
                o.addProperty("customEvent", m.customEvent);
                o.addProperty("image", m.image);
                messages.add(o);
            }
            JsonObject out = new JsonObject();
            out.add("messages", messages);
            return out;
        });

        // A podcast episode takes barrages too: its id stands where a room's would.
        server.get("room/danmaku/list", ApiServer.Access.USER, call -> {
            long source = call.queryLong("roomId", 0);
            if (!state.podcasts.containsKey(source)) {
                room(state, source);
            }
            long after = call.queryLong("lastMessageId", 0);
            List<ApiState.Danmaku> all = new ArrayList<>();
            for (ApiState.Danmaku d : state.danmakus) {
                if (d.roomId == source && d.id > after) {
                    all.add(d);
                }
            }
            JsonArray list = new JsonArray();
            for (ApiState.Danmaku d : ApiServer.page(all, 1, ApiServer.PAGE_SIZE)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", d.id);
                o.addProperty("type", 0);
                o.addProperty("customType", d.reward);
                o.addProperty("content", d.content);
                o.addProperty("relativeSendTime", d.relativeTime);
                o.addProperty("phase", 0);
                list.add(o);
            }
            JsonObject out = new JsonObject();
            out.addProperty("hasNext", ApiServer.hasNext(all, 1, ApiServer.PAGE_SIZE));
            out.add("danmakuList", list);
            return out;
        });

        server.post("room/danmaku/create", ApiServer.Access.USER, call -> {
            ApiState.Podcast episode = state.podcasts.get(call.requireLong("liveRoomId"));
            if (episode != null) {
                ApiState.Danmaku d = new ApiState.Danmaku();
                d.id = state.newId();
                d.roomId = episode.id;
                d.userId = call.user().userId;
                d.receiverId = call.longValue("receiverAccountId", 0);
                d.content = call.requireString("content");
                d.time = state.now();
                state.danmakus.add(d);
                return null;
            }
            ApiState.Room r = room(state, call.requireLong("liveRoomId"));
            Set<Long> banned = state.chatBans.get(r.id);
            if (banned != null && banned.contains(call.user().userId)) {
                throw ApiError.forbidden("you can't chat in this room");
            }
            ApiState.Danmaku d = new ApiState.Danmaku();
            d.id = state.newId();
            d.roomId = r.id;
            d.userId = call.user().userId;
            d.receiverId = call.longValue("receiverAccountId", 0);
            d.content = call.requireString("content");
            d.reward = call.intValue("sendReward", 0);
            d.time = state.now();
            d.relativeTime = r.status == ApiState.ROOM_LIVE ? d.time - r.liveStartedAt : 0;
            state.danmakus.add(d);
            return null;
        });

        server.post("room/music/list", ApiServer.Access.USER, call -> {
            String keyword = call.string("keyword");
            List<ApiState.Music> all = new ArrayList<>();
            for (ApiState.Music m : state.musics) {
                if (matches(keyword, m.title, m.singer)) {
                    all.add(m);
                }
            }
            int pageNo = call.intValue("page", 1);
            JsonObject out = UserRoutes.pageInfo(all, pageNo);
            JsonArray list = new JsonArray();
            for (ApiState.Music m : ApiServer.page(all, pageNo, ApiServer.PAGE_SIZE)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", m.id);
                o.addProperty("title", m.title);
                o.addProperty("singer", m.singer);
                o.addProperty("fileUrl", m.fileUrl);
                o.addProperty("fileSize", m.fileSize);
                o.addProperty("timeLen", m.timeLen);
                o.addProperty("ownerId", m.ownerId);
                o.addProperty("uploadUserId", m.uploadUserId);
                o.addProperty("hotScore", m.hotScore);
                o.addProperty("status", 0);
                o.addProperty("createTime", String.valueOf(m.createdAt));
                o.addProperty("updateTime", String.valueOf(m.createdAt));
                list.add(o);
            }
            out.add("musics", list);
            return out;
        });

        server.post("im/message/peer", ApiServer.Access.USER, call -> {
            // The kick-out message comes in the other form: data, type and from (the user kicked out).
            int msgType = call.intValue("msgType", 0);
            String msg = call.string("msg");
            long peerId = call.longValue("peerId", 0);
            if (msgType == 0) {
                msgType = call.intValue("type", 0);
                msg = call.string("data");
                peerId = call.longValue("from", 0);
            }
            ApiState.Account me = call.user();
            ApiState.Account peer = UserRoutes.target(state, peerId);
            long roomId = call.longValue("roomId", 0);
            ApiState.Room r = state.rooms.get(roomId);
            switch (msgType) {
                case MSG_HANDS_UP:
                    live(room(state, roomId)).handUps.put(me.userId, handUpPosition(msg));
                    break;
                case MSG_HANDS_DOWN:
                case MSG_REFUSE_MIC:
                    room(state, roomId).handUps.remove(me.userId);
                    break;
                case MSG_KICK_OFF_MIC:
                    ownRoom(state, roomId, me);
                    r.speakers.remove(peer.userId);
                    r.guests.remove(peer.userId);
                    break;
                case MSG_KICK_OUT:
                    ownRoom(state, roomId, me);
                    leave(r, peer.userId);
                    break;
                case MSG_CHAT_OFF:
                    ownRoom(state, roomId, me);
                    state.chatBans.computeIfAbsent(roomId, k -> new HashSet<>()).add(peer.userId);
                    break;
                case MSG_CHAT_ON:
                    ownRoom(state, roomId, me);
                    state.chatBans.computeIfAbsent(roomId, k -> new HashSet<>()).remove(peer.userId);
                    break;
                default:
                    break;
            }
            relay(state, me.userId, peer.userId, roomId, msgType, msg);
            return null;
        });

        server.post("im/message/group", ApiServer.Access.USER, call -> {
            ApiState.Room r = room(state, call.requireLong("groupId"));
            ApiState.Account me = call.user();
            int msgType = call.intValue("msgType", 0);
            switch (msgType) {
                case MSG_JOINED:
                    join(live(r), me.userId);
                    break;
                case MSG_ACCEPT_MIC:
                case MSG_ACCEPT_GUEST:
                    live(r);
                    if (!r.members.contains(me.userId)) {
                        throw ApiError.conflict("you are not in the room");
                    }
                    r.handUps.remove(me.userId);
                    if (!r.speakers.contains(me.userId)) {
                        r.speakers.add(me.userId);
                    }
                    if (msgType == MSG_ACCEPT_GUEST && !r.guests.contains(me.userId)) {
                        r.guests.add(me.userId);
                    }
                    break;
                case MSG_RELEASE_MIC:
                    if (r.ownerId != me.userId) {
                        r.speakers.remove(me.userId);
                        r.guests.remove(me.userId);
                    }
                    break;
                case MSG_KICK_OFF_MIC:
                    // The host's card takes a speaker off the mic in front of the whole room.
                    ownRoom(state, r.id, me);
                    long off = messageUserId(call.string("msg"));
                    if (off != r.ownerId) {
                        r.speakers.remove(off);
                        r.guests.remove(off);
                    }
                    break;
                case MSG_MUTE:
                case MSG_END:
                    ownRoom(state, r.id, me);
                    break;
                default:
                    break;
            }
            relay(state, me.userId, 0, r.id, msgType, call.string("msg"));
            return null;
        });

        server.post("room/guest/list", ApiServer.Access.USER, call -> {
            String keyword = call.string("keyword");
            List<Long> all = new ArrayList<>();
            for (long id : state.followsOf(call.user().userId)) {
                ApiState.Account a = state.accounts.get(id);
                if (matches(keyword, a.nickname, a.withId)) {
                    all.add(id);
                }
            }
            int pageNo = call.intValue("page", 1);
            JsonObject out = UserRoutes.pageInfo(all, pageNo);
            out.addProperty("page", Math.max(pageNo, 1));
            JsonArray guests = new JsonArray();
            for (long id : ApiServer.page(all, pageNo, ApiServer.PAGE_SIZE)) {
                ApiState.Account a = state.accounts.get(id);
                JsonObject o = new JsonObject();
                o.addProperty("isSelected", false);
                o.addProperty("userId", a.userId);
                o.addProperty("nickname", a.nickname);
                o.addProperty("resume", a.resume);
                o.addProperty("withId", a.withId);
                o.addProperty("avatar", a.avatar);
                guests.add(o);
            }
            out.add("guests", guests);
            return out;
        });

        server.get("room/cover/list", ApiServer.Access.USER, call -> {
            JsonArray list = new JsonArray();
            for (ApiState.RoomCover c : state.roomCovers) {
                JsonObject o = new JsonObject();
                o.addProperty("id", c.id);
                o.addProperty("name", c.name);
                o.addProperty("bgPic", c.bgPic);
                list.add(o);
            }
            JsonObject out = new JsonObject();
            out.add("bgPics", list);
            return out;
        });

        // The groups come only when the app's version differs from the server's.
        server.post("emoji/group/check", ApiServer.Access.USER, call -> {
            JsonArray groups = new JsonArray();
            if (!state.emojiVersion.equals(call.string("version"))) {
                for (ApiState.EmojiGroup g : state.emojiGroups) {
                    JsonArray emojis = new JsonArray();
                    for (String[] e : g.emojis) {
                        JsonObject o = new JsonObject();
                        o.addProperty("code", e[0]);
                        o.addProperty("name", e[1]);
                        o.addProperty("url", e[2]);
                        emojis.add(o);
                    }
                    JsonObject o = new JsonObject();
                    o.addProperty("id", g.id);
                    o.addProperty("icon", g.icon);
                    o.addProperty("name", g.name);
                    o.addProperty("version", g.version);
                    o.add("emojis", emojis);
                    groups.add(o);
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("version", state.emojiVersion);
            out.add("groups", groups);
            return out;
        });

        server.post("emoji/gif/group/list", ApiServer.Access.USER, call -> {
            int size = call.intValue("pageSize", ApiServer.PAGE_SIZE);
            if (size <= 0) {
                throw ApiError.badRequest("pageSize must be above 0");
            }
            JsonArray gifs = new JsonArray();
            for (ApiState.GifGroup g : ApiServer.page(state.gifGroups, call.intValue("pageIndex", 1), size)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", g.id);
                o.addProperty("name", g.name);
                o.addProperty("url", g.cover);
                gifs.add(o);
            }
            JsonObject out = new JsonObject();
            out.add("gifs", gifs);
            return out;
        });

        // Group 0 is the default group, the first one.
        server.get("emoji/gif/list", ApiServer.Access.USER, call -> {
            long groupId = call.queryLong("groupId", 0);
            ApiState.GifGroup group = null;
            for (ApiState.GifGroup g : state.gifGroups) {
                if (g.id == groupId || (groupId == 0 && group == null)) {
                    group = g;
                }
            }
            if (group == null) {
                throw ApiError.notFound("no such GIF group");
            }
            JsonArray gifs = new JsonArray();
            for (Object[] g : ApiServer.page(group.gifs, call.queryInt("pageIndex", 1), ApiServer.PAGE_SIZE)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", (Integer) g[0]);
                o.addProperty("name", (String) g[1]);
                o.addProperty("url", (String) g[2]);
                gifs.add(o);
            }
            JsonObject out = new JsonObject();
            out.add("gifs", gifs);
            return out;
        });
    }

    static ApiState.Room room(ApiState state, long id) throws ApiError {
        ApiState.Room r = state.rooms.get(id);
        if (r == null) {
            throw ApiError.notFound("no such room");
        }
        return r;
    }

    private static ApiState.Room ownRoom(ApiState state, long id, ApiState.Account me) throws ApiError {
        ApiState.Room r = room(state, id);
        if (r.ownerId != me.userId) {
            throw ApiError.forbidden("only the room's owner can do this");
        }
        return r;
    }

    private static ApiState.Room live(ApiState.Room r) throws ApiError {
        if (r.status != ApiState.ROOM_LIVE) {
            throw ApiError.conflict("the room is not live");
        }
        return r;
    }

    /** The status as the app sees it: a scheduled room whose begin time has passed is about to start. */
    static int status(ApiState state, ApiState.Room r) {
        if (r.status == ApiState.ROOM_SCHEDULED && r.beginTime != 0 && state.now() >= r.beginTime) {
            return ApiState.ROOM_READY;
        }
        return r.status;
    }

    private static void join(ApiState.Room r, long userId) {
        r.members.add(userId);
        r.everMembers.add(userId);
        r.maxMembers = Math.max(r.maxMembers, r.members.size());
    }

    private static void leave(ApiState.Room r, long userId) {
        r.members.remove(userId);
        r.speakers.remove(userId);
        r.guests.remove(userId);
        r.handUps.remove(userId);
    }

    /** The user named in a message's content (the app's RtmMsg, whose content holds userId), 0 when none. */
    private static long messageUserId(String msg) {
        try {
            JsonObject m = JsonParser.parseString(msg).getAsJsonObject();
            return JsonParser.parseString(m.get("content").getAsString()).getAsJsonObject().get("userId").getAsLong();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The mic position in a hand-up message (the app's RtmMsg, whose content holds pos), 0 when none. */
    private static int handUpPosition(String msg) {
        try {
            JsonObject m = JsonParser.parseString(msg).getAsJsonObject();
            JsonObject content = JsonParser.parseString(m.get("content").getAsString()).getAsJsonObject();
            return content.get("pos").getAsInt();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static void relay(ApiState state, long from, long to, long roomId, int msgType, String msg) {
        ApiState.RelayedMessage m = new ApiState.RelayedMessage();
        m.id = state.newId();
        m.fromUserId = from;
        m.toUserId = to;
        m.roomId = roomId;
        m.msgType = msgType;
        m.msg = msg;
        m.time = state.now();
        state.relayed.add(m);
    }

    static void report(ApiState state, ApiState.Account reporter, String kind, long targetId) {
        ApiState.ContentReport r = new ApiState.ContentReport();
        r.reporterId = reporter.userId;
        r.kind = kind;
        r.targetId = targetId;
        r.time = state.now();
        state.contentReports.add(r);
    }

    static boolean matches(String keyword, String... fields) {
        if (keyword == null || keyword.trim().isEmpty()) {
            return true;
        }
        String k = keyword.trim().toLowerCase(Locale.ROOT);
        for (String f : fields) {
            if (f != null && f.toLowerCase(Locale.ROOT).contains(k)) {
                return true;
            }
        }
        return false;
    }

    static JsonObject token(ApiState state) {
        JsonObject o = new JsonObject();
        o.addProperty("token", state.randomHex(32));
        o.addProperty("expireTime", (int) (state.now() / 1000 + TOKEN_TTL_S));
        return o;
    }

    static String shareUrl(ApiState state, ApiState.Room r, String code, String platform) {
        return state.shareBaseUrl + "room/" + r.id + "?code=" + code + (platform == null ? "" : "&from=" + platform);
    }

    /** The share links per platform, and their QR codes. */
    static JsonObject qrCodes(ApiState state, String path, String code) {
        JsonObject out = new JsonObject();
        for (String platform : new String[] {"wx", "moments", "qq", "weibo"}) {
            String url = state.shareBaseUrl + path + "?code=" + code + "&from=" + platform;
            out.addProperty(platform + "QrCode", url);
            out.addProperty(platform + "QrCodeBase64", qrPngBase64(url));
        }
        return out;
    }

    /** The QR code of the text (ZXing's encoder, level L) as a Base64 PNG. */
    static String qrPngBase64(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 296, 296);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonArray speakers(ApiState state, List<Long> ids) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < ids.size(); i++) {
            ApiState.Account a = state.accounts.get(ids.get(i));
            JsonObject o = new JsonObject();
            o.addProperty("userId", a.userId);
            o.addProperty("gender", a.gender);
            o.addProperty("nickname", a.nickname);
            o.addProperty("avatar", a.avatar);
            o.addProperty("role", a.role);
            o.addProperty("rtcUid", a.userId);
            o.addProperty("newUser", !a.registered);
            o.addProperty("colorName", a.colorName);
            o.addProperty("colorValue", a.colorValue);
            o.addProperty("position", i);
            list.add(o);
        }
        return list;
    }

    /** The room as the app's RoomsBean (lists) reads it. */
    static JsonObject roomsBean(ApiState state, ApiState.Room r, ApiState.Account viewer) {
        ApiState.Column c = state.columns.get(r.columnId);
        JsonObject o = new JsonObject();
        o.addProperty("id", r.id);
        o.addProperty("columnId", r.columnId);
        o.addProperty("columnName", c == null ? null : c.name);
        o.addProperty("topic", r.topic);
        o.addProperty("desc", r.desc);
        o.addProperty("bgPic", r.bgPic);
        o.addProperty("bannerPic", r.bannerPic);
        o.addProperty("textColor", r.textColor);
        o.addProperty("icon", r.icon);
        o.addProperty("ext", r.ext);
        o.addProperty("mainColor", r.mainColor);
        o.addProperty("mode", r.mode);
        o.addProperty("maleAllowed", r.maleAllowed);
        o.addProperty("beginTime", r.beginTime);
        o.addProperty("endTime", r.endTime);
        o.addProperty("status", status(state, r));
        o.addProperty("bookedNum", r.bookings.size());
        o.addProperty("booked", r.bookings.containsKey(viewer.userId));
        o.addProperty("banner", r.headline);
        o.addProperty("hotScore", r.hotScore);
        o.addProperty("updateTime", Math.max(Math.max(r.createdAt, r.liveStartedAt), r.endTime));
        o.add("owner", UserRoutes.owner(state, state.accounts.get(r.ownerId), viewer));
        o.add("speakers", speakers(state, r.speakers));
        o.addProperty("memberSize", r.members.size());
        o.addProperty("audienceNum", r.members.size() - r.speakers.size());
        JsonArray latest = new JsonArray();
        List<Long> members = new ArrayList<>(r.members);
        for (int i = members.size() - 1; i >= 0 && latest.size() < 3; i--) {
            latest.add(UserRoutes.userBean(state, state.accounts.get(members.get(i)), viewer));
        }
        o.add("latestMembers", latest);
        ApiState.Post last = null;
        for (ApiState.Post p : state.posts.values()) {
            if (p.domainType == ApiState.DOMAIN_ROOM && p.domainId == r.id && !p.deleted) {
                last = p;
            }
        }
        if (last != null) {
            JsonObject lp = new JsonObject();
            lp.addProperty("nickname", state.accounts.get(last.userId).nickname);
            lp.addProperty("content", last.text);
            lp.addProperty("richContent", last.richContent);
            lp.addProperty("createTime", last.createdAt);
            o.add("lastPost", lp);
        }
        return o;
    }

    /** The room as the app's DetailRoomBean reads it, from the viewer's side. */
    static JsonObject detail(ApiState state, ApiState.Room r, ApiState.Account viewer) {
        ApiState.Account owner = state.accounts.get(r.ownerId);
        ApiState.Column c = state.columns.get(r.columnId);
        Set<Long> banned = state.chatBans.get(r.id);
        JsonObject o = new JsonObject();
        o.addProperty("id", r.id);
        o.addProperty("rtcChannelName", r.rtcChannelName);
        o.addProperty("chatRoomId", r.chatRoomId);
        o.add("rtcToken", token(state));
        o.add("rtmToken", token(state));
        o.addProperty("chatBanned", banned != null && banned.contains(viewer.userId));
        JsonArray members = new JsonArray();
        for (long id : r.members) {
            members.add(UserRoutes.userBean(state, state.accounts.get(id), viewer));
        }
        o.add("members", members);
        o.addProperty("booked", r.bookings.containsKey(viewer.userId));
        o.addProperty("bookedNum", r.bookings.size());
        o.addProperty("giftActivated", r.giftActivated);
        o.add("speakers", speakers(state, r.speakers));
        o.add("guests", speakers(state, r.guests));
        o.add("owner", UserRoutes.owner(state, owner, viewer));
        o.addProperty("ideaNum", r.handUps.size());
        o.addProperty("participantNum", r.members.size());
        o.addProperty("columnId", r.columnId);
        o.addProperty("columnName", c == null ? null : c.name);
        o.addProperty("desc", c == null ? r.desc : c.desc);
        o.addProperty("columnSubscribed", c != null && c.subscribers.containsKey(viewer.userId));
        o.addProperty("subscribable", c != null && c.ownerId != viewer.userId && !c.subscribers.containsKey(viewer.userId));
        o.addProperty("topic", r.topic);
        o.addProperty("hostName", owner.nickname);
        o.addProperty("currentUserRole", state.roomRole(r, viewer.userId));
        o.addProperty("hotScore", r.hotScore);
        o.addProperty("icon", r.icon);
        o.addProperty("bgPic", r.bgPic);
        o.addProperty("bannerPic", r.bannerPic);
        o.addProperty("textColor", r.textColor);
        o.addProperty("ext", r.ext);
        o.addProperty("status", status(state, r));
        o.addProperty("beginTime", r.beginTime);
        o.addProperty("endTime", r.endTime);
        o.addProperty("maleAllowed", r.maleAllowed);
        o.addProperty("ownerFans", state.isFollowing(viewer.userId, r.ownerId));
        o.add("ownerFansClub", FansClubRoutes.badge(state, r.ownerId, viewer));
        o.addProperty("welcomeWords", r.welcomeWords);
        o.addProperty("mode", r.mode);
        o.addProperty("mainColor", r.mainColor);
        o.addProperty("lastedFor", r.liveStartedAt == 0 ? 0 : (r.endTime != 0 ? r.endTime : state.now()) - r.liveStartedAt);
        ApiState.Recording audio = null;
        for (ApiState.Recording rec : state.recordings.values()) {
            if (rec.roomId == r.id) {
                audio = rec;
            }
        }
        if (audio != null) {
            o.add("audio", ColumnRoutes.recording(state, audio));
        }
        return o;
    }
}
