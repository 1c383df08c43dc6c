// Stand-in for the app's API server (part of it): the home pages. The tabs of each group, the banners,
// the voice of the day, the recommend feed (live rooms by hot score, then the scheduled ones by begin
// time, then the newest podcasts, as home components), the recommended, upcoming and headline rooms, the
// replays of a tab, booking a scheduled room and the rooms booked; and a host's rooms.
package com.valtemex.melody.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class HomeRoutes {
    /** The app's home component kinds (ComponentHelper). */
    static final String COMPONENT_RECOMMEND = "recommend";
    static final String COMPONENT_SMALL_RECOMMEND = "small_recommend";
    static final String COMPONENT_PODCAST = "podcast";
    static final long DAY_MS = 24 * 60 * 60 * 1000L;

    private HomeRoutes() {
    }

    static void register(ApiServer server, ApiState state) {
        server.get("home/tabs", ApiServer.Access.USER, call -> tabs(state, call.queryInt("group", ApiState.TABS_HOME)));

        server.get("home/banners", ApiServer.Access.USER, call -> {
            JsonArray banners = new JsonArray();
            for (ApiState.Banner b : state.banners) {
                JsonObject o = new JsonObject();
                o.addProperty("cover", b.cover);
                o.addProperty("jumpType", b.jumpType);
                o.addProperty("jumpTarget", b.jumpTarget);
                banners.add(o);
            }
            JsonObject out = new JsonObject();
            out.add("banners", banners);
            return out;
        });

        // One voice a day, in turn; no data when the server has none.
        server.get("home/daily/voice", ApiServer.Access.USER, call -> {
            if (state.dailyVoices.isEmpty()) {
                return null;
            }
            ApiState.DailyVoice v = state.dailyVoices.get((int) (state.now() / DAY_MS % state.dailyVoices.size()));
            JsonObject out = new JsonObject();
            out.addProperty("avatar", v.avatar);
            out.addProperty("sentence", v.sentence);
            out.addProperty("author", v.author);
            out.addProperty("audio", v.audio);
            return out;
        });

        server.post("home/recommend/list", ApiServer.Access.USER, call -> {
            long tab = call.longValue("tab", 0);
            List<JsonObject> all = new ArrayList<>();
            for (ApiState.Room r : live(state, tab)) {
                all.add(component(COMPONENT_RECOMMEND, RoomRoutes.roomsBean(state, r, call.user())));
            }
            for (ApiState.Room r : upcoming(state, tab, 0)) {
                all.add(component(COMPONENT_SMALL_RECOMMEND, RoomRoutes.roomsBean(state, r, call.user())));
            }
            List<ApiState.Podcast> podcasts = new ArrayList<>(state.podcasts.values());
            Collections.reverse(podcasts);
            for (ApiState.Podcast p : podcasts) {
                all.add(component(COMPONENT_PODCAST, PodcastRoutes.podcast(state, p, call.user())));
            }
            int offset = ApiServer.cursorOffset(call.string("nextPageInfo"));
            JsonArray list = new JsonArray();
            for (JsonObject c : ApiServer.afterCursor(all, offset, ApiServer.PAGE_SIZE)) {
                list.add(c);
            }
            JsonObject out = new JsonObject();
            out.addProperty("nextPageInfo", ApiServer.nextCursor(all, offset, ApiServer.PAGE_SIZE));
            out.add("list", list);
            return out;
        });

        // nextPageInfo is the page number here ("" for the first), as the answer carries no cursor.
        server.post("home/recommend/rooms", ApiServer.Access.USER, call -> {
            String cursor = call.string("nextPageInfo");
            int pageNo = cursor == null || cursor.isEmpty() ? 1 : ApiServer.cursorOffset(cursor);
            return roomPage(state, live(state, call.longValue("tab", 0)), pageNo, call.user());
        });

        server.get("home/upcoming/list", ApiServer.Access.USER, call ->
                roomPage(state, upcoming(state, call.queryLong("tab", 0), call.queryInt("orderBy", 0)),
                        call.queryInt("pageNo", 1), call.user()));

        server.get("home/headline/list", ApiServer.Access.USER, call -> {
            List<ApiState.Room> all = new ArrayList<>();
            for (ApiState.Room r : live(state, 0)) {
                if (r.headline) {
                    all.add(r);
                }
            }
            for (ApiState.Room r : upcoming(state, 0, 0)) {
                if (r.headline) {
                    all.add(r);
                }
            }
            return roomPage(state, all, call.queryInt("pageNo", 1), call.user());
        });

        server.get("home/audio/list", ApiServer.Access.USER, call -> {
            long tab = call.queryLong("tab", 0);
            List<ApiState.Recording> all = new ArrayList<>();
            for (ApiState.Recording r : state.recordings.values()) {
                if (state.inTab(tab, r.tabId)) {
                    all.add(r);
                }
            }
            Collections.reverse(all);
            return ColumnRoutes.recordingPage(state, all, call.queryInt("pageNo", 1), "audios");
        });

        server.post("room/booking", ApiServer.Access.USER, call -> {
            ApiState.Room r = RoomRoutes.room(state, call.requireLong("id"));
            int status = RoomRoutes.status(state, r);
            if (status != ApiState.ROOM_SCHEDULED && status != ApiState.ROOM_READY) {
                throw ApiError.conflict("only a scheduled room can be booked");
            }
            r.bookings.putIfAbsent(call.user().userId, state.now());
            return null;
        });

        server.post("room/booking/cancel", ApiServer.Access.USER, call -> {
            RoomRoutes.room(state, call.requireLong("id")).bookings.remove(call.user().userId);
            return null;
        });

        server.post("room/booked/list", ApiServer.Access.USER, call -> {
            List<ApiState.Room> all = new ArrayList<>();
            for (ApiState.Room r : state.rooms.values()) {
                if (r.bookings.containsKey(call.user().userId) && r.status != ApiState.ROOM_ENDED) {
                    all.add(r);
                }
            }
            all.sort(Comparator.comparingLong(r -> r.beginTime));
            return rooms(state, ApiServer.page(all, call.intValue("pageIndex", 1), ApiServer.PAGE_SIZE), call.user());
        });

        // Rooms under review show only to their owner.
        server.get("room/host/list", ApiServer.Access.USER, call -> {
            long userId = UserRoutes.target(state, call.queryLong("userId", call.user().userId)).userId;
            List<ApiState.Room> all = new ArrayList<>();
            for (ApiState.Room r : state.rooms.values()) {
                if (r.ownerId == userId && (r.status != ApiState.ROOM_CHECKING || userId == call.user().userId)) {
                    all.add(r);
                }
            }
            Collections.reverse(all);
            return rooms(state, ApiServer.page(all, call.queryInt("pageIndex", 1), ApiServer.PAGE_SIZE), call.user());
        });

        // The user's live room, else the next scheduled one; no data when there is neither.
        server.get("room/host/current", ApiServer.Access.USER, call -> {
            long userId = UserRoutes.target(state, call.queryLong("userId", call.user().userId)).userId;
            ApiState.Room current = null;
            for (ApiState.Room r : state.rooms.values()) {
                if (r.ownerId == userId && r.status == ApiState.ROOM_LIVE) {
                    current = r;
                }
            }
            if (current == null) {
                for (ApiState.Room r : upcoming(state, 0, 0)) {
                    if (r.ownerId == userId && current == null) {
                        current = r;
                    }
                }
            }
            if (current == null) {
                return null;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", current.id);
            o.addProperty("icon", current.icon);
            o.addProperty("topic", current.topic);
            o.addProperty("desc", current.desc);
            o.addProperty("mode", current.mode);
            o.addProperty("bannerPic", current.bannerPic);
            o.addProperty("bgPic", current.bgPic);
            o.addProperty("status", RoomRoutes.status(state, current));
            o.addProperty("mainColor", current.mainColor);
            o.addProperty("ext", current.ext);
            return o;
        });
    }

    static JsonObject tabs(ApiState state, int group) {
        JsonArray tabs = new JsonArray();
        for (ApiState.Tab t : state.tabsOf(group)) {
            tabs.add(tab(t));
        }
        JsonObject out = new JsonObject();
        out.add("tabs", tabs);
        return out;
    }

    static JsonObject tab(ApiState.Tab t) {
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        o.addProperty("name", t.name);
        o.addProperty("main", t.main);
        return o;
    }

    /** The live rooms of the tab, hottest first. */
    static List<ApiState.Room> live(ApiState state, long tab) {
        List<ApiState.Room> out = new ArrayList<>();
        for (ApiState.Room r : state.rooms.values()) {
            if (r.status == ApiState.ROOM_LIVE && state.inTab(tab, r.tabId)) {
                out.add(r);
            }
        }
        out.sort((a, b) -> Long.compare(b.hotScore, a.hotScore));
        return out;
    }

    /** The scheduled rooms of the tab: orderBy 1 the most booked first, else the soonest first. */
    static List<ApiState.Room> upcoming(ApiState state, long tab, int orderBy) {
        List<ApiState.Room> out = new ArrayList<>();
        for (ApiState.Room r : state.rooms.values()) {
            int s = RoomRoutes.status(state, r);
            if ((s == ApiState.ROOM_SCHEDULED || s == ApiState.ROOM_READY) && state.inTab(tab, r.tabId)) {
                out.add(r);
            }
        }
        if (orderBy == 1) {
            out.sort((a, b) -> Integer.compare(b.bookings.size(), a.bookings.size()));
        } else {
            out.sort(Comparator.comparingLong(r -> r.beginTime));
        }
        return out;
    }

    private static JsonObject component(String type, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("componentType", type);
        o.add("data", data);
        return o;
    }

    /** As the app's HomeLivingBean reads it. */
    private static JsonObject roomPage(ApiState state, List<ApiState.Room> all, int pageNo, ApiState.Account viewer) {
        JsonObject out = rooms(state, ApiServer.page(all, pageNo, ApiServer.PAGE_SIZE), viewer);
        out.addProperty("hasNext", ApiServer.hasNext(all, pageNo, ApiServer.PAGE_SIZE));
        out.addProperty("pageNo", Math.max(pageNo, 1));
        out.addProperty("page", Math.max(pageNo, 1));
        return out;
    }

    /** As the app's UserRoomBean reads it. */
    private static JsonObject rooms(ApiState state, List<ApiState.Room> list, ApiState.Account viewer) {
        JsonArray rooms = new JsonArray();
        for (ApiState.Room r : list) {
            rooms.add(RoomRoutes.roomsBean(state, r, viewer));
        }
        JsonObject out = new JsonObject();
        out.add("rooms", rooms);
        return out;
    }
}
