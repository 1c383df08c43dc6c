// Stand-in for the app's API server (part of it): user profiles and the relations between users:
// profile (own and others'), profile update, the avatar choices, follow/unfollow, block/unblock,
// report, fans and follows lists and counts, mutual and live follows, IM user lookup and a user's state
// in a room. Relations are answered from the viewer's side (ApiState.relation).
package com.valtemex.melody.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class UserRoutes {
    private UserRoutes() {
    }

    static void register(ApiServer server, ApiState state) {
        server.get("user/profile/me", ApiServer.Access.USER, call -> userInfo(state, call.user(), call.user()));

        server.post("user/profile", ApiServer.Access.USER, call ->
                userInfo(state, target(state, call.requireLong("userId")), call.user()));

        server.post("user/profile/update", ApiServer.Access.USER, call -> {
            ApiState.Account me = call.user();
            String nickName = call.string("nickName");
            if (nickName != null && nickName.trim().isEmpty()) {
                throw ApiError.badRequest("the nickname can't be empty");
            }
            String withId = call.string("withId");
            if (withId != null) {
                ApiState.Account holder = state.accountByWithId(withId.trim());
                if (withId.trim().isEmpty() || (holder != null && holder != me)) {
                    throw ApiError.badRequest("this id is not available");
                }
                me.withId = withId.trim();
            }
            if (nickName != null) {
                me.nickname = nickName.trim();
            }
            String avatar = call.string("avatar");
            if (avatar != null) {
                me.avatar = state.avatars.getOrDefault(avatar, avatar);
            }
            if (call.has("bgPic")) {
                me.bgPic = call.string("bgPic");
            }
            if (call.has("resume")) {
                me.resume = call.string("resume");
            }
            if (call.has("timbreId")) {
                me.timbreId = call.string("timbreId");
            }
            if (call.has("registerStep")) {
                me.registerStep = call.intValue("registerStep", me.registerStep);
            }
            Boolean registered = call.bool("registered");
            if (registered != null) {
                me.registered = registered;
            }
            return null;
        });

        server.get("user/avatar/map", ApiServer.Access.USER, call -> {
            JsonArray list = new JsonArray();
            for (Map.Entry<String, String> e : state.avatars.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("fileName", e.getKey());
                o.addProperty("fileUrl", e.getValue());
                list.add(o);
            }
            JsonObject out = new JsonObject();
            out.add("list", list);
            return out;
        });

        server.post("user/follow", ApiServer.Access.USER, call -> {
            ApiState.Account me = call.user();
            ApiState.Account other = state.accounts.get(call.requireLong("userId"));
            if (other == null || other == me) {
                throw ApiError.fail(ApiServer.FOLLOW_FAIL, "this user can't be followed");
            }
            if (state.hasBlocked(me.userId, other.userId) || state.hasBlocked(other.userId, me.userId)) {
                throw ApiError.fail(ApiServer.FOLLOW_FAIL, "this user can't be followed");
            }
            if (state.follow(me.userId, other.userId)) {
                state.notify(other.userId, ApiState.NOTIFY_NEW_FOLLOW, NotificationRoutes.COMPONENT_NEW_FOLLOW,
                        me.nickname, "followed you", me.avatar, me.userId);
            }
            return null;
        });

        server.post("user/unfollow", ApiServer.Access.USER, call -> {
            state.unfollow(call.user().userId, target(state, call.requireLong("userId")).userId);
            return null;
        });

        server.post("user/block", ApiServer.Access.USER, call -> {
            ApiState.Account other = target(state, call.requireLong("userId"));
            if (other == call.user()) {
                throw ApiError.badRequest("you can't block yourself");
            }
            state.block(call.user().userId, other.userId);
            return hxUid(other);
        });

        server.post("user/unblock", ApiServer.Access.USER, call -> {
            ApiState.Account other = target(state, call.requireLong("userId"));
            state.unblock(call.user().userId, other.userId);
            return hxUid(other);
        });

        server.post("user/report", ApiServer.Access.USER, call -> {
            ApiState.Report r = new ApiState.Report();
            r.reporterId = call.user().userId;
            r.userId = target(state, call.requireLong("userId")).userId;
            r.reason = call.intValue("reason", 0);
            r.time = state.now();
            state.reports.add(r);
            return null;
        });

        server.get("user/fans", ApiServer.Access.USER, call -> {
            ApiState.Account owner = target(state, call.queryLong("userId", call.user().userId));
            int pageNo = call.queryInt("pageIndex", 1);
            List<Long> all = state.fansOf(owner.userId);
            JsonObject out = pageInfo(all, pageNo);
            out.addProperty("totalSize", all.size());
            out.add("fans", ffList(state, ApiServer.page(all, pageNo, ApiServer.PAGE_SIZE), call.user()));
            return out;
        });

        server.get("user/follows", ApiServer.Access.USER, call -> {
            ApiState.Account owner = target(state, call.queryLong("userId", call.user().userId));
            int pageNo = call.queryInt("pageIndex", 1);
            String keyword = call.query("keyword");
            List<Long> all = new ArrayList<>();
            for (long id : state.followsOf(owner.userId)) {
                if (keyword == null || keyword.isEmpty() || matches(state.accounts.get(id), keyword)) {
                    all.add(id);
                }
            }
            JsonObject out = pageInfo(all, pageNo);
            out.addProperty("totalSize", all.size());
            out.add("follows", ffList(state, ApiServer.page(all, pageNo, ApiServer.PAGE_SIZE), call.user()));
            return out;
        });

        server.get("user/follows/fans/num", ApiServer.Access.USER, call -> {
            ApiState.Account owner = target(state, call.queryLong("userId", call.user().userId));
            JsonObject out = new JsonObject();
            out.addProperty("fansNum", state.fansOf(owner.userId).size());
            out.addProperty("followNum", state.followsOf(owner.userId).size());
            return out;
        });

        server.post("user/follow/two-way", ApiServer.Access.USER, call -> {
            long me = call.user().userId;
            List<Long> mutual = new ArrayList<>();
            for (long id : state.followsOf(me)) {
                if (state.isFollowing(id, me)) {
                    mutual.add(id);
                }
            }
            JsonObject out = new JsonObject();
            out.add("follows", ffList(state, ApiServer.page(mutual, call.intValue("pageIndex", 1), ApiServer.PAGE_SIZE), call.user()));
            return out;
        });

        server.post("user/follow/living", ApiServer.Access.USER, call -> {
            List<Long> living = new ArrayList<>();
            for (long id : state.followsOf(call.user().userId)) {
                if (state.accounts.get(id).livingRoomId != 0) {
                    living.add(id);
                }
            }
            int pageNo = call.intValue("pageIndex", 1);
            JsonObject out = pageInfo(living, pageNo);
            JsonArray list = new JsonArray();
            for (long id : ApiServer.page(living, pageNo, ApiServer.PAGE_SIZE)) {
                list.add(userBean(state, state.accounts.get(id), call.user()));
            }
            out.add("list", list);
            return out;
        });

        server.post("im/user/list", ApiServer.Access.USER, call -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : call.array("hxUids")) {
                for (ApiState.Account a : state.accounts.values()) {
                    if (e.isJsonPrimitive() && a.hxUid.equals(e.getAsString())) {
                        JsonObject o = new JsonObject();
                        o.addProperty("userId", a.userId);
                        o.addProperty("nickname", a.nickname);
                        o.addProperty("authType", 0);
                        o.addProperty("hxUid", a.hxUid);
                        o.addProperty("avatar", a.avatar);
                        o.addProperty("relationType", state.relation(call.user().userId, a.userId));
                        list.add(o);
                    }
                }
            }
            JsonObject out = new JsonObject();
            out.add("list", list);
            return out;
        });

        server.post("room/user/info", ApiServer.Access.USER, call -> {
            ApiState.Account a = target(state, call.requireLong("userId"));
            long roomId = call.requireLong("roomId");
            Set<Long> received = state.receivedGiftKinds.get(a.userId);
            int lit = 0;
            if (received != null) {
                for (long kind : received) {
                    if (state.giftWallKinds.contains(kind)) {
                        lit++;
                    }
                }
            }
            JsonObject wall = new JsonObject();
            wall.addProperty("totalNum", state.giftWallKinds.size());
            wall.addProperty("litNum", lit);
            Set<Long> banned = state.chatBans.get(roomId);
            JsonObject out = new JsonObject();
            out.add("giftWall", wall);
            out.addProperty("chatBanned", banned != null && banned.contains(a.userId));
            return out;
        });
    }

    static ApiState.Account target(ApiState state, long userId) throws ApiError {
        ApiState.Account a = state.accounts.get(userId);
        if (a == null) {
            throw ApiError.notFound("no such user");
        }
        return a;
    }

    /** The user as the app's UserInfo reads it; own profiles add the IM password and the settings. */
    static JsonObject userInfo(ApiState state, ApiState.Account a, ApiState.Account viewer) {
        boolean self = viewer == a;
        JsonObject o = new JsonObject();
        o.addProperty("userId", a.userId);
        o.addProperty("withId", a.withId);
        o.addProperty("nickname", a.nickname);
        o.addProperty("gender", a.gender);
        o.addProperty("avatar", a.avatar);
        o.addProperty("bgPic", a.bgPic);
        o.addProperty("resume", a.resume);
        o.addProperty("role", a.role);
        o.addProperty("region", a.region);
        o.addProperty("followNum", state.followsOf(a.userId).size());
        o.addProperty("fansNum", state.fansOf(a.userId).size());
        o.addProperty("newUser", !a.registered);
        o.addProperty("status", state.loginStatus(a));
        o.addProperty("living", a.livingRoomId != 0);
        o.addProperty("isHosting", a.livingRoomId != 0);
        o.addProperty("roomId", a.livingRoomId);
        o.addProperty("colorName", a.colorName);
        o.addProperty("colorValue", a.colorValue);
        o.addProperty("colorSequence", a.colorSequence);
        o.addProperty("regVoice", a.regVoice);
        ApiState.Szone szone = state.szoneOf(a.userId);
        o.addProperty("szoneExists", szone != null);
        o.addProperty("szoneId", szone == null ? 0 : szone.id);
        o.addProperty("charmScore", state.coinsReceived(a.userId, 0));
        // a host of an album is a publisher (UserInfo.type 2), an ordinary user 1
        o.addProperty("type", state.albums.values().stream().anyMatch(al -> al.hostIds.contains(a.userId)) ? 2 : 1);
        JsonObject ext = new JsonObject();
        ext.addProperty("rtcUid", a.userId);
        ext.addProperty("rtmUid", String.valueOf(a.userId));
        ext.addProperty("hxUid", a.hxUid);
        if (self) {
            ext.addProperty("hxPassword", a.hxPassword);
            o.addProperty("coin", a.coin);
            o.add("userSetting", SettingRoutes.settingConfig(a));
            o.addProperty("canSpeak", a.canSpeak);
            o.addProperty("invitationCode", a.invitationCode);
            o.addProperty("certType", a.certType);
            o.addProperty("hasNewAgreement", !state.newestAgreement.equals(a.agreedAgreement));
            if (a.discussPunishRemainDays > 0) {
                JsonObject punishment = new JsonObject();
                punishment.addProperty("totalDays", a.discussPunishTotalDays);
                punishment.addProperty("remainDays", a.discussPunishRemainDays);
                o.add("discussPunishment", punishment);
            }
        } else {
            o.addProperty("follow", state.isFollowing(viewer.userId, a.userId));
            o.addProperty("relationType", state.relation(viewer.userId, a.userId));
            o.addProperty("blocked", state.hasBlocked(viewer.userId, a.userId));
        }
        o.add("ext", ext);
        return o;
    }

    /** A fans or follows list row (the app's FFBean). */
    static JsonArray ffList(ApiState state, List<Long> ids, ApiState.Account viewer) {
        JsonArray list = new JsonArray();
        for (long id : ids) {
            ApiState.Account a = state.accounts.get(id);
            JsonObject o = new JsonObject();
            o.addProperty("userId", a.userId);
            o.addProperty("nickname", a.nickname);
            o.addProperty("resume", a.resume);
            o.addProperty("withId", a.withId);
            o.addProperty("avatar", a.avatar);
            o.addProperty("relationType", state.relation(viewer.userId, a.userId));
            list.add(o);
        }
        return list;
    }

    /** The user as the app's UserBean reads it. */
    static JsonObject userBean(ApiState state, ApiState.Account a, ApiState.Account viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", a.userId);
        o.addProperty("nickname", a.nickname);
        o.addProperty("userName", a.nickname);
        o.addProperty("avatar", a.avatar);
        o.addProperty("role", a.role);
        o.addProperty("gender", a.gender);
        o.addProperty("withId", a.withId);
        o.addProperty("resume", a.resume);
        o.addProperty("relationType", state.relation(viewer.userId, a.userId));
        o.addProperty("fansNum", state.fansOf(a.userId).size());
        o.addProperty("roomId", a.livingRoomId);
        o.addProperty("livingMode", a.livingMode);
        o.addProperty("newUser", !a.registered);
        o.addProperty("colorName", a.colorName);
        o.addProperty("colorValue", a.colorValue);
        return o;
    }

    /** The user as the app's Owner (and the S-zone and album host shapes) reads it; viewer may be null. */
    static JsonObject owner(ApiState state, ApiState.Account a, ApiState.Account viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", a.userId);
        o.addProperty("avatar", a.avatar);
        o.addProperty("gender", a.gender);
        o.addProperty("withId", a.withId);
        o.addProperty("nickname", a.nickname);
        o.addProperty("rtmUid", String.valueOf(a.userId));
        o.addProperty("rtcUid", a.userId);
        o.addProperty("resume", a.resume);
        o.addProperty("colorName", a.colorName);
        o.addProperty("colorValue", a.colorValue);
        o.addProperty("role", a.role);
        o.addProperty("authType", 0);
        o.addProperty("newUser", !a.registered);
        o.addProperty("publicWzoneOwner", state.szoneOf(a.userId) != null);
        o.addProperty("relationType", viewer == null ? ApiState.RELATION_NONE : state.relation(viewer.userId, a.userId));
        return o;
    }

    static JsonObject pageInfo(List<?> all, int pageNo) {
        JsonObject out = new JsonObject();
        out.addProperty("hasNext", ApiServer.hasNext(all, pageNo, ApiServer.PAGE_SIZE));
        out.addProperty("pageNo", Math.max(pageNo, 1));
        return out;
    }

    private static JsonObject hxUid(ApiState.Account a) {
        JsonObject out = new JsonObject();
        out.addProperty("hxUid", a.hxUid);
        return out;
    }

    private static boolean matches(ApiState.Account a, String keyword) {
        String k = keyword.toLowerCase(Locale.ROOT);
        return (a.nickname != null && a.nickname.toLowerCase(Locale.ROOT).contains(k))
                || (a.withId != null && a.withId.toLowerCase(Locale.ROOT).contains(k));
    }
}
