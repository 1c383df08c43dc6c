// Stand-in for the app's API server (part of it): everything the server knows, kept in memory: accounts,
// sessions (tokens), issued verification codes, follows, blocks, reports and notifications, plus the
// server-side configuration the setting routes answer. The route handlers read and change it under the
// server's lock (ApiServer synchronises every call on this object).
package com.valtemex.melody.apiserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ApiState {
    public static final long CODE_TTL_MS = 5 * 60 * 1000L;
    /** The login screen counts down 60 s before it offers to resend. */
    public static final long CODE_RESEND_GAP_MS = 60 * 1000L;
    public static final int CODE_LENGTH = 4;
    public static final long TOKEN_TTL_MS = 7 * 24 * 60 * 60 * 1000L;

    /** The login statuses the app routes on. */
    public static final int LOGIN_OK = 200;
    public static final int LOGIN_NEW_USER = 120;
    public static final int LOGIN_UNFINISHED = 140;
    public static final int LOGIN_UNDER_REVIEW = 150;
    public static final int LOGIN_DISABLED = 400;

    /** relationType as seen by the viewer: the app sets 2 on a follow and 1 on an unfollow. */
    public static final int RELATION_BLOCKED = -1;
    public static final int RELATION_NONE = 1;
    public static final int RELATION_FOLLOWING = 2;
    public static final int RELATION_MUTUAL = 3;

    /** Notification categories, as the app's NotificationType numbers them. */
    public static final int NOTIFY_MOMENT = 0;
    public static final int NOTIFY_SZONE = 1;
    public static final int NOTIFY_SYSTEM = 2;
    public static final int NOTIFY_NEW_FOLLOW = 3;
    public static final int NOTIFY_UPCOMING = 4;

    public static class Account {
        public long userId;
        public String phone;
        public String region;
        public String withId;
        public String nickname;
        public int gender;
        public String avatar;
        public String bgPic;
        public String resume;
        public String timbreId;
        public String hxUid;
        public String hxPassword;
        public String deviceToken;
        public int role;
        public long coin;
        public long createdAt;
        /** Steps of the registration wizard done so far; above 0 once the voice is registered. */
        public int registerStep;
        public boolean registered;
        public boolean underReview;
        public boolean disabled;
        public boolean filterMale;
        public boolean showSzone = true;
        public boolean showVoice = true;
        /** The room the user is live in (0 when not live) and its mode; set by the room routes. */
        public long livingRoomId;
        public int livingMode;
    }

    public static class Session {
        public String token;
        public long userId;
        public long expiresAt;
    }

    public static class VerifyCode {
        public String phone;
        public String region;
        public String code;
        public long issuedAt;
        public boolean used;
    }

    public static class Report {
        public long reporterId;
        public long userId;
        public int reason;
        public long time;
    }

    public static class Notification {
        public long id;
        public long userId;
        public int type;
        public String componentType;
        public String title;
        public String message;
        public String avatar;
        public long sendTime;
        /** The user the notification is about (the new follower, ...), 0 when none. */
        public long fromUserId;
        public String scheme;
    }

    public static class NotificationGroupDef {
        public long groupId;
        public int type;
        public String name;
        public boolean realtime;
    }

    public static class Game {
        public String name;
        public String icon;
        public String scheme;
    }

    public final Map<Long, Account> accounts = new LinkedHashMap<>();
    public final Map<String, Session> sessions = new HashMap<>();
    /** The latest code issued for each phone. */
    public final Map<String, VerifyCode> codes = new HashMap<>();
    /** follower -> (followed user -> since), in the order followed. */
    public final Map<Long, LinkedHashMap<Long, Long>> follows = new HashMap<>();
    /** followed user -> (follower -> since). */
    public final Map<Long, LinkedHashMap<Long, Long>> fans = new HashMap<>();
    /** blocker -> blocked users. */
    public final Map<Long, LinkedHashSet<Long>> blocks = new HashMap<>();
    public final List<Report> reports = new ArrayList<>();
    public final List<Notification> notifications = new ArrayList<>();
    public final List<NotificationGroupDef> notificationGroups = new ArrayList<>();
    /** The games the global setting lists, and the avatars a user may pick (file name -> URL). */
    public final List<Game> games = new ArrayList<>();
    public final Map<String, String> avatars = new LinkedHashMap<>();
    /** room -> users banned from its chat; filled by the room routes. */
    public final Map<Long, Set<Long>> chatBans = new HashMap<>();
    /** The gift kinds on a gift wall, and per user the kinds received; filled by the gift routes. */
    public final Set<Long> giftWallKinds = new HashSet<>();
    public final Map<Long, Set<Long>> receivedGiftKinds = new HashMap<>();

    private final SecureRandom random = new SecureRandom();
    private long nextUserId = 100001;
    private long nextNotificationId = 1;
    private long clockOffset;

    public ApiState() {
        addGroup(1, NOTIFY_MOMENT, "Moments");
        addGroup(2, NOTIFY_SZONE, "S-zones");
        addGroup(3, NOTIFY_SYSTEM, "Assistant");
        addGroup(4, NOTIFY_NEW_FOLLOW, "New followers");
        addGroup(5, NOTIFY_UPCOMING, "Upcoming");
    }

    private void addGroup(long groupId, int type, String name) {
        NotificationGroupDef g = new NotificationGroupDef();
        g.groupId = groupId;
        g.type = type;
        g.name = name;
        notificationGroups.add(g);
    }

    public long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    /** Moves the server's clock forward, so tests can let codes and tokens expire. */
    public void advanceClock(long ms) {
        clockOffset += ms;
    }

    public String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    public String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    public Account accountByPhone(String phone) {
        for (Account a : accounts.values()) {
            if (a.phone != null && a.phone.equals(phone)) {
                return a;
            }
        }
        return null;
    }

    public Account accountByWithId(String withId) {
        for (Account a : accounts.values()) {
            if (withId.equals(a.withId)) {
                return a;
            }
        }
        return null;
    }

    public Account createAccount(String phone, String region) {
        Account a = new Account();
        a.userId = nextUserId++;
        a.phone = phone;
        a.region = region;
        a.withId = String.valueOf(a.userId);
        a.nickname = "user" + a.userId;
        a.hxUid = "u" + a.userId;
        a.hxPassword = randomHex(8);
        a.createdAt = now();
        accounts.put(a.userId, a);
        return a;
    }

    public Session newSession(Account a) {
        Session s = new Session();
        s.token = randomHex(24);
        s.userId = a.userId;
        s.expiresAt = now() + TOKEN_TTL_MS;
        sessions.put(s.token, s);
        return s;
    }

    public int loginStatus(Account a) {
        if (a.disabled) {
            return LOGIN_DISABLED;
        }
        if (!a.registered) {
            return a.registerStep > 0 ? LOGIN_UNFINISHED : LOGIN_NEW_USER;
        }
        return a.underReview ? LOGIN_UNDER_REVIEW : LOGIN_OK;
    }

    public boolean isFollowing(long from, long to) {
        LinkedHashMap<Long, Long> f = follows.get(from);
        return f != null && f.containsKey(to);
    }

    public boolean hasBlocked(long blocker, long blocked) {
        Set<Long> b = blocks.get(blocker);
        return b != null && b.contains(blocked);
    }

    /** Adds the follow; false when it was there already. */
    public boolean follow(long from, long to) {
        if (isFollowing(from, to)) {
            return false;
        }
        long t = now();
        follows.computeIfAbsent(from, k -> new LinkedHashMap<>()).put(to, t);
        fans.computeIfAbsent(to, k -> new LinkedHashMap<>()).put(from, t);
        return true;
    }

    public void unfollow(long from, long to) {
        LinkedHashMap<Long, Long> f = follows.get(from);
        if (f != null) {
            f.remove(to);
        }
        LinkedHashMap<Long, Long> g = fans.get(to);
        if (g != null) {
            g.remove(from);
        }
    }

    /** Blocking ends the follows between the two users in both directions. */
    public void block(long blocker, long blocked) {
        blocks.computeIfAbsent(blocker, k -> new LinkedHashSet<>()).add(blocked);
        unfollow(blocker, blocked);
        unfollow(blocked, blocker);
    }

    public void unblock(long blocker, long blocked) {
        Set<Long> b = blocks.get(blocker);
        if (b != null) {
            b.remove(blocked);
        }
    }

    public int relation(long viewer, long target) {
        if (hasBlocked(viewer, target)) {
            return RELATION_BLOCKED;
        }
        if (isFollowing(viewer, target)) {
            return isFollowing(target, viewer) ? RELATION_MUTUAL : RELATION_FOLLOWING;
        }
        return RELATION_NONE;
    }

    /** The users `userId` follows, or its fans, newest first. */
    public List<Long> followsOf(long userId) {
        return newestFirst(follows.get(userId));
    }

    public List<Long> fansOf(long userId) {
        return newestFirst(fans.get(userId));
    }

    private static List<Long> newestFirst(LinkedHashMap<Long, Long> m) {
        List<Long> ids = new ArrayList<>();
        if (m != null) {
            ids.addAll(m.keySet());
        }
        java.util.Collections.reverse(ids);
        return ids;
    }

    public NotificationGroupDef groupOfType(int type) {
        for (NotificationGroupDef g : notificationGroups) {
            if (g.type == type) {
                return g;
            }
        }
        return null;
    }

    public Notification notify(long userId, int type, String componentType, String title, String message, String avatar, long fromUserId) {
        Notification n = new Notification();
        n.id = nextNotificationId++;
        n.userId = userId;
        n.type = type;
        n.componentType = componentType;
        n.title = title;
        n.message = message;
        n.avatar = avatar;
        n.fromUserId = fromUserId;
        n.sendTime = now();
        notifications.add(n);
        return n;
    }
}
