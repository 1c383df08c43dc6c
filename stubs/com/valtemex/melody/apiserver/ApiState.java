// Stand-in for the app's API server (part of it): everything the server knows, kept in memory: accounts,
// sessions (tokens), issued verification codes, follows, blocks, reports and notifications; invitation
// codes, rooms, columns, recordings, posts, comments, moments, S-zones, albums, podcasts, gifts, coins and
// orders; fans clubs, decorations, unions and flipped calls; plus the server-side configuration the
// routes answer (tabs, the colour test, the gift catalogue, coin packages, emoji, releases). The route
// handlers read and change it under the server's lock (ApiServer synchronises every call on this object).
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
        /** The colour the colour test gave (null before the test) and the user's place among its holders. */
        public String colorName;
        public int colorValue;
        public int colorSequence;
        /** The registered voice sample (null before), and the invitation code the user bound. */
        public String regVoice;
        public String invitationCode;
        /** Set once an invitation code is bound: the user may host rooms. */
        public boolean canSpeak;
        /** Stays 0: identity certification never passes here. */
        public int certType;
        /** The agreement version the user accepted last. */
        public String agreedAgreement;
        /** A ban on publishing moments: its length and the days left (0 when there is none). */
        public int discussPunishTotalDays;
        public int discussPunishRemainDays;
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

    // ---- registration: invitation codes, the colour test, voice samples, uploads ----

    public static final int INVITE_NORMAL = 1;
    public static final int INVITE_GUEST = 2;

    public static class InvitationCode {
        public String code;
        /** The user the code was issued to, 0 for a code the server handed out itself. */
        public long ownerId;
        public int type;
        public long createdAt;
        public long usedBy;
        public long usedAt;
    }

    public static class ColorQuestion {
        public long id;
        public String content;
        public List<String> options = new ArrayList<>();
    }

    public static class ColorDef {
        public String name;
        public int value;
        public String description;
        public List<String> keywords = new ArrayList<>();
        public String keywordsDescription;
    }

    public static class VoiceDetect {
        public String detectId;
        public long userId;
        public String url;
        public long postedAt;
        public boolean refused;
    }

    public static class UploadGrant {
        public String accessKeyId;
        public String fileName;
        public long userId;
        public long expiresAt;
    }

    // ---- rooms, columns, recordings ----

    /** Room statuses as the app reads them: under review, scheduled, about to start, live, ended. */
    public static final int ROOM_CHECKING = 10;
    public static final int ROOM_SCHEDULED = 20;
    public static final int ROOM_READY = 25;
    public static final int ROOM_LIVE = 30;
    public static final int ROOM_ENDED = 40;

    /** A user's role in a room, as DetailRoomBean.currentUserRole: listener, guest (speaker), owner. */
    public static final int ROOM_ROLE_AUDIENCE = 10;
    public static final int ROOM_ROLE_GUEST = 20;
    public static final int ROOM_ROLE_OWNER = 40;

    /** Tab groups: the home recommend and replay tabs, moments, S-zones, podcasts. */
    public static final int TABS_HOME = 1;
    public static final int TABS_REPLAY = 2;
    public static final int TABS_MOMENT = 3;
    public static final int TABS_SZONE = 4;
    public static final int TABS_PODCAST = 5;

    public static class Tab {
        public long id;
        public int group;
        public String name;
        /** The tab that lists everything of its group. */
        public boolean main;
    }

    public static class Banner {
        public String cover;
        public int jumpType;
        public String jumpTarget;
    }

    public static class DailyVoice {
        public String avatar;
        public String sentence;
        public String author;
        public String audio;
    }

    public static class Column {
        public long id;
        public long ownerId;
        public String name;
        public String desc;
        public String detail;
        public String avatar;
        public String tags;
        public long createdAt;
        public long updatedAt;
        public final LinkedHashMap<Long, Long> subscribers = new LinkedHashMap<>();
    }

    public static class Room {
        public long id;
        public long ownerId;
        public long columnId;
        public long tabId;
        public String topic;
        public String desc;
        public String bgPic;
        public String bannerPic;
        public String icon;
        public String textColor;
        public String welcomeWords;
        public String ext;
        public int mode;
        public int mainColor;
        public int maleAllowed = 1;
        public boolean giftActivated = true;
        public boolean headline;
        public int status = ROOM_SCHEDULED;
        public long createdAt;
        public long beginTime;
        public long liveStartedAt;
        public long endTime;
        public long hotScore;
        public String rtcChannelName;
        public String chatRoomId;
        /** user -> when booked */
        public final LinkedHashMap<Long, Long> bookings = new LinkedHashMap<>();
        /** who is in the room now, in the order they came; the speakers (owner first) and guests among them. */
        public final LinkedHashSet<Long> members = new LinkedHashSet<>();
        public final List<Long> speakers = new ArrayList<>();
        public final List<Long> guests = new ArrayList<>();
        /** listener -> mic position asked for, in the order the hands went up. */
        public final LinkedHashMap<Long, Integer> handUps = new LinkedHashMap<>();
        /** everyone who was ever in the room while it was live, and the most at once. */
        public final Set<Long> everMembers = new HashSet<>();
        public int maxMembers;
        public int shares;
    }

    public static class ChatMessage {
        public long id;
        public long roomId;
        public long userId;
        public String content;
        public String customEvent;
        public int image;
        public long time;
    }

    public static class Danmaku {
        public long id;
        public long roomId;
        public long userId;
        public long receiverId;
        public String content;
        public int reward;
        public long time;
        /** ms since the live started (0 when it wasn't live); on a podcast episode, seconds into it. */
        public long relativeTime;
    }

    public static class Recording {
        public long id;
        public long roomId;
        public long columnId;
        public long ownerId;
        public long tabId;
        public String title;
        public String url;
        public String avatar;
        public int mainColor;
        public long timeLen;
        public long createdAt;
        public long playNum;
    }

    public static class Music {
        public long id;
        public String title;
        public String singer;
        public String fileUrl;
        public long fileSize;
        public long timeLen;
        public long ownerId;
        public long uploadUserId;
        public long hotScore;
        public long createdAt;
    }

    public static class RelayedMessage {
        public long id;
        public long fromUserId;
        /** The receiver, 0 for a message to everyone in the room. */
        public long toUserId;
        public long roomId;
        public int msgType;
        public String msg;
        public long time;
    }

    public static class RoomCover {
        public long id;
        public String name;
        public String bgPic;
        public String icon;
        public String bannerPic;
    }

    // ---- posts (in rooms and S-zones), comments, moments and their topics ----

    /** Where a post lives: a room, a moment (the ideas about it), or an S-zone (its domain id is then the zone owner's user id). */
    public static final int DOMAIN_ROOM = 1;
    public static final int DOMAIN_MOMENT = 2;
    public static final int DOMAIN_SZONE = 3;

    public static class Post {
        public long id;
        public int domainType;
        public long domainId;
        public long userId;
        /** The JSON of the app's SendPostMessageBody, and its text. */
        public String richContent;
        public String text;
        public long createdAt;
        public boolean deleted;
        public final LinkedHashSet<Long> likes = new LinkedHashSet<>();
        public final List<Comment> comments = new ArrayList<>();
    }

    public static class Comment {
        public long id;
        public long postId;
        public long userId;
        public long replyToUserId;
        public String richContent;
        public String text;
        public long createdAt;
        public boolean deleted;
        public final LinkedHashSet<Long> likes = new LinkedHashSet<>();
    }

    public static class Moment {
        public long id;
        public long userId;
        public long topicId;
        public String richContent;
        public int mainColor;
        public long createdAt;
        public boolean deleted;
        public final LinkedHashSet<Long> likes = new LinkedHashSet<>();
        public final List<Comment> comments = new ArrayList<>();
    }

    public static class MomentTopic {
        public long id;
        public long categoryId;
        public String name;
        public String pic;
        public String description;
        public long createdAt;
        public final LinkedHashSet<Long> subscribers = new LinkedHashSet<>();
    }

    public static class Szone {
        public long id;
        public long ownerId;
        public long tabId;
        public String topic;
        public String description;
        public String bgPic;
        public String ext;
        public int mainColor;
        public long pv;
        public int shares;
        public long createdAt;
        public boolean deleted;
        public final LinkedHashMap<Long, Long> subscribers = new LinkedHashMap<>();
    }

    // ---- albums and podcasts ----

    public static class Album {
        public long id;
        public final List<Long> hostIds = new ArrayList<>();
        public String name;
        public String desc;
        public String cover;
        public String tags;
        public int mainColor;
        public boolean subscribable = true;
        public long updatedAt;
        public final LinkedHashMap<Long, Long> subscribers = new LinkedHashMap<>();
    }

    public static class Podcast {
        public long id;
        public long albumId;
        public long ownerId;
        public long tabId;
        public String title;
        public String audioUrl;
        public String cover;
        public int mainColor;
        public long timeLen;
        public long createdAt;
        public int playNum;
    }

    // ---- gifts, coins, payment, certification ----

    public static class Gift {
        public long id;
        public long categoryId;
        public String name;
        public String icon;
        public String unlitIcon;
        public String description;
        public int showType;
        public String effectUrl;
        public String effectMd5;
        public long effectDuration;
        /** What one costs in coins. */
        public long coin;
        public boolean blindBox;
    }

    public static class GiftCategory {
        public long id;
        public String name;
    }

    public static class GiftRecord {
        public long id;
        public long fromUserId;
        public long toUserId;
        public long giftId;
        public int count;
        public long coin;
        public long roomId;
        public boolean blindBox;
        public long time;
    }

    public static class CoinPackage {
        public long mdseId;
        public int platform;
        public int coin;
        /** In hundredths of the currency. */
        public int price;
        /** The first-recharge offer: only for users without a paid order. */
        public boolean newUserOnly;
        public String image;
        public String icon;
        public String productId;
    }

    public static class Order {
        public long orderId;
        public String prepayId;
        public long userId;
        public long mdseId;
        public int coin;
        public int price;
        public long createdAt;
        public boolean paid;
        public long paidAt;
    }

    public static class Certification {
        public String certifyId;
        public long userId;
        public String certName;
        public String certNo;
        public long createdAt;
    }

    public static class ContentReport {
        public long reporterId;
        /** "room", "szone" or "podcast". */
        public String kind;
        public long targetId;
        public long time;
    }

    // ---- emoji and GIFs, app releases ----

    public static class EmojiGroup {
        public int id;
        public String icon;
        public String name;
        public int version;
        /** code -> {name, url} */
        public final List<String[]> emojis = new ArrayList<>();
    }

    public static class GifGroup {
        public int id;
        public String name;
        public String cover;
        /** {id, name, url} */
        public final List<Object[]> gifs = new ArrayList<>();
    }

    public static class Release {
        public int versionCode;
        public String versionName;
        public String content;
        public String downloadUrl;
        public int apkSize;
        public String apkMd5;
        public boolean forced;
    }

    // ---- fans clubs, decorations, unions, flipped calls ----

    /** A host's fans club; every user has one, the default one until its name is set. */
    public static class FansClub {
        public long ownerId;
        /** null for the default club, which takes the host's nickname. */
        public String name;
        /** The medal style: 1 or 2. */
        public int style = 1;
        /** What joining costs, in coins. */
        public long joinCoin = 1;
        /** member -> when joined, in the order they joined. */
        public final LinkedHashMap<Long, Long> members = new LinkedHashMap<>();
    }

    /** Decoration kinds, as the app's WearBody numbers them. */
    public static final int WEAR_AVATAR_FRAME = 1;
    public static final int WEAR_BUBBLE = 2;
    public static final int WEAR_BADGE = 3;

    public static class Decoration {
        public long id;
        public long userId;
        public int type;
        public String name;
        public String icon;
        /** When it expires, 0 for good. */
        public long expireTime;
        public boolean wearing;
        public long grantedAt;
    }

    /** An application's state: waiting, taken in, turned down. */
    public static final int UNION_APPLY_PENDING = 1;
    public static final int UNION_APPLY_ACCEPTED = 2;
    public static final int UNION_APPLY_REFUSED = 3;

    /** How a user signed with a union: not, offline (on paper), online. */
    public static final int UNION_SIGN_NONE = 0;
    public static final int UNION_SIGN_OFFLINE = 1;
    public static final int UNION_SIGN_ONLINE = 2;

    public static class Union {
        public long id;
        public long leaderId;
        public String name;
        public String icon;
        public int settleType;
        /** The paragraphs of its agreement. */
        public final List<String> agreement = new ArrayList<>();
        public long createdAt;
        /** member -> when taken in; the leader is the first. */
        public final LinkedHashMap<Long, Long> members = new LinkedHashMap<>();
        /** member -> how they signed. */
        public final Map<Long, Integer> signs = new HashMap<>();
        public final Map<Long, Long> signedAt = new HashMap<>();
    }

    public static class UnionApplication {
        public long id;
        public long userId;
        public long unionId;
        public int status = UNION_APPLY_PENDING;
        public long time;
        public long decidedAt;
    }

    /** A flipped call: two matched users talking for a limited time in a voice channel of their own. */
    public static class FlippedCall {
        public long id;
        public long hostId;
        public long userId;
        public int flippedType;
        public String voiceTypeName;
        /** How long the call lasts, in seconds, counted from when both sides are in. */
        public long totalSeconds;
        public boolean changeable;
        public String changeHint;
        public String rtcChannelName;
        public String chatRoomId;
        public long createdAt;
        /** Who opened the call so far; it starts when both have. */
        public final Set<Long> joined = new HashSet<>();
        public long startedAt;
        public long endedAt;
        /** Who hung up, 0 when the time ran out. */
        public long endedBy;
    }

    public final List<InvitationCode> invitationCodes = new ArrayList<>();
    public final List<ColorQuestion> colorQuestions = new ArrayList<>();
    public final List<ColorDef> colors = new ArrayList<>();
    public final List<String> colorIntros = new ArrayList<>();
    public String colorCountdownText = "Answer by instinct";
    public final Map<String, VoiceDetect> voiceDetects = new HashMap<>();
    /** How long the server takes to analyse a voice sample. */
    public long voiceDetectMs = 2000;
    /** Whether the server turns voice samples down (tests set it). */
    public boolean refuseVoices;
    public final List<UploadGrant> uploads = new ArrayList<>();
    /** The object storage: uploaded files by object key. */
    public final Map<String, byte[]> objects = new HashMap<>();
    public final List<Tab> tabs = new ArrayList<>();
    public final List<Banner> banners = new ArrayList<>();
    public final List<DailyVoice> dailyVoices = new ArrayList<>();
    public final Map<Long, Column> columns = new LinkedHashMap<>();
    public final Map<Long, Room> rooms = new LinkedHashMap<>();
    public final List<ChatMessage> chatMessages = new ArrayList<>();
    public final List<Danmaku> danmakus = new ArrayList<>();
    public final Map<Long, Recording> recordings = new LinkedHashMap<>();
    public final List<Music> musics = new ArrayList<>();
    public final List<RelayedMessage> relayed = new ArrayList<>();
    public final List<RoomCover> roomCovers = new ArrayList<>();
    public final List<RoomCover> szoneCovers = new ArrayList<>();
    public final List<String> szoneTopicSuggestions = new ArrayList<>();
    public final Map<Long, Post> posts = new LinkedHashMap<>();
    public final Map<Long, Moment> moments = new LinkedHashMap<>();
    public final List<Tab> momentTopicCategories = new ArrayList<>();
    public final Map<Long, MomentTopic> momentTopics = new LinkedHashMap<>();
    public final Map<Long, Szone> szones = new LinkedHashMap<>();
    public final Map<Long, Album> albums = new LinkedHashMap<>();
    public final Map<Long, Podcast> podcasts = new LinkedHashMap<>();
    public final List<GiftCategory> giftCategories = new ArrayList<>();
    public final Map<Long, Gift> gifts = new LinkedHashMap<>();
    public final List<GiftRecord> giftRecords = new ArrayList<>();
    public final List<CoinPackage> coinPackages = new ArrayList<>();
    public final Map<Long, Order> orders = new LinkedHashMap<>();
    public final Map<String, Certification> certifications = new HashMap<>();
    public final List<ContentReport> contentReports = new ArrayList<>();
    public String newestAgreement = "1";
    public String emojiVersion = "1";
    public final List<EmojiGroup> emojiGroups = new ArrayList<>();
    public final List<GifGroup> gifGroups = new ArrayList<>();
    /** The newest release of the app, null while none is published. */
    public Release release;
    /** Where shared pages and uploaded files live. */
    public String shareBaseUrl = "https://share.app.example/";
    public String fileBaseUrl = "https://files.app.example/";
    public String payAppId = "pay-app";
    /** owner -> their fans club, made when first asked for. */
    public final Map<Long, FansClub> fansClubs = new LinkedHashMap<>();
    public final Map<Long, Decoration> decorations = new LinkedHashMap<>();
    public final Map<Long, Union> unions = new LinkedHashMap<>();
    public final List<UnionApplication> unionApplications = new ArrayList<>();
    public final Map<Long, FlippedCall> flippedCalls = new LinkedHashMap<>();

    private final SecureRandom random = new SecureRandom();
    private long nextId = 1;
    private long nextUserId = 100001;
    private long nextNotificationId = 1;
    private long clockOffset;

    public ApiState() {
        addGroup(1, NOTIFY_MOMENT, "Moments");
        addGroup(2, NOTIFY_SZONE, "S-zones");
        addGroup(3, NOTIFY_SYSTEM, "Assistant");
        addGroup(4, NOTIFY_NEW_FOLLOW, "New followers");
        addGroup(5, NOTIFY_UPCOMING, "Upcoming");
        addTab(TABS_HOME, "Recommend", true);
        addTab(TABS_HOME, "Chat", false);
        addTab(TABS_HOME, "Music", false);
        addTab(TABS_REPLAY, "All", true);
        addTab(TABS_MOMENT, "Following", false);
        addTab(TABS_MOMENT, "Latest", true);
        addTab(TABS_SZONE, "Recommend", true);
        addTab(TABS_PODCAST, "Recommend", true);
        Tab hot = new Tab();
        hot.id = newId();
        hot.name = "Hot";
        hot.main = true;
        momentTopicCategories.add(hot);
        addColor("Red", 0xFFE5484D, "Warm and direct.", "passion", "courage");
        addColor("Blue", 0xFF3E63DD, "Calm and thoughtful.", "depth", "trust");
        addColor("Green", 0xFF30A46C, "Easygoing and kind.", "balance", "care");
        addColor("Yellow", 0xFFF5D90A, "Bright and curious.", "joy", "ideas");
        addQuestion("On a free evening you would rather", "meet friends", "stay in with music", "walk alone", "try something new");
        addQuestion("A voice you like is", "warm", "clear", "low", "playful");
        addQuestion("In a group you are the one who", "talks", "listens", "jokes", "organises");
        colorIntros.add("Three questions, no wrong answers.");
        GiftCategory popular = new GiftCategory();
        popular.id = 1;
        popular.name = "Popular";
        giftCategories.add(popular);
        addGift(1, "Rose", 1);
        addGift(1, "Microphone", 10);
        addGift(1, "Rocket", 100);
        addCoinPackage(60, 600, false);
        addCoinPackage(300, 3000, false);
        addCoinPackage(980, 9800, false);
        addCoinPackage(120, 600, true);
    }

    private void addTab(int group, String name, boolean main) {
        Tab t = new Tab();
        t.id = newId();
        t.group = group;
        t.name = name;
        t.main = main;
        tabs.add(t);
    }

    private void addColor(String name, int value, String description, String... keywords) {
        ColorDef c = new ColorDef();
        c.name = name;
        c.value = value;
        c.description = description;
        c.keywords.addAll(java.util.Arrays.asList(keywords));
        c.keywordsDescription = String.join(", ", keywords);
        colors.add(c);
    }

    private void addQuestion(String content, String... options) {
        ColorQuestion q = new ColorQuestion();
        q.id = newId();
        q.content = content;
        q.options.addAll(java.util.Arrays.asList(options));
        colorQuestions.add(q);
    }

    private void addGift(long categoryId, String name, long coin) {
        Gift g = new Gift();
        g.id = newId();
        g.categoryId = categoryId;
        g.name = name;
        g.coin = coin;
        g.icon = fileBaseUrl + "gift/" + g.id + ".png";
        g.unlitIcon = fileBaseUrl + "gift/" + g.id + "_unlit.png";
        gifts.put(g.id, g);
        giftWallKinds.add(g.id);
    }

    private void addCoinPackage(int coin, int price, boolean newUserOnly) {
        CoinPackage p = new CoinPackage();
        p.mdseId = newId();
        p.coin = coin;
        p.price = price;
        p.newUserOnly = newUserOnly;
        p.productId = "coin_" + coin;
        if (newUserOnly) {
            // the offer's entry on the cashier and its poster
            p.icon = fileBaseUrl + "pay/" + p.mdseId + "_icon.png";
            p.image = fileBaseUrl + "pay/" + p.mdseId + ".png";
        }
        coinPackages.add(p);
    }

    /** A fresh id; every kind of thing the server keeps takes its ids from this one sequence. */
    public long newId() {
        return nextId++;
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

    public Tab tab(long id) {
        for (Tab t : tabs) {
            if (t.id == id) {
                return t;
            }
        }
        return null;
    }

    public List<Tab> tabsOf(int group) {
        List<Tab> out = new ArrayList<>();
        for (Tab t : tabs) {
            if (t.group == group) {
                out.add(t);
            }
        }
        return out;
    }

    /** Whether an item filed under itemTab shows in the asked tab: 0 or a main tab shows everything. */
    public boolean inTab(long askedTab, long itemTab) {
        if (askedTab == 0 || askedTab == itemTab) {
            return true;
        }
        Tab t = tab(askedTab);
        return t != null && t.main;
    }

    /** Issues an unused 6-digit invitation code. */
    public InvitationCode issueCode(long ownerId, int type) {
        String code;
        do {
            code = randomDigits(6);
        } while (invitationCode(code) != null);
        InvitationCode c = new InvitationCode();
        c.code = code;
        c.ownerId = ownerId;
        c.type = type;
        c.createdAt = now();
        invitationCodes.add(c);
        return c;
    }

    public InvitationCode invitationCode(String code) {
        for (InvitationCode c : invitationCodes) {
            if (c.code.equals(code)) {
                return c;
            }
        }
        return null;
    }

    public int roomRole(Room r, long userId) {
        if (r.ownerId == userId) {
            return ROOM_ROLE_OWNER;
        }
        return r.guests.contains(userId) || r.speakers.contains(userId) ? ROOM_ROLE_GUEST : ROOM_ROLE_AUDIENCE;
    }

    public Room createRoom(long ownerId, String topic, long beginTime) {
        Room r = new Room();
        r.id = newId();
        r.ownerId = ownerId;
        r.topic = topic;
        r.createdAt = now();
        r.beginTime = beginTime;
        r.rtcChannelName = "room_" + r.id;
        r.chatRoomId = "chat_" + r.id;
        for (Tab t : tabsOf(TABS_HOME)) {
            if (t.main) {
                r.tabId = t.id;
            }
        }
        rooms.put(r.id, r);
        return r;
    }

    /** The user's szone, or null. */
    public Szone szoneOf(long userId) {
        for (Szone z : szones.values()) {
            if (z.ownerId == userId && !z.deleted) {
                return z;
            }
        }
        return null;
    }

    /** Coins the user received (charm) or gave, from the gift records since `since`. */
    public long coinsReceived(long userId, long since) {
        long sum = 0;
        for (GiftRecord g : giftRecords) {
            if (g.toUserId == userId && g.time >= since) {
                sum += g.coin;
            }
        }
        return sum;
    }
}
