// Stand-in for the app's API server (part of it): finding users. The recommended users (those the user
// doesn't follow yet, the most followed first) and a keyword search over nicknames and ids; users blocked
// either way never show.
package com.valtemex.melody.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class SearchRoutes {
    private SearchRoutes() {
    }

    static void register(ApiServer server, ApiState state) {
        server.get("search/user/recommend", ApiServer.Access.USER, call -> {
            ApiState.Account me = call.user();
            List<ApiState.Account> all = new ArrayList<>();
            for (ApiState.Account a : visible(state, me)) {
                if (a.registered && !state.isFollowing(me.userId, a.userId)) {
                    all.add(a);
                }
            }
            all.sort((a, b) -> Integer.compare(state.fansOf(b.userId).size(), state.fansOf(a.userId).size()));
            return users(state, ApiServer.page(all, 1, ApiServer.PAGE_SIZE), me);
        });

        server.post("search/user", ApiServer.Access.USER, call -> {
            String keyword = call.requireString("keyword");
            List<ApiState.Account> all = new ArrayList<>();
            for (ApiState.Account a : visible(state, call.user())) {
                if (RoomRoutes.matches(keyword, a.nickname, a.withId)) {
                    all.add(a);
                }
            }
            return users(state, ApiServer.page(all, call.intValue("page", 1), ApiServer.PAGE_SIZE), call.user());
        });
    }

    /** Everyone but the user and those blocked either way. */
    private static List<ApiState.Account> visible(ApiState state, ApiState.Account me) {
        List<ApiState.Account> out = new ArrayList<>();
        for (ApiState.Account a : state.accounts.values()) {
            if (a != me && !a.disabled && !state.hasBlocked(me.userId, a.userId) && !state.hasBlocked(a.userId, me.userId)) {
                out.add(a);
            }
        }
        return out;
    }

    /** As the app's SearchUsersBean reads it. */
    private static JsonObject users(ApiState state, List<ApiState.Account> list, ApiState.Account viewer) {
        JsonArray users = new JsonArray();
        for (ApiState.Account a : list) {
            JsonObject o = new JsonObject();
            o.addProperty("userId", a.userId);
            o.addProperty("nickname", a.nickname);
            o.addProperty("avatar", a.avatar);
            o.addProperty("resume", a.resume);
            o.addProperty("fansNum", state.fansOf(a.userId).size());
            o.addProperty("relationType", state.relation(viewer.userId, a.userId));
            o.addProperty("roomId", a.livingRoomId);
            o.addProperty("livingMode", a.livingMode);
            o.addProperty("authType", 0);
            users.add(o);
        }
        JsonObject out = new JsonObject();
        out.add("users", users);
        return out;
    }
}
