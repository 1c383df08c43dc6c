// Stand-in for the app's API server (part of it): unions (associations). The unions are set up by the
// server's operators (ApiServer.createUnion, its leader its first member). A user in no union finds them
// by name or id and applies to one; the union takes the application in or turns it down out of band
// (ApiServer.decideUnionApplication). A member reads the union's agreement and signs it online; signing
// on paper is recorded out of band too (ApiServer.signUnionOffline). AssociationInfo.status is 0 with no
// union, 2 while an application waits and 3 for a member; memberStatus is 0 on one's own, 1 applying,
// 2 member; applyStatus is the state of the user's latest application (0 none, 1 waiting, 2 taken in,
// 3 turned down).
package com.valtemex.melody.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class UnionRoutes {
    static final int STATUS_NONE = 0;
    static final int STATUS_APPLYING = 2;
    static final int STATUS_MEMBER = 3;
    static final int MEMBER_INDEPENDENT = 0;
    static final int MEMBER_APPLYING = 1;
    static final int MEMBER_MEMBER = 2;

    private UnionRoutes() {
    }

    static void register(ApiServer server, ApiState state) {
        server.get("union/association/info", ApiServer.Access.USER, call -> {
            ApiState.Account me = call.user();
            ApiState.Union mine = unionOf(state, me.userId);
            ApiState.UnionApplication latest = latestApplication(state, me.userId);
            JsonObject out = new JsonObject();
            if (mine != null) {
                out.add("association", unionInfo(state, mine));
                out.addProperty("memberStatus", MEMBER_MEMBER);
                out.addProperty("status", STATUS_MEMBER);
            } else if (latest != null && latest.status == ApiState.UNION_APPLY_PENDING) {
                out.add("association", unionInfo(state, state.unions.get(latest.unionId)));
                out.addProperty("memberStatus", MEMBER_APPLYING);
                out.addProperty("status", STATUS_APPLYING);
            } else {
                out.addProperty("memberStatus", MEMBER_INDEPENDENT);
                out.addProperty("status", STATUS_NONE);
            }
            out.addProperty("applyStatus", latest == null ? 0 : latest.status);
            return out;
        });

        server.post("union/search", ApiServer.Access.USER, call -> {
            String keyword = call.string("keyword");
            List<ApiState.Union> all = new ArrayList<>();
            for (ApiState.Union u : state.unions.values()) {
                if (RoomRoutes.matches(keyword, u.name, String.valueOf(u.id))) {
                    all.add(u);
                }
            }
            int pageNo = call.intValue("page", 1);
            JsonArray list = new JsonArray();
            for (ApiState.Union u : ApiServer.page(all, pageNo, ApiServer.PAGE_SIZE)) {
                list.add(unionInfo(state, u));
            }
            JsonObject out = UserRoutes.pageInfo(all, pageNo);
            out.addProperty("totalSize", all.size());
            out.add("list", list);
            return out;
        });

        server.post("union/apply", ApiServer.Access.USER, call -> {
            ApiState.Account me = call.user();
            ApiState.Union u = union(state, call.requireLong("associationId"));
            if (unionOf(state, me.userId) != null) {
                throw ApiError.conflict("you are in a union already");
            }
            ApiState.UnionApplication latest = latestApplication(state, me.userId);
            if (latest != null && latest.status == ApiState.UNION_APPLY_PENDING) {
                throw ApiError.conflict("your application to " + state.unions.get(latest.unionId).name + " is waiting");
            }
            ApiState.UnionApplication a = new ApiState.UnionApplication();
            a.id = state.newId();
            a.userId = me.userId;
            a.unionId = u.id;
            a.time = state.now();
            state.unionApplications.add(a);
            return null;
        });

        server.get("union/sign/status", ApiServer.Access.USER, call ->
                signStatus(state, union(state, call.queryLong("associationId", 0)), call.user()));

        server.get("union/agreement", ApiServer.Access.USER, call -> {
            ApiState.Union u = union(state, call.queryLong("associationId", 0));
            JsonArray items = new JsonArray();
            for (String p : u.agreement) {
                items.add(p);
            }
            JsonObject out = new JsonObject();
            out.add("items", items);
            return out;
        });

        server.post("union/sign", ApiServer.Access.USER, call -> {
            ApiState.Account me = call.user();
            ApiState.Union u = union(state, call.requireLong("associationId"));
            if (!u.members.containsKey(me.userId)) {
                throw ApiError.forbidden("only the union's members can sign its agreement");
            }
            if (u.signs.getOrDefault(me.userId, ApiState.UNION_SIGN_NONE) != ApiState.UNION_SIGN_NONE) {
                throw ApiError.conflict("you signed with this union already");
            }
            u.signs.put(me.userId, ApiState.UNION_SIGN_ONLINE);
            u.signedAt.put(me.userId, state.now());
            return signStatus(state, u, me);
        });
    }

    static ApiState.Union union(ApiState state, long id) throws ApiError {
        ApiState.Union u = state.unions.get(id);
        if (u == null) {
            throw ApiError.notFound("no such union");
        }
        return u;
    }

    /** The union the user is a member of, or null. */
    static ApiState.Union unionOf(ApiState state, long userId) {
        for (ApiState.Union u : state.unions.values()) {
            if (u.members.containsKey(userId)) {
                return u;
            }
        }
        return null;
    }

    static ApiState.UnionApplication latestApplication(ApiState state, long userId) {
        ApiState.UnionApplication latest = null;
        for (ApiState.UnionApplication a : state.unionApplications) {
            if (a.userId == userId) {
                latest = a;
            }
        }
        return latest;
    }

    /** How the user signed with the union, as the app's SignStatusInfo (and SignStatusResultInfo) read it. */
    private static JsonObject signStatus(ApiState state, ApiState.Union u, ApiState.Account me) {
        int sign = u.signs.getOrDefault(me.userId, ApiState.UNION_SIGN_NONE);
        JsonObject o = new JsonObject();
        o.addProperty("associationId", u.id);
        o.addProperty("associationName", u.name);
        o.addProperty("signStatus", sign);
        if (sign != ApiState.UNION_SIGN_NONE) {
            o.addProperty("resultText", "You signed with " + u.name + (sign == ApiState.UNION_SIGN_ONLINE ? " online" : " on paper")
                    + " on " + new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(u.signedAt.get(me.userId))));
        }
        return o;
    }

    /** The union as the app's UnionInfo reads it. */
    private static JsonObject unionInfo(ApiState state, ApiState.Union u) {
        ApiState.Account leader = state.accounts.get(u.leaderId);
        JsonObject l = new JsonObject();
        l.addProperty("userId", leader.userId);
        l.addProperty("nickname", leader.nickname);
        l.addProperty("avatar", leader.avatar);
        l.addProperty("withId", leader.withId);
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("name", u.name);
        o.addProperty("icon", u.icon);
        o.addProperty("settleType", u.settleType);
        o.add("leader", l);
        return o;
    }
}
