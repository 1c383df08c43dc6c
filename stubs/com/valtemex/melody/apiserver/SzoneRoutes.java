// Stand-in for the app's API server (part of it): S-zones, a user's own space (one per user) where others
// post (PostRoutes, domainType 3): creating, changing and deleting one's zone, its detail with the hottest
// posts, visits, subscribing and the subscribers, discovery by tab (zones whose owner turned showSzone off
// stay out), the recommend groups, the covers and topic suggestions, reports and sharing.
package com.valtemex.melody.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class SzoneRoutes {
    static final int HOT_POSTS = 3;
    static final int RECOMMEND_GROUP_SIZE = 6;

    private SzoneRoutes() {
    }

    static void register(ApiServer server, ApiState state) {
        server.get("szone/detail", ApiServer.Access.USER, call ->
                szone(state, zone(state, call.queryLong("szoneId", 0)), call.user()));

        server.get("szone/discovery/tabs", ApiServer.Access.USER, call -> HomeRoutes.tabs(state, ApiState.TABS_SZONE));

        server.get("szone/discovery/list", ApiServer.Access.USER, call ->
                zonePage(state, discover(state, call.queryLong("tab", 0)), call.queryInt("pageNo", 1), call.user()));

        server.get("szone/discovery/user", ApiServer.Access.USER, call ->
                zonePage(state, zonesOf(state, UserRoutes.target(state, call.queryLong("userId", 0)).userId),
                        call.queryInt("pageNo", 1), call.user()));

        server.get("szone/discovery/me", ApiServer.Access.USER, call ->
                zonePage(state, zonesOf(state, call.user().userId), call.queryInt("pageNo", 1), call.user()));

        server.post("szone/recommend/group", ApiServer.Access.USER, call -> {
            long tabId = call.longValue("tab", 0);
            ApiState.Tab tab = state.tab(tabId);
            JsonArray list = new JsonArray();
            for (ApiState.Szone z : ApiServer.page(discover(state, tabId), 1, RECOMMEND_GROUP_SIZE)) {
                list.add(szone(state, z, call.user()));
            }
            JsonObject out = new JsonObject();
            out.addProperty("name", tab == null ? null : tab.name);
            out.addProperty("focusTabForMore", tabId);
            out.add("list", list);
            return out;
        });

        server.post("szone/cover/list", ApiServer.Access.USER, call -> {
            JsonArray list = new JsonArray();
            for (ApiState.RoomCover c : ApiServer.page(state.szoneCovers, call.intValue("pageIndex", 1), ApiServer.PAGE_SIZE)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", c.id);
                o.addProperty("name", c.name);
                o.addProperty("icon", c.icon);
                o.addProperty("bgPic", c.bgPic);
                o.addProperty("bannerPic", c.bannerPic);
                list.add(o);
            }
            JsonObject out = new JsonObject();
            out.add("bgPics", list);
            return out;
        });

        server.get("szone/topic/suggest", ApiServer.Access.USER, call -> {
            JsonObject out = new JsonObject();
            out.add("items", RegistrationRoutes.strings(state.szoneTopicSuggestions));
            return out;
        });

        server.post("szone/create", ApiServer.Access.USER, call -> {
            ApiState.Account me = call.user();
            if (state.szoneOf(me.userId) != null) {
                throw ApiError.conflict("you have an S-zone already");
            }
            ApiState.Szone z = new ApiState.Szone();
            z.id = state.newId();
            z.ownerId = me.userId;
            z.topic = call.requireString("topic");
            z.description = call.string("description");
            z.bgPic = call.string("bgPic");
            z.ext = call.string("ext");
            z.createdAt = state.now();
            for (ApiState.Tab t : state.tabsOf(ApiState.TABS_SZONE)) {
                if (t.main) {
                    z.tabId = t.id;
                }
            }
            state.szones.put(z.id, z);
            JsonObject out = new JsonObject();
            out.addProperty("id", z.id);
            return out;
        });

        server.post("szone/update", ApiServer.Access.USER, call -> {
            ApiState.Szone z = ownZone(state, call.requireLong("id"), call.user());
            String topic = call.string("topic");
            if (topic != null && topic.trim().isEmpty()) {
                throw ApiError.badRequest("the topic can't be empty");
            }
            if (topic != null) {
                z.topic = topic.trim();
            }
            if (call.has("description")) {
                z.description = call.string("description");
            }
            if (call.has("bgPic")) {
                z.bgPic = call.string("bgPic");
            }
            if (call.has("ext")) {
                z.ext = call.string("ext");
            }
            return null;
        });

        server.post("szone/delete", ApiServer.Access.USER, call -> {
            ownZone(state, call.requireLong("szoneId"), call.user()).deleted = true;
            return null;
        });

        server.post("szone/visit", ApiServer.Access.USER, call -> {
            zone(state, call.requireLong("szoneId")).pv++;
            return null;
        });

        server.post("szone/subscribe", ApiServer.Access.USER, call -> {
            ApiState.Szone z = zone(state, call.requireLong("szoneId"));
            if (z.ownerId == call.user().userId) {
                throw ApiError.forbidden("you can't subscribe to your own S-zone");
            }
            z.subscribers.putIfAbsent(call.user().userId, state.now());
            return null;
        });

        server.post("szone/subscribe/cancel", ApiServer.Access.USER, call -> {
            zone(state, call.requireLong("szoneId")).subscribers.remove(call.user().userId);
            return null;
        });

        server.get("szone/subscribers", ApiServer.Access.USER, call -> {
            ApiState.Szone z = zone(state, call.queryLong("szoneId", 0));
            List<Long> all = new ArrayList<>(z.subscribers.keySet());
            Collections.reverse(all);
            int pageNo = call.queryInt("pageNo", 1);
            JsonObject out = UserRoutes.pageInfo(all, pageNo);
            JsonArray list = new JsonArray();
            for (long id : ApiServer.page(all, pageNo, ApiServer.PAGE_SIZE)) {
                ApiState.Account a = state.accounts.get(id);
                JsonObject o = new JsonObject();
                o.addProperty("userId", a.userId);
                o.addProperty("nickname", a.nickname);
                o.addProperty("rtcUid", a.userId);
                o.addProperty("rtmUid", String.valueOf(a.userId));
                o.addProperty("avatar", a.avatar);
                o.addProperty("withId", a.withId);
                o.addProperty("resume", a.resume);
                o.addProperty("gender", a.gender);
                o.addProperty("authType", 0);
                o.addProperty("role", a.role);
                o.addProperty("newUser", !a.registered);
                list.add(o);
            }
            out.add("list", list);
            return out;
        });

        server.post("szone/report", ApiServer.Access.USER, call -> {
            RoomRoutes.report(state, call.user(), "szone", zone(state, call.requireLong("szoneId")).id);
            return null;
        });

        server.post("szone/share/url", ApiServer.Access.USER, call -> {
            ApiState.Szone z = zone(state, call.requireLong("szoneId"));
            String code = InvitationRoutes.shareCode(state, call.user());
            JsonObject out = new JsonObject();
            out.addProperty("url", state.shareBaseUrl + "szone/" + z.id + "?code=" + code);
            out.addProperty("invitationCode", code);
            return out;
        });

        server.post("szone/share/qrcode", ApiServer.Access.USER, call -> {
            ApiState.Szone z = zone(state, call.requireLong("szoneId"));
            return RoomRoutes.qrCodes(state, "szone/" + z.id, InvitationRoutes.shareCode(state, call.user()));
        });

        // roomId names the S-zone shared.
        server.post("szone/share/finish", ApiServer.Access.USER, call -> {
            zone(state, call.requireLong("roomId")).shares++;
            return null;
        });
    }

    private static ApiState.Szone zone(ApiState state, long id) throws ApiError {
        ApiState.Szone z = state.szones.get(id);
        if (z == null || z.deleted) {
            throw ApiError.notFound("no such S-zone");
        }
        return z;
    }

    private static ApiState.Szone ownZone(ApiState state, long id, ApiState.Account me) throws ApiError {
        ApiState.Szone z = zone(state, id);
        if (z.ownerId != me.userId) {
            throw ApiError.forbidden("only the owner can change the S-zone");
        }
        return z;
    }

    /** The zones of the tab whose owners show them, the most visited and subscribed first. */
    private static List<ApiState.Szone> discover(ApiState state, long tab) {
        List<ApiState.Szone> out = new ArrayList<>();
        for (ApiState.Szone z : state.szones.values()) {
            if (!z.deleted && state.accounts.get(z.ownerId).showSzone && state.inTab(tab, z.tabId)) {
                out.add(z);
            }
        }
        out.sort(Comparator.comparingLong(z -> -(z.pv + z.subscribers.size())));
        return out;
    }

    /** The user's own zone, then the zones the user subscribes to. */
    private static List<ApiState.Szone> zonesOf(ApiState state, long userId) {
        List<ApiState.Szone> out = new ArrayList<>();
        ApiState.Szone own = state.szoneOf(userId);
        if (own != null) {
            out.add(own);
        }
        for (ApiState.Szone z : state.szones.values()) {
            if (!z.deleted && z.subscribers.containsKey(userId)) {
                out.add(z);
            }
        }
        return out;
    }

    private static JsonObject zonePage(ApiState state, List<ApiState.Szone> all, int pageNo, ApiState.Account viewer) {
        JsonObject out = UserRoutes.pageInfo(all, pageNo);
        JsonArray list = new JsonArray();
        for (ApiState.Szone z : ApiServer.page(all, pageNo, ApiServer.PAGE_SIZE)) {
            list.add(szone(state, z, viewer));
        }
        out.add("list", list);
        return out;
    }

    /** As the app's SzoneDetailBean reads it. */
    static JsonObject szone(ApiState state, ApiState.Szone z, ApiState.Account viewer) {
        List<ApiState.Post> posts = new ArrayList<>();
        for (ApiState.Post p : state.posts.values()) {
            if (!p.deleted && p.domainType == ApiState.DOMAIN_SZONE && p.domainId == z.ownerId) {
                posts.add(p);
            }
        }
        List<ApiState.Post> hot = new ArrayList<>(posts);
        hot.sort(Comparator.comparingInt(p -> -p.likes.size()));
        JsonArray hotPosts = new JsonArray();
        for (ApiState.Post p : hot.subList(0, Math.min(HOT_POSTS, hot.size()))) {
            ApiState.Account a = state.accounts.get(p.userId);
            int totalLikes = p.likes.size();
            for (ApiState.Comment c : PostRoutes.live(p.comments)) {
                totalLikes += c.likes.size();
            }
            JsonObject user = new JsonObject();
            user.addProperty("userId", a.userId);
            user.addProperty("avatar", a.avatar);
            user.addProperty("nickname", a.nickname);
            user.addProperty("resume", a.resume);
            user.addProperty("role", a.role);
            user.addProperty("withId", a.withId);
            user.addProperty("newUser", !a.registered);
            JsonObject o = new JsonObject();
            o.addProperty("postId", p.id);
            o.addProperty("preset", false);
            o.addProperty("top", false);
            o.addProperty("content", p.text);
            o.addProperty("richContent", p.richContent);
            o.addProperty("createTime", p.createdAt);
            o.addProperty("deletable", p.userId == viewer.userId || z.ownerId == viewer.userId ? 1 : 0);
            o.addProperty("likeNum", p.likes.size());
            o.addProperty("liked", p.likes.contains(viewer.userId) ? 1 : 0);
            o.addProperty("totalLikeNum", totalLikes);
            o.add("user", user);
            hotPosts.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", z.id);
        o.addProperty("ownerId", z.ownerId);
        o.add("owner", UserRoutes.owner(state, state.accounts.get(z.ownerId), viewer));
        o.addProperty("topic", z.topic);
        o.addProperty("description", z.description);
        o.addProperty("bgPic", z.bgPic);
        o.addProperty("ext", z.ext);
        o.addProperty("mainColor", z.mainColor);
        o.addProperty("pv", z.pv);
        o.addProperty("status", 0);
        o.addProperty("ideaNum", posts.size());
        o.addProperty("relationType", state.relation(viewer.userId, z.ownerId));
        o.addProperty("subscribed", z.subscribers.containsKey(viewer.userId));
        o.addProperty("subscriberNum", z.subscribers.size());
        o.add("hotPosts", hotPosts);
        return o;
    }
}
