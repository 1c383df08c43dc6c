// Stand-in for the app's API server (part of it): the wearing centre. The decorations a user owns
// (avatar frames, chat bubbles, badges), which the server hands out itself (ApiServer.grantDecoration),
// one kind per list, the newest first and without the expired ones; putting one on takes off the one of
// its kind worn before, and an expired one can't be put on.
package com.valtemex.melody.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class WearRoutes {
    private WearRoutes() {
    }

    static void register(ApiServer server, ApiState state) {
        server.post("wear/avatar_frame/list", ApiServer.Access.USER, call -> list(state, call, ApiState.WEAR_AVATAR_FRAME));
        server.post("wear/bubble/list", ApiServer.Access.USER, call -> list(state, call, ApiState.WEAR_BUBBLE));
        server.post("wear/badge/list", ApiServer.Access.USER, call -> list(state, call, ApiState.WEAR_BADGE));

        server.post("wear/wear", ApiServer.Access.USER, call -> {
            ApiState.Account me = call.user();
            int type = call.intValue("type", 0);
            ApiState.Decoration d = state.decorations.get(call.requireLong("id"));
            if (d == null || d.userId != me.userId || d.type != type) {
                throw ApiError.notFound("no such decoration");
            }
            Boolean wear = call.bool("wear");
            if (wear == null) {
                throw ApiError.badRequest("wear is required");
            }
            if (!wear) {
                d.wearing = false;
                return null;
            }
            if (expired(state, d)) {
                throw ApiError.conflict("the decoration has expired");
            }
            for (ApiState.Decoration other : state.decorations.values()) {
                if (other.userId == me.userId && other.type == type) {
                    other.wearing = false;
                }
            }
            d.wearing = true;
            return null;
        });
    }

    static boolean expired(ApiState state, ApiState.Decoration d) {
        return d.expireTime != 0 && d.expireTime <= state.now();
    }

    /** The user's unexpired decorations of the kind, as the app's WC*ListBean reads them. */
    private static JsonObject list(ApiState state, ApiCall call, int type) throws ApiError {
        ApiState.Account me = call.user();
        List<ApiState.Decoration> all = new ArrayList<>();
        for (ApiState.Decoration d : state.decorations.values()) {
            if (d.userId == me.userId && d.type == type && !expired(state, d)) {
                all.add(d);
            }
        }
        Collections.reverse(all);
        int pageNo = call.intValue("pageIndex", 1);
        JsonArray list = new JsonArray();
        for (ApiState.Decoration d : ApiServer.page(all, pageNo, ApiServer.PAGE_SIZE)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", d.id);
            o.addProperty("name", d.name);
            o.addProperty("icon", d.icon);
            o.addProperty("expireTime", d.expireTime);
            o.addProperty("wearing", d.wearing);
            list.add(o);
        }
        JsonObject out = UserRoutes.pageInfo(all, pageNo);
        out.addProperty("totalSize", all.size());
        out.add("list", list);
        return out;
    }
}
