// Stand-in for the app's API server (part of it): moments (short posts on a user's page, optionally under
// a moment topic) and the topics: the feed tabs (the main tab has every moment, the others those of the
// people the user follows, with the rooms and replays of those people and of the columns the user subscribes to),
// a user's moments, publishing, the detail, likes, deleting one's own (the ideas
// written about a moment are posts of domain 2, PostRoutes); the topic
// categories, topics, their tabs (hottest, newest) and moments, and subscribing to a topic.
package com.valtemex.melody.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class MomentRoutes {
    /** DynamicFeed.sourceType of a moment. */
    static final int SOURCE_MOMENT = 30;
    static final int TOPIC_TAB_HOT = 1;
    static final int TOPIC_TAB_NEW = 2;

    private MomentRoutes() {
    }

    static void register(ApiServer server, ApiState state) {
        server.get("moment/tabs", ApiServer.Access.USER, call -> HomeRoutes.tabs(state, ApiState.TABS_MOMENT));

        server.get("moment/list", ApiServer.Access.USER, call -> {
            ApiState.Account me = call.user();
            ApiState.Tab tab = state.tab(call.queryLong("tab", 0));
            boolean everyone = tab == null || tab.main;
            List<Object> all = new ArrayList<>();
            for (ApiState.Moment m : visible(state, me)) {
                if (everyone || m.userId == me.userId || state.isFollowing(me.userId, m.userId)) {
                    all.add(m);
                }
            }
            if (!everyone) {
                all.addAll(followedActivity(state, me));
                all.sort(Comparator.comparingLong(o -> -feedTime(o)));
            }
            int offset = ApiServer.cursorOffset(call.query("pageInfo"));
            JsonObject out = feeds(state, ApiServer.afterCursor(all, offset, ApiServer.PAGE_SIZE), me);
            out.addProperty("nextPageInfo", ApiServer.nextCursor(all, offset, ApiServer.PAGE_SIZE));
            if (offset == 0 && !state.momentTopics.isEmpty()) {
                JsonArray topics = new JsonArray();
                for (ApiState.MomentTopic t : byMoments(state)) {
                    topics.add(topic(state, t, me));
                }
                JsonObject list = new JsonObject();
                list.addProperty("layout", "horizontal");
                list.add("list", topics);
                out.add("topics", list);
            }
            return out;
        });

        // The user's moments older than lastId (0 for the newest); nextPageInfo is the lastId of the next page.
        server.get("moment/list/user", ApiServer.Access.USER, call -> {
            long userId = UserRoutes.target(state, call.queryLong("userId", call.user().userId)).userId;
            long lastId = call.queryLong("lastId", 0);
            List<ApiState.Moment> all = new ArrayList<>();
            for (ApiState.Moment m : visible(state, call.user())) {
                if (m.userId == userId && (lastId == 0 || m.id < lastId)) {
                    all.add(m);
                }
            }
            List<ApiState.Moment> page = ApiServer.page(all, 1, ApiServer.PAGE_SIZE);
            JsonObject out = feeds(state, page, call.user());
            out.addProperty("nextPageInfo", all.size() > page.size() ? String.valueOf(page.get(page.size() - 1).id) : null);
            return out;
        });

        server.get("moment/detail", ApiServer.Access.USER, call -> {
            ApiState.Moment m = moment(state, call.queryLong("momentId", 0));
            ApiState.Account author = state.accounts.get(m.userId);
            JsonObject publisher = new JsonObject();
            publisher.addProperty("userId", author.userId);
            publisher.addProperty("withId", author.withId);
            publisher.addProperty("nickname", author.nickname);
            publisher.addProperty("avatar", author.avatar);
            JsonObject out = new JsonObject();
            out.addProperty("id", m.id);
            out.addProperty("createTime", m.createdAt);
            out.addProperty("ideaNum", ideas(state, m));
            out.addProperty("likeNum", m.likes.size());
            out.addProperty("liked", m.likes.contains(call.user().userId));
            out.addProperty("mainColor", m.mainColor);
            out.addProperty("richContent", m.richContent);
            out.add("publisher", publisher);
            ApiState.MomentTopic t = state.momentTopics.get(m.topicId);
            if (t != null) {
                out.add("topic", topic(state, t, call.user()));
            }
            return out;
        });

        server.post("moment/like", ApiServer.Access.USER, call -> {
            ApiState.Moment m = moment(state, call.requireLong("id"));
            ApiState.Account me = call.user();
            if (m.likes.add(me.userId) && m.userId != me.userId) {
                state.notify(m.userId, ApiState.NOTIFY_MOMENT, "moment_like", me.nickname, "liked your moment", me.avatar, me.userId);
            }
            return null;
        });

        server.post("moment/unlike", ApiServer.Access.USER, call -> {
            moment(state, call.requireLong("id")).likes.remove(call.user().userId);
            return null;
        });

        server.post("moment/delete", ApiServer.Access.USER, call -> {
            ApiState.Moment m = moment(state, call.requireLong("id"));
            if (m.userId != call.user().userId) {
                throw ApiError.forbidden("only the author can delete a moment");
            }
            m.deleted = true;
            return null;
        });

        // A new moment on the user's page: content is the JSON of a SendPostMessageBody, topicId its moment topic (0 for none).
        server.post("moment/comment/create", ApiServer.Access.USER, call -> {
            long topicId = call.longValue("topicId", 0);
            if (topicId != 0) {
                momentTopic(state, topicId);
            }
            ApiState.Moment m = new ApiState.Moment();
            m.id = state.newId();
            m.userId = call.user().userId;
            m.topicId = topicId;
            m.richContent = call.requireString("content");
            m.createdAt = state.now();
            state.moments.put(m.id, m);
            JsonObject out = new JsonObject();
            out.addProperty("id", m.id);
            return out;
        });

        server.get("moment/topic/categories", ApiServer.Access.USER, call -> {
            JsonArray list = new JsonArray();
            for (ApiState.Tab t : state.momentTopicCategories) {
                list.add(HomeRoutes.tab(t));
            }
            JsonObject out = new JsonObject();
            out.add("list", list);
            out.addProperty("pageNo", 1);
            out.addProperty("hasNext", false);
            return out;
        });

        // nextPageInfo is the page number here ("" for the first), as the answer carries pageNo.
        server.post("moment/topic/list", ApiServer.Access.USER, call -> {
            long categoryId = call.longValue("categoryId", 0);
            ApiState.Tab category = null;
            for (ApiState.Tab t : state.momentTopicCategories) {
                if (t.id == categoryId) {
                    category = t;
                }
            }
            List<ApiState.MomentTopic> all = new ArrayList<>();
            for (ApiState.MomentTopic t : byMoments(state)) {
                if (categoryId == 0 || t.categoryId == categoryId || (category != null && category.main)) {
                    all.add(t);
                }
            }
            String cursor = call.string("nextPageInfo");
            int pageNo = cursor == null || cursor.isEmpty() ? 1 : ApiServer.cursorOffset(cursor);
            JsonObject out = UserRoutes.pageInfo(all, pageNo);
            JsonArray list = new JsonArray();
            for (ApiState.MomentTopic t : ApiServer.page(all, pageNo, ApiServer.PAGE_SIZE)) {
                list.add(topic(state, t, call.user()));
            }
            out.add("list", list);
            return out;
        });

        server.post("moment/topic/detail", ApiServer.Access.USER, call ->
                topic(state, momentTopic(state, call.requireLong("topicId")), call.user()));

        server.post("moment/topic/tabs", ApiServer.Access.USER, call -> {
            momentTopic(state, call.requireLong("topicId"));
            JsonArray tabs = new JsonArray();
            tabs.add(topicTab(TOPIC_TAB_HOT, "Hot", true));
            tabs.add(topicTab(TOPIC_TAB_NEW, "Latest", false));
            JsonObject out = new JsonObject();
            out.add("tabs", tabs);
            return out;
        });

        server.post("moment/topic/moments", ApiServer.Access.USER, call -> {
            ApiState.MomentTopic t = momentTopic(state, call.requireLong("topicId"));
            List<ApiState.Moment> all = new ArrayList<>();
            for (ApiState.Moment m : visible(state, call.user())) {
                if (m.topicId == t.id) {
                    all.add(m);
                }
            }
            if (call.intValue("tab", TOPIC_TAB_HOT) == TOPIC_TAB_HOT) {
                all.sort(Comparator.comparingInt(m -> -m.likes.size()));
            }
            int offset = ApiServer.cursorOffset(call.string("nextPageInfo"));
            JsonObject out = feeds(state, ApiServer.afterCursor(all, offset, ApiServer.PAGE_SIZE), call.user());
            out.addProperty("nextPageInfo", ApiServer.nextCursor(all, offset, ApiServer.PAGE_SIZE));
            return out;
        });

        server.post("moment/topic/subscribe", ApiServer.Access.USER, call -> {
            momentTopic(state, call.requireLong("topicId")).subscribers.add(call.user().userId);
            return null;
        });

        server.post("moment/topic/unsubscribe", ApiServer.Access.USER, call -> {
            momentTopic(state, call.requireLong("topicId")).subscribers.remove(call.user().userId);
            return null;
        });
    }

    private static ApiState.Moment moment(ApiState state, long id) throws ApiError {
        ApiState.Moment m = state.moments.get(id);
        if (m == null || m.deleted) {
            throw ApiError.notFound("no such moment");
        }
        return m;
    }

    private static ApiState.MomentTopic momentTopic(ApiState state, long id) throws ApiError {
        ApiState.MomentTopic t = state.momentTopics.get(id);
        if (t == null) {
            throw ApiError.notFound("no such topic");
        }
        return t;
    }

    /** The moments the viewer may see (none of users blocked either way), newest first. */
    private static List<ApiState.Moment> visible(ApiState state, ApiState.Account viewer) {
        List<ApiState.Moment> out = new ArrayList<>();
        for (ApiState.Moment m : state.moments.values()) {
            if (!m.deleted && !state.hasBlocked(viewer.userId, m.userId) && !state.hasBlocked(m.userId, viewer.userId)) {
                out.add(m);
            }
        }
        Collections.reverse(out);
        return out;
    }

    /** The ideas (posts, domain 2) written about the moment. */
    static int ideas(ApiState state, ApiState.Moment m) {
        int n = 0;
        for (ApiState.Post p : state.posts.values()) {
            if (!p.deleted && p.domainType == ApiState.DOMAIN_MOMENT && p.domainId == m.id) {
                n++;
            }
        }
        return n;
    }

    /** The topics with the most moments first. */
    private static List<ApiState.MomentTopic> byMoments(ApiState state) {
        List<ApiState.MomentTopic> out = new ArrayList<>(state.momentTopics.values());
        out.sort(Comparator.comparingInt(t -> -momentsIn(state, t).size()));
        return out;
    }

    private static List<ApiState.Moment> momentsIn(ApiState state, ApiState.MomentTopic t) {
        List<ApiState.Moment> out = new ArrayList<>();
        for (ApiState.Moment m : state.moments.values()) {
            if (!m.deleted && m.topicId == t.id) {
                out.add(m);
            }
        }
        return out;
    }

    /** As the app's TopicDataBean reads it. */
    static JsonObject topic(ApiState state, ApiState.MomentTopic t, ApiState.Account viewer) {
        List<ApiState.Moment> moments = momentsIn(state, t);
        int discuss = 0;
        for (ApiState.Moment m : moments) {
            discuss += ideas(state, m);
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        o.addProperty("name", t.name);
        o.addProperty("pic", t.pic);
        o.addProperty("description", t.description);
        o.addProperty("momentNum", moments.size());
        o.addProperty("discussNum", discuss);
        o.addProperty("subscribed", t.subscribers.contains(viewer.userId));
        return o;
    }

    private static JsonObject topicTab(long id, String name, boolean main) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        o.addProperty("main", main);
        return o;
    }

    /**
     * What the people the viewer follows and the columns the viewer subscribes to did, for the Following tab:
     * their rooms not yet ended (a user's room 20, a column's 21) and their replays (a user's 22, a column's 23).
     */
    private static List<Object> followedActivity(ApiState state, ApiState.Account viewer) {
        List<Object> out = new ArrayList<>();
        for (ApiState.Room r : state.rooms.values()) {
            if (r.status != ApiState.ROOM_ENDED && followed(state, viewer, r.ownerId, r.columnId)) {
                out.add(r);
            }
        }
        for (ApiState.Recording r : state.recordings.values()) {
            if (followed(state, viewer, r.ownerId, r.columnId)) {
                out.add(r);
            }
        }
        return out;
    }

    private static boolean followed(ApiState state, ApiState.Account viewer, long ownerId, long columnId) {
        ApiState.Column c = state.columns.get(columnId);
        return c != null ? c.subscribers.containsKey(viewer.userId) : state.isFollowing(viewer.userId, ownerId);
    }

    private static long feedTime(Object o) {
        if (o instanceof ApiState.Room) {
            return ((ApiState.Room) o).createdAt;
        }
        return o instanceof ApiState.Recording ? ((ApiState.Recording) o).createdAt : ((ApiState.Moment) o).createdAt;
    }

    /** A room or replay of the Following tab as the app's DynamicFeed reads it. */
    private static JsonObject activityFeed(ApiState state, Object o, ApiState.Account viewer) {
        JsonObject feed = new JsonObject();
        long ownerId;
        long columnId;
        if (o instanceof ApiState.Room) {
            ApiState.Room r = (ApiState.Room) o;
            ownerId = r.ownerId;
            columnId = r.columnId;
            JsonObject room = new JsonObject();
            room.addProperty("roomId", r.id);
            room.addProperty("topic", r.topic);
            room.addProperty("description", r.desc != null ? r.desc : r.topic);
            room.addProperty("bgPic", r.bgPic);
            room.addProperty("ext", r.ext);
            room.addProperty("mainColor", r.mainColor);
            room.addProperty("mode", r.mode);
            room.addProperty("beginTime", r.beginTime);
            room.addProperty("status", RoomRoutes.status(state, r));
            room.addProperty("booked", r.bookings.containsKey(viewer.userId));
            room.addProperty("bookedNum", r.bookings.size());
            room.addProperty("currentUserRole", state.roomRole(r, viewer.userId));
            feed.addProperty("id", r.id);
            feed.addProperty("sourceType", columnId == 0 ? 20 : 21);
            feed.addProperty("sourceTime", r.createdAt);
            feed.add("room", room);
        } else {
            ApiState.Recording r = (ApiState.Recording) o;
            ownerId = r.ownerId;
            columnId = r.columnId;
            ApiState.Room room = state.rooms.get(r.roomId);
            JsonObject audio = new JsonObject();
            audio.addProperty("audioId", r.id);
            audio.addProperty("topic", r.title);
            audio.addProperty("description", r.title);
            audio.addProperty("timeLen", r.timeLen);
            audio.addProperty("avatar", r.avatar);
            audio.addProperty("url", r.url);
            audio.addProperty("roomId", r.roomId);
            audio.addProperty("mainColor", r.mainColor);
            JsonObject roomOf = new JsonObject();
            roomOf.addProperty("roomId", r.roomId);
            roomOf.addProperty("topic", room == null ? null : room.topic);
            roomOf.addProperty("mode", room == null ? 0 : room.mode);
            feed.addProperty("id", r.id);
            feed.addProperty("sourceType", columnId == 0 ? 22 : 23);
            feed.addProperty("sourceTime", r.createdAt);
            feed.add("roomAudio", audio);
            feed.add("room", roomOf);
        }
        ApiState.Column c = state.columns.get(columnId);
        if (c != null) {
            JsonObject column = new JsonObject();
            column.addProperty("columnId", c.id);
            column.addProperty("columnName", c.name);
            column.addProperty("columnAvatar", c.avatar);
            feed.add("column", column);
        }
        feed.addProperty("top", false);
        feed.add("user", UserRoutes.userBean(state, state.accounts.get(ownerId), viewer));
        return feed;
    }

    /** As the app's DynamicFeedList reads it (without its cursor): moments, and the Following tab's rooms and replays. */
    private static JsonObject feeds(ApiState state, List<?> items, ApiState.Account viewer) {
        JsonArray feeds = new JsonArray();
        for (Object item : items) {
            if (!(item instanceof ApiState.Moment)) {
                feeds.add(activityFeed(state, item, viewer));
                continue;
            }
            ApiState.Moment m = (ApiState.Moment) item;
            JsonObject moment = new JsonObject();
            moment.addProperty("momentId", m.id);
            moment.addProperty("richContent", m.richContent);
            moment.addProperty("liked", m.likes.contains(viewer.userId));
            moment.addProperty("mainColor", m.mainColor);
            moment.addProperty("createTime", m.createdAt);
            moment.addProperty("likeNum", m.likes.size());
            moment.addProperty("ideaNum", ideas(state, m));
            ApiState.MomentTopic t = state.momentTopics.get(m.topicId);
            if (t != null) {
                moment.add("topic", topic(state, t, viewer));
            }
            JsonObject feed = new JsonObject();
            feed.addProperty("id", m.id);
            feed.addProperty("top", false);
            feed.addProperty("sourceType", SOURCE_MOMENT);
            feed.addProperty("sourceTime", m.createdAt);
            feed.add("user", UserRoutes.userBean(state, state.accounts.get(m.userId), viewer));
            feed.add("moment", moment);
            feeds.add(feed);
        }
        JsonObject out = new JsonObject();
        out.add("feeds", feeds);
        return out;
    }
}
