// Stand-in for the app's API server (part of it): gifts. The catalogue by page and by category with the
// user's coin balance; sending a gift spends the sender's coins (refused with NOT_ENOUGH_COIN when they
// don't cover it) and is recorded, which lights the receiver's gift wall, adds to a room's hot score and
// feeds the charm (coins received) and contribution (coins given) ranks of a period, of a user and of a
// room.
package com.valtemex.melody.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class GiftRoutes {
    /** RankListBody.listType: today, the last 7 days, the last 30 days; anything else is all time. */
    static final int LIST_DAY = 1;
    static final int LIST_WEEK = 2;
    static final int LIST_MONTH = 3;
    static final int RANK_SIZE = 50;
    static final int TOP_SENDERS = 3;
    static final long DAY_MS = 24 * 60 * 60 * 1000L;

    private GiftRoutes() {
    }

    static void register(ApiServer server, ApiState state) {
        server.post("gift/all", ApiServer.Access.USER, call -> {
            List<ApiState.Gift> all = new ArrayList<>(state.gifts.values());
            int pageNo = call.intValue("pageIndex", 1);
            JsonObject out = UserRoutes.pageInfo(all, pageNo);
            out.add("list", gifts(ApiServer.page(all, pageNo, ApiServer.PAGE_SIZE)));
            return out;
        });

        server.post("gift/categories", ApiServer.Access.USER, call -> {
            JsonArray categories = new JsonArray();
            for (ApiState.GiftCategory c : state.giftCategories) {
                JsonObject o = new JsonObject();
                o.addProperty("id", c.id);
                o.addProperty("name", c.name);
                categories.add(o);
            }
            JsonObject out = new JsonObject();
            out.add("account", account(state, call.user()));
            out.add("categories", categories);
            return out;
        });

        server.post("gift/list", ApiServer.Access.USER, call -> {
            long categoryId = call.longValue("categoryId", 0);
            List<ApiState.Gift> list = new ArrayList<>();
            for (ApiState.Gift g : state.gifts.values()) {
                if (g.categoryId == categoryId) {
                    list.add(g);
                }
            }
            JsonObject out = new JsonObject();
            if (!Boolean.TRUE.equals(call.bool("withoutCoin"))) {
                out.add("account", account(state, call.user()));
            }
            out.add("gifts", gifts(list));
            return out;
        });

        server.post("gift/send", ApiServer.Access.USER, call -> {
            ApiState.Account me = call.user();
            ApiState.Gift gift = state.gifts.get(call.requireLong("giftId"));
            if (gift == null) {
                throw ApiError.notFound("no such gift");
            }
            int count = call.intValue("count", 1);
            if (count < 1) {
                throw ApiError.badRequest("count must be at least 1");
            }
            ApiState.Account to = UserRoutes.target(state, call.requireLong("toUserId"));
            if (to == me) {
                throw ApiError.badRequest("you can't send a gift to yourself");
            }
            if (state.hasBlocked(me.userId, to.userId) || state.hasBlocked(to.userId, me.userId)) {
                throw ApiError.forbidden("you can't send this user a gift");
            }
            long roomId = call.longValue("roomId", 0);
            ApiState.Room room = roomId == 0 ? null : RoomRoutes.room(state, roomId);
            if (room != null && !room.giftActivated) {
                throw ApiError.forbidden("gifts are off in this room");
            }
            long cost = gift.coin * count;
            if (me.coin < cost) {
                throw ApiError.fail(ApiServer.NOT_ENOUGH_COIN, "not enough coins");
            }
            me.coin -= cost;
            ApiState.GiftRecord r = new ApiState.GiftRecord();
            r.id = state.newId();
            r.fromUserId = me.userId;
            r.toUserId = to.userId;
            r.giftId = gift.id;
            r.count = count;
            r.coin = cost;
            r.roomId = roomId;
            r.blindBox = Boolean.TRUE.equals(call.bool("blindBox"));
            r.time = state.now();
            state.giftRecords.add(r);
            state.receivedGiftKinds.computeIfAbsent(to.userId, k -> new HashSet<>()).add(gift.id);
            if (room != null) {
                room.hotScore += cost;
                ApiState.ChatMessage m = new ApiState.ChatMessage();
                m.id = state.newId();
                m.roomId = room.id;
                m.userId = me.userId;
                // in the form of the room's gift message, which the app reads back from the history
                JsonObject content = new JsonObject();
                content.addProperty("customEvent", "chatroom_gift");
                content.addProperty("userId", me.userId);
                content.addProperty("userName", me.nickname);
                content.addProperty("avatar", me.avatar);
                content.addProperty("gender", me.gender);
                content.addProperty("giftName", gift.name);
                content.addProperty("giftNum", count);
                content.addProperty("giftToUserName", to.nickname);
                content.addProperty("txt", "Sent to " + to.nickname + " " + gift.name + (count > 1 ? " x" + count : ""));
                m.content = content.toString();
                m.customEvent = "chatroom_gift";
                m.time = r.time;
                state.chatMessages.add(m);
            }
            return new JsonObject();
        });

        server.post("gift/wall", ApiServer.Access.USER, call -> {
            long userId = UserRoutes.target(state, call.requireLong("userId")).userId;
            JsonArray gifts = new JsonArray();
            for (ApiState.Gift g : state.gifts.values()) {
                if (!state.giftWallKinds.contains(g.id)) {
                    continue;
                }
                long total = 0;
                long fromMe = 0;
                for (ApiState.GiftRecord r : state.giftRecords) {
                    if (r.toUserId == userId && r.giftId == g.id) {
                        total += r.count;
                        fromMe += r.fromUserId == call.user().userId ? r.count : 0;
                    }
                }
                JsonArray top = new JsonArray();
                for (Map.Entry<Long, Long> e : senders(state, userId, g.id)) {
                    if (top.size() < TOP_SENDERS) {
                        ApiState.Account a = state.accounts.get(e.getKey());
                        JsonObject s = new JsonObject();
                        s.addProperty("userId", a.userId);
                        s.addProperty("avatar", a.avatar);
                        s.addProperty("nickname", a.nickname);
                        top.add(s);
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("id", g.id);
                o.addProperty("name", g.name);
                o.addProperty("description", g.description);
                o.addProperty("icon", g.icon);
                o.addProperty("unlitIcon", g.unlitIcon);
                o.addProperty("coin", g.coin);
                o.addProperty("costType", 0);
                o.addProperty("blindBox", g.blindBox);
                o.addProperty("lit", total > 0);
                o.addProperty("totalNum", total);
                o.addProperty("numFromMe", fromMe);
                o.add("topSenders", top);
                gifts.add(o);
            }
            JsonObject out = new JsonObject();
            out.add("gifts", gifts);
            return out;
        });

        server.post("gift/wall/rank", ApiServer.Access.USER, call -> {
            long userId = UserRoutes.target(state, call.requireLong("userId")).userId;
            List<Map.Entry<Long, Long>> all = senders(state, userId, call.requireLong("giftId"));
            JsonArray list = new JsonArray();
            for (Map.Entry<Long, Long> e : ApiServer.page(all, call.intValue("page", 1), ApiServer.PAGE_SIZE)) {
                ApiState.Account a = state.accounts.get(e.getKey());
                JsonObject o = new JsonObject();
                o.addProperty("userId", a.userId);
                o.addProperty("avatar", a.avatar);
                o.addProperty("nickname", a.nickname);
                o.addProperty("authType", 0);
                o.addProperty("giftNum", String.valueOf(e.getValue()));
                list.add(o);
            }
            JsonObject out = new JsonObject();
            out.add("list", list);
            return out;
        });

        server.post("gift/rank/charm", ApiServer.Access.USER, call ->
                rank(state, since(state, call.intValue("listType", 0)), 0, 0, true));

        server.post("gift/rank/contribute", ApiServer.Access.USER, call ->
                rank(state, since(state, call.intValue("listType", 0)), 0, 0, false));

        server.post("gift/rank/week", ApiServer.Access.USER, call ->
                rank(state, state.now() - 7 * DAY_MS, UserRoutes.target(state, call.requireLong("userId")).userId, 0, false));

        server.post("gift/rank/month", ApiServer.Access.USER, call ->
                rank(state, state.now() - 30 * DAY_MS, UserRoutes.target(state, call.requireLong("userId")).userId, 0, false));

        server.post("gift/rank/room", ApiServer.Access.USER, call ->
                rank(state, 0, 0, RoomRoutes.room(state, call.requireLong("id")).id, true));
    }

    /** The user's coins, and the first-recharge offer while the user has no paid order. */
    private static JsonObject account(ApiState state, ApiState.Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("coin", a.coin);
        JsonObject offer = PayRoutes.newUserOffer(state, a);
        if (offer != null) {
            o.add("newUserMdse", offer);
        }
        return o;
    }

    private static JsonArray gifts(List<ApiState.Gift> list) {
        JsonArray out = new JsonArray();
        for (ApiState.Gift g : list) {
            JsonObject o = new JsonObject();
            o.addProperty("id", g.id);
            o.addProperty("name", g.name);
            o.addProperty("icon", g.icon);
            o.addProperty("showType", g.showType);
            if (g.effectUrl != null) {
                JsonObject effect = new JsonObject();
                effect.addProperty("url", g.effectUrl);
                effect.addProperty("md5", g.effectMd5);
                effect.addProperty("duration", g.effectDuration);
                o.add("effect", effect);
            }
            out.add(o);
        }
        return out;
    }

    /** Who sent the user that gift, with how many, the most first. */
    private static List<Map.Entry<Long, Long>> senders(ApiState state, long userId, long giftId) {
        Map<Long, Long> counts = new LinkedHashMap<>();
        for (ApiState.GiftRecord r : state.giftRecords) {
            if (r.toUserId == userId && r.giftId == giftId) {
                counts.merge(r.fromUserId, (long) r.count, Long::sum);
            }
        }
        List<Map.Entry<Long, Long>> out = new ArrayList<>(counts.entrySet());
        out.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        return out;
    }

    private static long since(ApiState state, int listType) {
        switch (listType) {
            case LIST_DAY:
                return state.now() - state.now() % DAY_MS;
            case LIST_WEEK:
                return state.now() - 7 * DAY_MS;
            case LIST_MONTH:
                return state.now() - 30 * DAY_MS;
            default:
                return 0;
        }
    }

    /**
     * Users ranked by the coins of the gifts since `since`: received (charm) or given; given only to
     * toUserId or only in roomId when those are set.
     */
    private static JsonObject rank(ApiState state, long since, long toUserId, long roomId, boolean charm) {
        Map<Long, Long> sums = new LinkedHashMap<>();
        for (ApiState.GiftRecord r : state.giftRecords) {
            if (r.time >= since && (toUserId == 0 || r.toUserId == toUserId) && (roomId == 0 || r.roomId == roomId)) {
                sums.merge(charm ? r.toUserId : r.fromUserId, r.coin, Long::sum);
            }
        }
        List<Map.Entry<Long, Long>> ranked = new ArrayList<>(sums.entrySet());
        ranked.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        JsonArray list = new JsonArray();
        for (Map.Entry<Long, Long> e : ApiServer.page(ranked, 1, RANK_SIZE)) {
            ApiState.Account a = state.accounts.get(e.getKey());
            JsonObject o = new JsonObject();
            o.addProperty("userId", a.userId);
            o.addProperty("nickname", a.nickname);
            o.addProperty("avatar", a.avatar);
            o.addProperty("authType", 0);
            o.addProperty("coin", e.getValue());
            if (charm) {
                o.addProperty("charmScore", e.getValue());
            }
            list.add(o);
        }
        JsonObject out = new JsonObject();
        out.add("list", list);
        return out;
    }
}
