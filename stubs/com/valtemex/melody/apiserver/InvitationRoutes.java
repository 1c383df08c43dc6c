// Stand-in for the app's API server (part of it): the invitation codes a user hands out. Each user gets
// INVITE_CODES normal codes and GUEST_CODES guest codes, issued the first time they are asked for; a code
// is used once (RegistrationRoutes' user/invitation/verify binds it). The share links carry one of the
// sharer's unused codes.
package com.valtemex.melody.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class InvitationRoutes {
    static final int INVITE_CODES = 3;
    static final int GUEST_CODES = 1;

    private InvitationRoutes() {
    }

    static void register(ApiServer server, ApiState state) {
        server.get("user/invitation", ApiServer.Access.USER, call -> {
            ApiState.Account me = call.user();
            JsonArray valid = new JsonArray();
            JsonArray guest = new JsonArray();
            for (ApiState.InvitationCode c : codesOf(state, me)) {
                if (c.usedBy == 0) {
                    (c.type == ApiState.INVITE_GUEST ? guest : valid).add(c.code);
                }
            }
            JsonArray invited = new JsonArray();
            for (ApiState.InvitationCode c : used(state, me)) {
                ApiState.Account a = state.accounts.get(c.usedBy);
                JsonObject o = new JsonObject();
                o.addProperty("userId", a.userId);
                o.addProperty("nickname", a.nickname);
                o.addProperty("resume", a.resume);
                o.addProperty("withId", a.withId);
                o.addProperty("avatar", a.avatar);
                o.addProperty("photo", a.avatar);
                o.addProperty("bgPic", a.bgPic);
                o.addProperty("regVoice", a.regVoice);
                o.addProperty("sex", a.gender);
                o.addProperty("role", a.role);
                o.addProperty("authType", 0);
                o.addProperty("type", c.type);
                o.addProperty("inviteType", c.type);
                invited.add(o);
            }
            JsonObject out = new JsonObject();
            out.add("validCode", valid);
            out.add("guestValidCode", guest);
            out.add("invitedUsers", invited);
            return out;
        });

        server.post("user/invitation/users", ApiServer.Access.USER, call -> {
            JsonArray invited = new JsonArray();
            for (ApiState.InvitationCode c : ApiServer.page(used(state, call.user()), call.intValue("pageIndex", 1), ApiServer.PAGE_SIZE)) {
                ApiState.Account a = state.accounts.get(c.usedBy);
                JsonObject o = new JsonObject();
                o.addProperty("userId", a.userId);
                o.addProperty("avatar", a.avatar);
                o.addProperty("bgPic", a.bgPic);
                o.addProperty("nickname", a.nickname);
                o.addProperty("resume", a.resume);
                o.addProperty("withId", a.withId);
                o.addProperty("gender", String.valueOf(a.gender));
                o.addProperty("regVoice", a.regVoice);
                o.addProperty("authType", 0);
                o.addProperty("newUser", !a.registered);
                o.addProperty("type", c.type);
                o.addProperty("inviteType", c.type);
                o.addProperty("status", state.loginStatus(a));
                invited.add(o);
            }
            JsonObject out = new JsonObject();
            out.add("invitedUsers", invited);
            return out;
        });
    }

    /** The user's codes, issuing the ones not issued yet. */
    static List<ApiState.InvitationCode> codesOf(ApiState state, ApiState.Account a) {
        List<ApiState.InvitationCode> out = new ArrayList<>();
        int normal = 0;
        int guest = 0;
        for (ApiState.InvitationCode c : state.invitationCodes) {
            if (c.ownerId == a.userId) {
                out.add(c);
                normal += c.type == ApiState.INVITE_NORMAL ? 1 : 0;
                guest += c.type == ApiState.INVITE_GUEST ? 1 : 0;
            }
        }
        for (; normal < INVITE_CODES; normal++) {
            out.add(state.issueCode(a.userId, ApiState.INVITE_NORMAL));
        }
        for (; guest < GUEST_CODES; guest++) {
            out.add(state.issueCode(a.userId, ApiState.INVITE_GUEST));
        }
        return out;
    }

    /** The user's codes others used, the latest first. */
    private static List<ApiState.InvitationCode> used(ApiState state, ApiState.Account a) {
        List<ApiState.InvitationCode> out = new ArrayList<>();
        for (ApiState.InvitationCode c : codesOf(state, a)) {
            if (c.usedBy != 0) {
                out.add(c);
            }
        }
        out.sort((x, y) -> Long.compare(y.usedAt, x.usedAt));
        return out;
    }

    /** One of the user's unused normal codes for a share link, or null when all are used. */
    static String shareCode(ApiState state, ApiState.Account a) {
        for (ApiState.InvitationCode c : codesOf(state, a)) {
            if (c.usedBy == 0 && c.type == ApiState.INVITE_NORMAL) {
                return c.code;
            }
        }
        return null;
    }
}
