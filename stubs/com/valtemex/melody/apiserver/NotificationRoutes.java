// Stand-in for the app's API server (part of it): the notification centre. Notifications are made by
// what happens on the server (a new follower, ...) and sorted into the groups of ApiState by their type;
// the app asks whether anything is new, for the groups with their unread counts, and for a group's list.
package com.valtemex.melody.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class NotificationRoutes {
    /** The componentType that picks the list row the app shows for a new follower. */
    static final String COMPONENT_NEW_FOLLOW = "new_follow";

    private NotificationRoutes() {
    }

    static void register(ApiServer server, ApiState state) {
        // lastId is the newest notification the app has; lastType is not needed to tell what is newer.
        server.get("notification/check", ApiServer.Access.USER, call -> {
            long lastId = call.queryLong("lastId", 0);
            boolean hasNew = false;
            for (ApiState.Notification n : state.notifications) {
                if (n.userId == call.user().userId && n.id > lastId) {
                    hasNew = true;
                    break;
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("hasNew", hasNew);
            return out;
        });

        server.post("notification/groups", ApiServer.Access.USER, call -> {
            Map<Long, Long> lastSeen = new HashMap<>();
            for (JsonElement e : call.array("groups")) {
                if (e.isJsonObject() && e.getAsJsonObject().has("groupId")) {
                    JsonObject g = e.getAsJsonObject();
                    lastSeen.put(g.get("groupId").getAsLong(), g.has("lastId") ? g.get("lastId").getAsLong() : 0L);
                }
            }
            JsonArray groups = new JsonArray();
            for (ApiState.NotificationGroupDef def : state.notificationGroups) {
                List<ApiState.Notification> list = inGroup(state, call.user().userId, def, 0);
                long seen = lastSeen.getOrDefault(def.groupId, 0L);
                int unread = 0;
                for (ApiState.Notification n : list) {
                    if (n.id > seen) {
                        unread++;
                    }
                }
                JsonObject g = new JsonObject();
                g.addProperty("groupId", def.groupId);
                g.addProperty("name", def.name);
                g.addProperty("realtime", def.realtime);
                g.addProperty("root", false);
                g.addProperty("unreadNum", unread);
                g.addProperty("updateTime", list.isEmpty() ? 0 : list.get(0).sendTime);
                if (!list.isEmpty()) {
                    g.addProperty("hint", list.get(0).message);
                    g.addProperty("avatar", list.get(0).avatar);
                }
                groups.add(g);
            }
            JsonObject out = new JsonObject();
            out.add("groups", groups);
            return out;
        });

        server.post("notification/list", ApiServer.Access.USER, call -> {
            long groupId = call.requireLong("groupId");
            ApiState.NotificationGroupDef def = null;
            for (ApiState.NotificationGroupDef g : state.notificationGroups) {
                if (g.groupId == groupId) {
                    def = g;
                }
            }
            if (def == null) {
                throw ApiError.notFound("no such notification group");
            }
            List<ApiState.Notification> all = inGroup(state, call.user().userId, def, call.longValue("lastId", 0));
            int pageNo = call.intValue("pageNo", 1);
            JsonObject out = UserRoutes.pageInfo(all, pageNo);
            JsonArray list = new JsonArray();
            for (ApiState.Notification n : ApiServer.page(all, pageNo, ApiServer.PAGE_SIZE)) {
                list.add(notification(state, n));
            }
            out.add("list", list);
            return out;
        });
    }

    /** The user's notifications of the group newer than lastId, newest first. */
    private static List<ApiState.Notification> inGroup(ApiState state, long userId, ApiState.NotificationGroupDef def, long lastId) {
        List<ApiState.Notification> out = new ArrayList<>();
        for (int i = state.notifications.size() - 1; i >= 0; i--) {
            ApiState.Notification n = state.notifications.get(i);
            if (n.userId == userId && n.type == def.type && n.id > lastId) {
                out.add(n);
            }
        }
        return out;
    }

    /** As the app's NotificationResultBean reads it; extra is always there (the app converts it unchecked). */
    private static JsonObject notification(ApiState state, ApiState.Notification n) {
        JsonObject o = new JsonObject();
        o.addProperty("id", n.id);
        o.addProperty("type", n.type);
        o.addProperty("componentType", n.componentType);
        o.addProperty("title", n.title);
        o.addProperty("message", n.message);
        o.addProperty("avatar", n.avatar);
        o.addProperty("sendTime", n.sendTime);
        JsonObject extra = new JsonObject();
        if (n.fromUserId != 0) {
            extra.addProperty("userId", n.fromUserId);
            extra.addProperty("relationType", state.relation(n.userId, n.fromUserId));
        }
        extra.addProperty("scheme", n.scheme);
        o.add("extra", extra);
        return o;
    }
}
