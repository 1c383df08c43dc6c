// Stand-in for the app's API server (part of it): columns (a host's series of rooms) and the recordings
// of their rooms (replays): a column's detail, subscribing, its recordings page by page, the signed-in
// user's own columns, a host's recordings, and the play count of a recording.
package com.valtemex.melody.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class ColumnRoutes {
    private ColumnRoutes() {
    }

    static void register(ApiServer server, ApiState state) {
        server.get("column/detail", ApiServer.Access.USER, call -> {
            ApiState.Column c = column(state, call.queryLong("columnId", 0));
            ApiState.Account me = call.user();
            ApiState.Account owner = state.accounts.get(c.ownerId);
            JsonObject column = new JsonObject();
            column.addProperty("id", c.id);
            column.addProperty("name", c.name);
            column.addProperty("desc", c.desc);
            column.addProperty("detail", c.detail);
            column.addProperty("avatar", c.avatar);
            column.addProperty("tags", c.tags);
            column.addProperty("subscriberNum", c.subscribers.size());
            column.addProperty("subscribed", c.subscribers.containsKey(me.userId));
            column.addProperty("subscribable", c.ownerId != me.userId);
            JsonObject creator = new JsonObject();
            creator.addProperty("userId", owner.userId);
            creator.addProperty("avatar", owner.avatar);
            creator.addProperty("nickname", owner.nickname);
            creator.addProperty("resume", owner.resume);
            creator.addProperty("role", owner.role);
            creator.addProperty("verified", owner.certType != 0);
            JsonObject out = new JsonObject();
            out.add("column", column);
            out.add("owner", creator);
            return out;
        });

        server.post("column/subscribe", ApiServer.Access.USER, call -> {
            ApiState.Column c = column(state, call.requireLong("columnId"));
            if (c.ownerId == call.user().userId) {
                throw ApiError.forbidden("you can't subscribe to your own column");
            }
            c.subscribers.putIfAbsent(call.user().userId, state.now());
            return null;
        });

        server.post("column/unsubscribe", ApiServer.Access.USER, call -> {
            column(state, call.requireLong("columnId")).subscribers.remove(call.user().userId);
            return null;
        });

        // A non-zero searchId answers the page that holds that recording.
        server.get("column/topic/list", ApiServer.Access.USER, call -> {
            ApiState.Column c = column(state, call.queryLong("columnId", 0));
            List<ApiState.Recording> all = new ArrayList<>();
            for (ApiState.Recording r : state.recordings.values()) {
                if (r.columnId == c.id) {
                    all.add(r);
                }
            }
            Collections.reverse(all);
            int pageNo = call.queryInt("pageIndex", 1);
            long searchId = call.queryLong("searchId", 0);
            for (int i = 0; i < all.size() && searchId != 0; i++) {
                if (all.get(i).id == searchId) {
                    pageNo = i / ApiServer.PAGE_SIZE + 1;
                }
            }
            return recordingPage(state, all, pageNo, "list");
        });

        server.post("room/record/play", ApiServer.Access.USER, call -> {
            ApiState.Recording r = state.recordings.get(call.requireLong("recordId"));
            if (r == null) {
                throw ApiError.notFound("no such recording");
            }
            r.playNum++;
            return null;
        });

        server.post("column/mine/list", ApiServer.Access.USER, call -> {
            List<ApiState.Column> mine = new ArrayList<>();
            for (ApiState.Column c : state.columns.values()) {
                if (c.ownerId == call.user().userId) {
                    mine.add(c);
                }
            }
            Collections.reverse(mine);
            int pageNo = call.intValue("pageIndex", 1);
            JsonArray columns = new JsonArray();
            for (ApiState.Column c : ApiServer.page(mine, pageNo, ApiServer.PAGE_SIZE)) {
                long plays = 0;
                for (ApiState.Recording r : state.recordings.values()) {
                    if (r.columnId == c.id) {
                        plays += r.playNum;
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("id", c.id);
                o.addProperty("name", c.name);
                o.addProperty("desc", c.desc);
                o.addProperty("avatar", c.avatar);
                o.addProperty("playNum", plays);
                o.addProperty("subscriberNum", c.subscribers.size());
                o.addProperty("updateTime", c.updatedAt);
                columns.add(o);
            }
            JsonObject out = new JsonObject();
            out.addProperty("page", Math.max(pageNo, 1));
            out.add("columns", columns);
            return out;
        });

        server.get("audio/list/master", ApiServer.Access.USER, call -> {
            long userId = UserRoutes.target(state, call.queryLong("userId", call.user().userId)).userId;
            List<ApiState.Recording> all = new ArrayList<>();
            for (ApiState.Recording r : state.recordings.values()) {
                if (r.ownerId == userId) {
                    all.add(r);
                }
            }
            Collections.reverse(all);
            return recordingPage(state, all, call.queryInt("pageNo", 1), "audios");
        });
    }

    static ApiState.Column column(ApiState state, long id) throws ApiError {
        ApiState.Column c = state.columns.get(id);
        if (c == null) {
            throw ApiError.notFound("no such column");
        }
        return c;
    }

    static JsonObject recordingPage(ApiState state, List<ApiState.Recording> all, int pageNo, String field) {
        JsonObject out = UserRoutes.pageInfo(all, pageNo);
        JsonArray list = new JsonArray();
        for (ApiState.Recording r : ApiServer.page(all, pageNo, ApiServer.PAGE_SIZE)) {
            list.add(recording(state, r));
        }
        out.add(field, list);
        return out;
    }

    /** A recording as the app's RoomRecordBean, AudiosBean and the room detail's AudioInfo read it. */
    static JsonObject recording(ApiState state, ApiState.Recording r) {
        ApiState.Account owner = state.accounts.get(r.ownerId);
        ApiState.Room room = state.rooms.get(r.roomId);
        ApiState.Column c = state.columns.get(r.columnId);
        int posts = 0;
        for (ApiState.Post p : state.posts.values()) {
            if (p.domainType == ApiState.DOMAIN_ROOM && p.domainId == r.roomId && !p.deleted) {
                posts++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", r.id);
        o.addProperty("roomId", r.roomId);
        o.addProperty("columnId", r.columnId);
        o.addProperty("columnName", c == null ? null : c.name);
        o.addProperty("ownerId", r.ownerId);
        o.addProperty("ownerNickname", owner.nickname);
        o.addProperty("avatar", r.avatar != null ? r.avatar : owner.avatar);
        o.addProperty("title", r.title);
        o.addProperty("url", r.url);
        o.addProperty("timeLen", r.timeLen);
        o.addProperty("createTime", r.createdAt);
        o.addProperty("playNum", r.playNum);
        o.addProperty("mainColor", r.mainColor);
        o.addProperty("status", 0);
        o.addProperty("accessible", true);
        o.addProperty("maleAllowed", room == null ? 1 : room.maleAllowed);
        o.addProperty("ext", room == null ? null : room.ext);
        o.addProperty("messageNum", posts);
        o.addProperty("interactionNum", posts);
        o.addProperty("subscriberNum", c == null ? 0 : c.subscribers.size());
        return o;
    }
}
