// Stand-in for the app's API server (part of it): fans clubs. Every user has one, the default club named
// after them until its name is set (ApiServer.setFansClub). A fan joins a host's club from one of the
// host's rooms for the club's joinCoin (refused with NOT_ENOUGH_COIN when the coins don't cover it) and
// then earns intimacy with the host: some on joining, then per day each coin of gifts sent to the host
// (up to a daily cap) and each danmaku sent in the host's rooms (up to a daily cap); the tasks show
// today's progress on those. Intimacy makes the level, the level unlocks the club's privileges, and a
// member is active while they earned intimacy in the last ACTIVE_DAYS days. Also the members (the
// closest first), the user's own club and the clubs the user joined.
package com.valtemex.melody.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class FansClubRoutes {
    /** The intimacy each level takes, from level 1 (joining) up. */
    static final int[] LEVEL_INTIMACY = {0, 100, 300, 700, 1500, 3000, 6000, 12000, 25000, 50000};
    static final int JOIN_INTIMACY = 10;
    /** A coin of gifts is one intimacy, up to GIFT_CAP a day; a danmaku is DANMAKU_INTIMACY, up to DANMAKU_CAP a day. */
    static final int GIFT_CAP = 200;
    static final int DANMAKU_CAP = 5;
    static final int DANMAKU_INTIMACY = 2;
    static final int ACTIVE_DAYS = 7;
    static final long TASK_GIFT = 1;
    static final long TASK_DANMAKU = 2;

    /** A privilege of the club's levels: {name, what it gives, the level that unlocks it}. */
    private static final Object[][] PRIVILEGES = {
            {"Fans medal", "The club's medal shows next to your name in the host's rooms", 1},
            {"Entrance notice", "The room greets you when you come in", 2},
            {"Coloured danmaku", "Your danmaku stand out in the host's rooms", 4},
            {"Club gift", "A gift only the club's members can send", 6},
            {"Avatar frame", "The club's frame around your avatar", 8},
    };

    private FansClubRoutes() {
    }

    static void register(ApiServer server, ApiState state) {
        server.get("fansclub/interests", ApiServer.Access.USER, call -> {
            ApiState.Account me = call.user();
            ApiState.Account owner = UserRoutes.target(state, call.queryLong("userId", 0));
            ApiState.FansClub club = club(state, owner.userId);
            JsonObject out = new JsonObject();
            out.addProperty("clubName", name(state, club));
            out.add("clubOwner", clubOwner(owner));
            out.addProperty("joinCoin", club.joinCoin);
            out.addProperty("memberSize", club.members.size());
            out.addProperty("joined", club.members.containsKey(me.userId));
            if (club.members.containsKey(me.userId)) {
                out.add("memberInfo", memberInfo(state, club, me.userId));
            }
            out.addProperty("defaultClub", club.name == null);
            out.addProperty("style", club.style);
            JsonArray rights = new JsonArray();
            for (Object[] p : PRIVILEGES) {
                JsonObject r = new JsonObject();
                r.addProperty("name", (String) p[0]);
                r.addProperty("description", p[1] + " (level " + p[2] + ")");
                r.addProperty("icon", icon(state, (String) p[0]));
                rights.add(r);
            }
            out.add("rights", rights);
            return out;
        });

        server.post("fansclub/join", ApiServer.Access.USER, call -> {
            ApiState.Account me = call.user();
            ApiState.Account owner = UserRoutes.target(state, call.requireLong("userId"));
            if (owner == me) {
                throw ApiError.badRequest("you can't join your own club");
            }
            long roomId = call.longValue("roomId", 0);
            if (roomId != 0 && RoomRoutes.room(state, roomId).ownerId != owner.userId) {
                throw ApiError.badRequest("that is not the host's room");
            }
            if (state.hasBlocked(me.userId, owner.userId) || state.hasBlocked(owner.userId, me.userId)) {
                throw ApiError.forbidden("you can't join this club");
            }
            ApiState.FansClub club = club(state, owner.userId);
            if (club.members.containsKey(me.userId)) {
                throw ApiError.conflict("you are in this club already");
            }
            if (me.coin < club.joinCoin) {
                throw ApiError.fail(ApiServer.NOT_ENOUGH_COIN, "not enough coins");
            }
            me.coin -= club.joinCoin;
            club.members.put(me.userId, state.now());
            return null;
        });

        server.get("fansclub/tasks", ApiServer.Access.USER, call -> {
            ApiState.Account me = call.user();
            ApiState.Account owner = UserRoutes.target(state, call.queryLong("userId", 0));
            ApiState.FansClub club = club(state, owner.userId);
            if (!club.members.containsKey(me.userId)) {
                throw ApiError.forbidden("join the club first");
            }
            long since = Math.max(state.now() - state.now() % GiftRoutes.DAY_MS, club.members.get(me.userId));
            String scheme = owner.livingRoomId != 0
                    ? "melody://room?roomId=" + owner.livingRoomId + "&ownerId=" + owner.userId
                    : "melody://user?userId=" + owner.userId;
            JsonArray list = new JsonArray();
            list.add(task(state, TASK_GIFT, "Send gifts",
                    "A coin of gifts to " + owner.nickname + " is 1 intimacy, up to " + GIFT_CAP + " a day",
                    GIFT_CAP, (int) Math.min(giftCoins(state, me.userId, owner.userId, since), GIFT_CAP), scheme));
            list.add(task(state, TASK_DANMAKU, "Send danmaku",
                    "A danmaku in " + owner.nickname + "'s room is " + DANMAKU_INTIMACY + " intimacy, up to " + DANMAKU_CAP + " a day",
                    DANMAKU_CAP, (int) Math.min(danmakus(state, me.userId, owner.userId, since), DANMAKU_CAP), scheme));
            JsonObject out = new JsonObject();
            out.add("list", list);
            return out;
        });

        server.post("fansclub/members", ApiServer.Access.USER, call -> {
            ApiState.Account owner = UserRoutes.target(state, call.requireLong("hostId"));
            ApiState.FansClub club = club(state, owner.userId);
            List<Long> all = closestFirst(state, club);
            int pageNo = call.intValue("pageIndex", 1);
            JsonArray list = new JsonArray();
            for (long id : ApiServer.page(all, pageNo, ApiServer.PAGE_SIZE)) {
                ApiState.Account a = state.accounts.get(id);
                int intimacy = intimacy(state, club, id);
                JsonObject o = new JsonObject();
                o.addProperty("userId", a.userId);
                o.addProperty("nickname", a.nickname);
                o.addProperty("avatar", a.avatar);
                o.addProperty("clubOwnerId", owner.userId);
                o.addProperty("clubName", name(state, club));
                o.addProperty("intimacy", intimacy);
                o.addProperty("intimacyLevel", level(intimacy));
                o.addProperty("active", active(state, club, id));
                o.addProperty("style", club.style);
                o.addProperty("giftRank", giftRank(state, club, id));
                list.add(o);
            }
            JsonObject out = UserRoutes.pageInfo(all, pageNo);
            out.addProperty("totalSize", all.size());
            out.add("list", list);
            return out;
        });

        server.get("fansclub/mine", ApiServer.Access.USER, call -> {
            ApiState.Account me = call.user();
            ApiState.FansClub club = club(state, me.userId);
            JsonObject o = new JsonObject();
            o.addProperty("clubName", name(state, club));
            o.addProperty("style", club.style);
            o.addProperty("memberSize", club.members.size());
            o.addProperty("unlockedPrivilegeNum", unlockedCount(topLevel(state, club)));
            o.addProperty("active", true);
            o.addProperty("myselfJoined", false);
            o.add("clubOwner", clubOwner(me));
            o.addProperty("defaultClub", club.name == null);
            return o;
        });

        server.post("fansclub/joined", ApiServer.Access.USER, call -> {
            ApiState.Account me = call.user();
            List<ApiState.FansClub> all = new ArrayList<>();
            for (ApiState.FansClub c : state.fansClubs.values()) {
                if (c.members.containsKey(me.userId)) {
                    all.add(c);
                }
            }
            // The club joined last first.
            all.sort((a, b) -> Long.compare(b.members.get(me.userId), a.members.get(me.userId)));
            int pageNo = call.intValue("pageIndex", 1);
            JsonArray list = new JsonArray();
            for (ApiState.FansClub c : ApiServer.page(all, pageNo, ApiServer.PAGE_SIZE)) {
                list.add(memberInfo(state, c, me.userId));
            }
            JsonObject out = UserRoutes.pageInfo(all, pageNo);
            out.addProperty("totalSize", all.size());
            out.add("list", list);
            if (all.size() > 1) {
                out.addProperty("endHint", "Join the clubs of more hosts you like from their rooms");
            }
            return out;
        });

        // A member sees the privileges their level unlocked; the host those the club's closest member unlocked.
        server.get("fansclub/privileges", ApiServer.Access.USER, call -> {
            ApiState.Account me = call.user();
            ApiState.Account owner = UserRoutes.target(state, call.queryLong("userId", 0));
            ApiState.FansClub club = club(state, owner.userId);
            int level = 0;
            if (owner == me) {
                level = topLevel(state, club);
            } else if (club.members.containsKey(me.userId)) {
                level = level(intimacy(state, club, me.userId));
            }
            JsonArray unlocked = new JsonArray();
            JsonArray locked = new JsonArray();
            for (Object[] p : PRIVILEGES) {
                int unlockLevel = (Integer) p[2];
                boolean open = level >= unlockLevel;
                JsonObject o = new JsonObject();
                o.addProperty("privilegeClass", 1);
                o.addProperty("icon", icon(state, (String) p[0]));
                o.addProperty("name", (String) p[0]);
                o.addProperty("subTitle", (String) p[1]);
                o.addProperty("showClass", false);
                o.addProperty("unlockLevel", unlockLevel);
                o.addProperty("status", open ? 1 : 0);
                if (open) {
                    o.addProperty("clickMessage", "Unlocked in " + name(state, club) + ": " + p[1]);
                    o.addProperty("jumpText", "View");
                    unlocked.add(o);
                } else {
                    locked.add(o);
                }
            }
            JsonObject out = new JsonObject();
            out.add("unlocked", unlocked);
            out.add("locked", locked);
            return out;
        });
    }

    /** The user's club, made (the default one) when first asked for. */
    static ApiState.FansClub club(ApiState state, long ownerId) {
        return state.fansClubs.computeIfAbsent(ownerId, id -> {
            ApiState.FansClub c = new ApiState.FansClub();
            c.ownerId = id;
            return c;
        });
    }

    static String name(ApiState state, ApiState.FansClub club) {
        return club.name != null ? club.name : state.accounts.get(club.ownerId).nickname;
    }

    /** The intimacy the member earned with the club's host since joining. */
    static int intimacy(ApiState state, ApiState.FansClub club, long userId) {
        long joinedAt = club.members.get(userId);
        // day -> {coins of gifts, danmakus}
        Map<Long, long[]> days = new HashMap<>();
        for (ApiState.GiftRecord g : state.giftRecords) {
            if (g.fromUserId == userId && g.toUserId == club.ownerId && g.time >= joinedAt) {
                days.computeIfAbsent(g.time / GiftRoutes.DAY_MS, k -> new long[2])[0] += g.coin;
            }
        }
        for (ApiState.Danmaku d : state.danmakus) {
            ApiState.Room r = state.rooms.get(d.roomId);
            if (d.userId == userId && r != null && r.ownerId == club.ownerId && d.time >= joinedAt) {
                days.computeIfAbsent(d.time / GiftRoutes.DAY_MS, k -> new long[2])[1]++;
            }
        }
        long sum = JOIN_INTIMACY;
        for (long[] day : days.values()) {
            sum += Math.min(day[0], GIFT_CAP) + Math.min(day[1], DANMAKU_CAP) * DANMAKU_INTIMACY;
        }
        return (int) Math.min(sum, Integer.MAX_VALUE);
    }

    static int level(int intimacy) {
        int level = 0;
        for (int need : LEVEL_INTIMACY) {
            if (intimacy >= need) {
                level++;
            }
        }
        return level;
    }

    /** Whether the member joined or earned intimacy in the last ACTIVE_DAYS days. */
    static boolean active(ApiState state, ApiState.FansClub club, long userId) {
        long since = state.now() - ACTIVE_DAYS * GiftRoutes.DAY_MS;
        long joinedAt = club.members.get(userId);
        if (joinedAt >= since) {
            return true;
        }
        return giftCoins(state, userId, club.ownerId, since) > 0 || danmakus(state, userId, club.ownerId, since) > 0;
    }

    /** The member's club badge as the app's DefaultFansClub reads it: level 0 for a viewer who isn't a member. */
    static JsonObject badge(ApiState state, long ownerId, ApiState.Account viewer) {
        ApiState.FansClub club = club(state, ownerId);
        boolean member = club.members.containsKey(viewer.userId);
        JsonObject o = new JsonObject();
        o.addProperty("clubOwnerId", ownerId);
        o.addProperty("clubName", name(state, club));
        o.addProperty("intimacyLevel", member ? level(intimacy(state, club, viewer.userId)) : 0);
        o.addProperty("style", club.style);
        o.addProperty("active", member && active(state, club, viewer.userId));
        return o;
    }

    private static long giftCoins(ApiState state, long from, long to, long since) {
        long sum = 0;
        for (ApiState.GiftRecord g : state.giftRecords) {
            if (g.fromUserId == from && g.toUserId == to && g.time >= since) {
                sum += g.coin;
            }
        }
        return sum;
    }

    private static long danmakus(ApiState state, long userId, long ownerId, long since) {
        long n = 0;
        for (ApiState.Danmaku d : state.danmakus) {
            ApiState.Room r = state.rooms.get(d.roomId);
            if (d.userId == userId && r != null && r.ownerId == ownerId && d.time >= since) {
                n++;
            }
        }
        return n;
    }

    /** The members, the most intimate first; those who joined earlier first among equals. */
    private static List<Long> closestFirst(ApiState state, ApiState.FansClub club) {
        List<Long> all = new ArrayList<>(club.members.keySet());
        Map<Long, Integer> intimacy = new HashMap<>();
        for (long id : all) {
            intimacy.put(id, intimacy(state, club, id));
        }
        all.sort((a, b) -> Integer.compare(intimacy.get(b), intimacy.get(a)));
        return all;
    }

    /** The member's place among the members by coins of gifts sent to the host since joining, 0 when none. */
    private static int giftRank(ApiState state, ApiState.FansClub club, long userId) {
        long mine = giftCoins(state, userId, club.ownerId, club.members.get(userId));
        if (mine == 0) {
            return 0;
        }
        int rank = 1;
        for (Map.Entry<Long, Long> m : club.members.entrySet()) {
            if (m.getKey() != userId && giftCoins(state, m.getKey(), club.ownerId, m.getValue()) > mine) {
                rank++;
            }
        }
        return rank;
    }

    /** The best level among the club's members, 0 without members. */
    private static int topLevel(ApiState state, ApiState.FansClub club) {
        int top = 0;
        for (long id : club.members.keySet()) {
            top = Math.max(top, level(intimacy(state, club, id)));
        }
        return top;
    }

    private static int unlockedCount(int level) {
        int n = 0;
        for (Object[] p : PRIVILEGES) {
            if (level >= (Integer) p[2]) {
                n++;
            }
        }
        return n;
    }

    /** The member's standing in the club as the app's FansClubInfo reads it. */
    private static JsonObject memberInfo(ApiState state, ApiState.FansClub club, long userId) {
        int intimacy = intimacy(state, club, userId);
        int level = level(intimacy);
        int from = LEVEL_INTIMACY[level - 1];
        int gap = 0;
        int progress = 100;
        if (level < LEVEL_INTIMACY.length) {
            int to = LEVEL_INTIMACY[level];
            gap = to - intimacy;
            progress = (int) ((intimacy - from) * 100L / (to - from));
        }
        JsonObject o = new JsonObject();
        o.addProperty("clubName", name(state, club));
        o.addProperty("style", club.style);
        o.addProperty("intimacyLevel", level);
        o.addProperty("nextLevelGap", gap);
        o.addProperty("nextLevelProgress", progress);
        o.addProperty("memberSize", club.members.size());
        o.addProperty("unlockedPrivilegeNum", unlockedCount(level));
        o.addProperty("active", active(state, club, userId));
        o.addProperty("myselfJoined", true);
        o.addProperty("targetUserJoined", true);
        o.add("clubOwner", clubOwner(state.accounts.get(club.ownerId)));
        o.addProperty("defaultClub", club.name == null);
        return o;
    }

    private static JsonObject clubOwner(ApiState.Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", a.userId);
        o.addProperty("nickname", a.nickname);
        o.addProperty("avatar", a.avatar);
        return o;
    }

    private static JsonObject task(ApiState state, long id, String name, String description, int total, int finished, String scheme) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("icon", state.fileBaseUrl + "fansclub/task_" + id + ".png");
        o.addProperty("name", name);
        o.addProperty("description", description);
        o.addProperty("totalUnits", total);
        o.addProperty("finishedUnits", finished);
        o.addProperty("jumpText", "Go");
        o.addProperty("scheme", scheme);
        return o;
    }

    private static String icon(ApiState state, String privilege) {
        return state.fileBaseUrl + "fansclub/" + privilege.toLowerCase(java.util.Locale.ROOT).replace(' ', '_') + ".png";
    }
}
