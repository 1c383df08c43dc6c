// Stand-in for the app's API server, which can't be reached from here: a small in-memory HTTP server on
// the loopback interface that answers the routes of the app's ApiService with its envelope
// {code, msg, data} (code 0 is success) and keeps real state in an ApiState. Routes are grouped by area
// (AccountRoutes, UserRoutes, SettingRoutes, NotificationRoutes, RegistrationRoutes, HomeRoutes,
// RoomRoutes, PostRoutes, MomentRoutes, SzoneRoutes, PodcastRoutes, ColumnRoutes, GiftRoutes, PayRoutes,
// VerificationRoutes, SearchRoutes, InvitationRoutes, UpdateRoutes, AiRoutes, FlippedRoutes,
// FansClubRoutes, WearRoutes, UnionRoutes). What the real server learns or sends out of band (the SMS
// verification code, a payment the payment platform confirms, the rooms, moments, albums and catalogues
// its operators set up, the matching of flipped calls, the decorations it hands out, the unions and how
// they decide on applications) goes through the test hooks below, never through HTTP. Point the app at
// it with RequestManager.setBaseUrl(baseUrl()) or the system property melody.api.baseUrl.
package com.valtemex.melody.apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;

public class ApiServer {
    public static final int OK = 0;
    /** The app's ErrorCode values: token missing, unknown, expired, revoked. */
    public static final int TOKEN_ERROR = 401000;
    public static final int TOKEN_ILLEGAL = 401001;
    public static final int TOKEN_TIMEOUT = 401002;
    public static final int TOKEN_ABANDON = 401003;
    public static final int REQUEST_REACH_TIME = 402030;
    public static final int FOLLOW_FAIL = 403010;
    public static final int UNKNOWN_ERROR = -9999;
    /** The server's own codes: malformed request, unknown id, wrong or expired verification code. */
    public static final int BAD_REQUEST = 400;
    public static final int NOT_FOUND = 404;
    public static final int VERIFY_CODE_WRONG = 402040;
    /** Not the caller's to do; not possible in the state the thing is in; not enough coins for it. */
    public static final int FORBIDDEN = 403;
    public static final int CONFLICT = 409;
    public static final int NOT_ENOUGH_COIN = 402050;

    /** Who may call a route: anyone without a token check, anyone (a token sent is checked), a signed-in user. */
    public enum Access { OPEN, ANYONE, USER }

    public interface Route {
        /** Returns the envelope's data: a JsonElement, any object Gson can write, or null. */
        Object handle(ApiCall call) throws ApiError;
    }

    private static final class Entry {
        final Access access;
        final Route route;

        Entry(Access access, Route route) {
            this.access = access;
            this.route = route;
        }
    }

    private final ApiState state;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    /** path -> method -> route */
    private final Map<String, Map<String, Entry>> routes = new HashMap<>();
    private BiConsumer<String, String> codeSink;
    private HttpServer http;
    private ExecutorService executor;

    public ApiServer() {
        this(new ApiState());
    }

    public ApiServer(ApiState state) {
        this.state = state;
        AccountRoutes.register(this, state);
        UserRoutes.register(this, state);
        SettingRoutes.register(this, state);
        NotificationRoutes.register(this, state);
        RegistrationRoutes.register(this, state);
        HomeRoutes.register(this, state);
        RoomRoutes.register(this, state);
        PostRoutes.register(this, state);
        MomentRoutes.register(this, state);
        SzoneRoutes.register(this, state);
        PodcastRoutes.register(this, state);
        ColumnRoutes.register(this, state);
        GiftRoutes.register(this, state);
        PayRoutes.register(this, state);
        VerificationRoutes.register(this, state);
        SearchRoutes.register(this, state);
        InvitationRoutes.register(this, state);
        UpdateRoutes.register(this, state);
        AiRoutes.register(this, state);
        FlippedRoutes.register(this, state);
        FansClubRoutes.register(this, state);
        WearRoutes.register(this, state);
        UnionRoutes.register(this, state);
    }

    private ObjectStore objectStore;

    public void get(String path, Access access, Route route) {
        routes.computeIfAbsent(path, k -> new HashMap<>()).put("GET", new Entry(access, route));
    }

    public void post(String path, Access access, Route route) {
        routes.computeIfAbsent(path, k -> new HashMap<>()).put("POST", new Entry(access, route));
    }

    /** Starts listening on 127.0.0.1; port 0 takes any free port. Returns the bound port. */
    public synchronized int start(int port) throws IOException {
        if (http != null) {
            throw new IllegalStateException("already started");
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4);
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        http.start();
        objectStore = new ObjectStore(state);
        return http.getAddress().getPort();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            objectStore.close();
            objectStore = null;
            executor.shutdownNow();
            http = null;
            executor = null;
        }
    }

    /** The base URL to hand to the app's RequestManager, e.g. http://127.0.0.1:8080/ */
    public synchronized String baseUrl() {
        if (http == null) {
            throw new IllegalStateException("not started");
        }
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public ApiState state() {
        return state;
    }

    // ---- test hooks ----

    /** The last verification code issued for the phone (what the SMS would carry), or null. */
    public String lastCodeFor(String phone) {
        synchronized (state) {
            ApiState.VerifyCode c = state.codes.get(AccountRoutes.normalizePhone(phone));
            return c == null ? null : c.code;
        }
    }

    /** Called with (phone, code) whenever a code is issued, in place of sending the SMS. */
    public void setCodeSink(BiConsumer<String, String> sink) {
        this.codeSink = sink;
    }

    void codeIssued(String phone, String code) {
        BiConsumer<String, String> sink = codeSink;
        if (sink != null) {
            sink.accept(phone, code);
        }
    }

    /** The account's id, or null when the phone never logged in. */
    public Long userIdFor(String phone) {
        synchronized (state) {
            ApiState.Account a = state.accountByPhone(AccountRoutes.normalizePhone(phone));
            return a == null ? null : a.userId;
        }
    }

    /** Disables the account (its tokens stop working and login answers 400), or lifts that. */
    public void setDisabled(long userId, boolean disabled) {
        synchronized (state) {
            account(userId).disabled = disabled;
        }
    }

    /** Puts a registered account under review (login answers 150), or clears that. */
    public void setUnderReview(long userId, boolean underReview) {
        synchronized (state) {
            account(userId).underReview = underReview;
        }
    }

    /** The reports filed against the user. */
    public List<ApiState.Report> reportsAgainst(long userId) {
        synchronized (state) {
            List<ApiState.Report> out = new ArrayList<>();
            for (ApiState.Report r : state.reports) {
                if (r.userId == userId) {
                    out.add(r);
                }
            }
            return out;
        }
    }

    /** Schedules a room of the user (status 20), optionally in a column (0 for none); returns its id. */
    public long createRoom(long ownerId, long columnId, String topic, long beginTime) {
        synchronized (state) {
            account(ownerId);
            if (columnId != 0 && state.columns.get(columnId) == null) {
                throw new IllegalArgumentException("no column " + columnId);
            }
            ApiState.Room r = state.createRoom(ownerId, topic, beginTime);
            r.columnId = columnId;
            return r.id;
        }
    }

    /** Starts the user's scheduled room as room/begin does: live, the owner on the first mic and in it. */
    public void startRoom(long roomId) {
        synchronized (state) {
            ApiState.Room r = room(roomId);
            ApiState.Account owner = account(r.ownerId);
            r.status = ApiState.ROOM_LIVE;
            r.liveStartedAt = state.now();
            owner.livingRoomId = r.id;
            owner.livingMode = r.mode;
            r.speakers.remove(owner.userId);
            r.speakers.add(0, owner.userId);
            r.members.add(owner.userId);
            r.everMembers.add(owner.userId);
            r.maxMembers = Math.max(r.maxMembers, r.members.size());
        }
    }

    /** Puts the room on the home headline, or takes it off. */
    public void setHeadline(long roomId, boolean headline) {
        synchronized (state) {
            room(roomId).headline = headline;
        }
    }

    /** A message in the room's chat (the chat itself runs over the IM service); returns its id. */
    public long addChatMessage(long roomId, long userId, String content) {
        synchronized (state) {
            room(roomId);
            account(userId);
            ApiState.ChatMessage m = new ApiState.ChatMessage();
            m.id = state.newId();
            m.roomId = roomId;
            m.userId = userId;
            m.content = content;
            m.time = state.now();
            state.chatMessages.add(m);
            return m.id;
        }
    }

    /** The recording of a room's live (its replay); returns its id. */
    public long addRecording(long roomId, String title, String url, long timeLenSeconds) {
        synchronized (state) {
            ApiState.Room room = room(roomId);
            ApiState.Recording r = new ApiState.Recording();
            r.id = state.newId();
            r.roomId = roomId;
            r.columnId = room.columnId;
            r.ownerId = room.ownerId;
            r.tabId = state.tabsOf(ApiState.TABS_REPLAY).isEmpty() ? 0 : state.tabsOf(ApiState.TABS_REPLAY).get(0).id;
            r.title = title;
            r.url = url;
            r.timeLen = timeLenSeconds;
            r.mainColor = room.mainColor;
            r.createdAt = state.now();
            state.recordings.put(r.id, r);
            return r.id;
        }
    }

    public long createColumn(long ownerId, String name, String desc) {
        synchronized (state) {
            account(ownerId);
            ApiState.Column c = new ApiState.Column();
            c.id = state.newId();
            c.ownerId = ownerId;
            c.name = name;
            c.desc = desc;
            c.createdAt = state.now();
            c.updatedAt = c.createdAt;
            state.columns.put(c.id, c);
            return c.id;
        }
    }

    /** A moment of the user with that text, under a moment topic (0 for none); returns its id. */
    public long addMoment(long userId, String text, long topicId) {
        synchronized (state) {
            account(userId);
            if (topicId != 0 && state.momentTopics.get(topicId) == null) {
                throw new IllegalArgumentException("no topic " + topicId);
            }
            JsonObject rich = new JsonObject();
            rich.addProperty("type", 1);
            rich.addProperty("text", text);
            rich.addProperty("typeText", text);
            ApiState.Moment m = new ApiState.Moment();
            m.id = state.newId();
            m.userId = userId;
            m.topicId = topicId;
            m.richContent = gson.toJson(rich);
            m.createdAt = state.now();
            state.moments.put(m.id, m);
            return m.id;
        }
    }

    /** A moment topic in the first topic category; returns its id. */
    public long addMomentTopic(String name, String description) {
        synchronized (state) {
            ApiState.MomentTopic t = new ApiState.MomentTopic();
            t.id = state.newId();
            t.categoryId = state.momentTopicCategories.get(0).id;
            t.name = name;
            t.description = description;
            t.createdAt = state.now();
            state.momentTopics.put(t.id, t);
            return t.id;
        }
    }

    /** Bans the user from publishing moments for totalDays, remainDays of them left (0: lifts the ban). */
    public void setDiscussPunishment(long userId, int totalDays, int remainDays) {
        synchronized (state) {
            ApiState.Account a = account(userId);
            a.discussPunishTotalDays = totalDays;
            a.discussPunishRemainDays = remainDays;
        }
    }

    /** The user's S-zone on that topic, in the main S-zone tab; returns its id. */
    public long createSzone(long ownerId, String topic, String description) {
        synchronized (state) {
            account(ownerId);
            ApiState.Szone z = new ApiState.Szone();
            z.id = state.newId();
            z.ownerId = ownerId;
            z.topic = topic;
            z.description = description;
            z.createdAt = state.now();
            for (ApiState.Tab t : state.tabsOf(ApiState.TABS_SZONE)) {
                if (t.main) {
                    z.tabId = t.id;
                }
            }
            state.szones.put(z.id, z);
            return z.id;
        }
    }

    public long addAlbum(long hostId, String name, String desc) {
        synchronized (state) {
            account(hostId);
            ApiState.Album a = new ApiState.Album();
            a.id = state.newId();
            a.hostIds.add(hostId);
            a.name = name;
            a.desc = desc;
            a.updatedAt = state.now();
            state.albums.put(a.id, a);
            return a.id;
        }
    }

    /** An episode of the album, by its first host, in the main podcast tab; returns its id. */
    public long addPodcast(long albumId, String title, String audioUrl, long timeLenSeconds) {
        synchronized (state) {
            ApiState.Album a = state.albums.get(albumId);
            if (a == null) {
                throw new IllegalArgumentException("no album " + albumId);
            }
            ApiState.Podcast p = new ApiState.Podcast();
            p.id = state.newId();
            p.albumId = albumId;
            p.ownerId = a.hostIds.get(0);
            p.tabId = state.tabsOf(ApiState.TABS_PODCAST).get(0).id;
            p.title = title;
            p.audioUrl = audioUrl;
            p.timeLen = timeLenSeconds;
            p.createdAt = state.now();
            a.updatedAt = p.createdAt;
            state.podcasts.put(p.id, p);
            return p.id;
        }
    }

    /** A barrage on the podcast episode, [second] seconds into it (as the app reads a podcast's barrage times). */
    public long addBarrage(long podcastId, long userId, String text, long second) {
        synchronized (state) {
            // the content is the sender's barrage as the app sends it (BarrageContent's JSON)
            JsonObject content = new JsonObject();
            content.addProperty("txt", text);
            content.addProperty("userId", userId);
            content.addProperty("userName", account(userId).nickname);
            ApiState.Danmaku d = new ApiState.Danmaku();
            d.id = state.newId();
            d.roomId = podcastId;
            d.userId = userId;
            d.content = content.toString();
            d.time = state.now();
            d.relativeTime = second;
            state.danmakus.add(d);
            return d.id;
        }
    }

    /** A track of the room music library; returns its id. */
    public long addMusic(String title, String singer, String fileUrl, long timeLenSeconds) {
        synchronized (state) {
            ApiState.Music m = new ApiState.Music();
            m.id = state.newId();
            m.title = title;
            m.singer = singer;
            m.fileUrl = fileUrl;
            m.timeLen = timeLenSeconds;
            m.createdAt = state.now();
            state.musics.add(m);
            return m.id;
        }
    }

    public void setCoins(long userId, long coins) {
        synchronized (state) {
            account(userId).coin = coins;
        }
    }

    /** What the payment platform would confirm: the order is paid and its coins are credited (once). */
    public void markOrderPaid(long orderId) {
        synchronized (state) {
            ApiState.Order o = state.orders.get(orderId);
            if (o == null) {
                throw new IllegalArgumentException("no order " + orderId);
            }
            PayRoutes.markPaid(state, o);
        }
    }

    /** An invitation code the server hands out itself (no user owns it); returns the code. */
    public String issueInvitationCode(boolean guest) {
        synchronized (state) {
            return state.issueCode(0, guest ? ApiState.INVITE_GUEST : ApiState.INVITE_NORMAL).code;
        }
    }

    /** Publishes a release of the app, which the update check then offers. */
    public void publishRelease(int versionCode, String versionName, String content, String downloadUrl, boolean forced) {
        synchronized (state) {
            ApiState.Release r = new ApiState.Release();
            r.versionCode = versionCode;
            r.versionName = versionName;
            r.content = content;
            r.downloadUrl = downloadUrl;
            r.forced = forced;
            state.release = r;
        }
    }

    /** Whether the voice analysis turns samples down. */
    public void setRefuseVoices(boolean refuse) {
        synchronized (state) {
            state.refuseVoices = refuse;
        }
    }

    /** The room-control messages relayed to the user (toUserId 0: to everyone in a room the user is in). */
    public List<ApiState.RelayedMessage> relayedTo(long userId) {
        synchronized (state) {
            List<ApiState.RelayedMessage> out = new ArrayList<>();
            for (ApiState.RelayedMessage m : state.relayed) {
                ApiState.Room r = state.rooms.get(m.roomId);
                if (m.toUserId == userId || (m.toUserId == 0 && m.fromUserId != userId && r != null && r.members.contains(userId))) {
                    out.add(m);
                }
            }
            return out;
        }
    }

    /** The reports filed against rooms, S-zones and podcasts. */
    public List<ApiState.ContentReport> contentReports() {
        synchronized (state) {
            return new ArrayList<>(state.contentReports);
        }
    }

    /** Pairs two users in a flipped call lasting totalSeconds once both are in; returns its id. */
    public long createFlippedCall(long hostId, long userId, int flippedType, String voiceTypeName, long totalSeconds) {
        synchronized (state) {
            account(hostId);
            account(userId);
            if (hostId == userId) {
                throw new IllegalArgumentException("a call takes two users");
            }
            ApiState.FlippedCall c = new ApiState.FlippedCall();
            c.id = state.newId();
            c.hostId = hostId;
            c.userId = userId;
            c.flippedType = flippedType;
            c.voiceTypeName = voiceTypeName;
            c.totalSeconds = totalSeconds;
            c.rtcChannelName = "flipped_" + c.id;
            c.chatRoomId = "flipped_chat_" + c.id;
            c.createdAt = state.now();
            state.flippedCalls.put(c.id, c);
            return c.id;
        }
    }

    /** Names the user's fans club (it stops being the default one) and sets its medal style and joining cost. */
    public void setFansClub(long ownerId, String name, int style, long joinCoin) {
        synchronized (state) {
            account(ownerId);
            ApiState.FansClub c = FansClubRoutes.club(state, ownerId);
            c.name = name;
            c.style = style;
            c.joinCoin = joinCoin;
        }
    }

    /** Gives the user a decoration of a kind (ApiState.WEAR_*), until expireTime (0 for good); returns its id. */
    public long grantDecoration(long userId, int type, String name, String icon, long expireTime) {
        synchronized (state) {
            account(userId);
            if (type != ApiState.WEAR_AVATAR_FRAME && type != ApiState.WEAR_BUBBLE && type != ApiState.WEAR_BADGE) {
                throw new IllegalArgumentException("no decoration kind " + type);
            }
            ApiState.Decoration d = new ApiState.Decoration();
            d.id = state.newId();
            d.userId = userId;
            d.type = type;
            d.name = name;
            d.icon = icon;
            d.expireTime = expireTime;
            d.grantedAt = state.now();
            state.decorations.put(d.id, d);
            return d.id;
        }
    }

    /** A union led by the user (its first member), with its agreement's paragraphs; returns its id. */
    public long createUnion(long leaderId, String name, String icon, int settleType, String... agreement) {
        synchronized (state) {
            account(leaderId);
            if (UnionRoutes.unionOf(state, leaderId) != null) {
                throw new IllegalArgumentException("user " + leaderId + " is in a union already");
            }
            ApiState.Union u = new ApiState.Union();
            u.id = state.newId();
            u.leaderId = leaderId;
            u.name = name;
            u.icon = icon;
            u.settleType = settleType;
            u.agreement.addAll(Arrays.asList(agreement));
            u.createdAt = state.now();
            u.members.put(leaderId, u.createdAt);
            state.unions.put(u.id, u);
            return u.id;
        }
    }

    /** The union takes the user's waiting application in (the user becomes a member) or turns it down. */
    public void decideUnionApplication(long userId, boolean accept) {
        synchronized (state) {
            ApiState.UnionApplication a = UnionRoutes.latestApplication(state, userId);
            if (a == null || a.status != ApiState.UNION_APPLY_PENDING) {
                throw new IllegalArgumentException("no waiting application of user " + userId);
            }
            a.status = accept ? ApiState.UNION_APPLY_ACCEPTED : ApiState.UNION_APPLY_REFUSED;
            a.decidedAt = state.now();
            if (accept) {
                state.unions.get(a.unionId).members.put(userId, a.decidedAt);
            }
        }
    }

    /** Records that the member signed the union's agreement on paper. */
    public void signUnionOffline(long userId, long unionId) {
        synchronized (state) {
            ApiState.Union u = state.unions.get(unionId);
            if (u == null || !u.members.containsKey(userId)) {
                throw new IllegalArgumentException("user " + userId + " is no member of union " + unionId);
            }
            u.signs.put(userId, ApiState.UNION_SIGN_OFFLINE);
            u.signedAt.put(userId, state.now());
        }
    }

    private ApiState.Room room(long roomId) {
        ApiState.Room r = state.rooms.get(roomId);
        if (r == null) {
            throw new IllegalArgumentException("no room " + roomId);
        }
        return r;
    }

    private ApiState.Account account(long userId) {
        ApiState.Account a = state.accounts.get(userId);
        if (a == null) {
            throw new IllegalArgumentException("no user " + userId);
        }
        return a;
    }

    // ---- serving ----

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        JsonObject answer;
        try {
            String path = trimSlashes(ex.getRequestURI().getPath());
            Map<String, Entry> byMethod = routes.get(path);
            if (byMethod == null) {
                throw new ApiError(404, NOT_FOUND, "no such route: " + path);
            }
            Entry entry = byMethod.get(ex.getRequestMethod());
            if (entry == null) {
                throw new ApiError(405, BAD_REQUEST, ex.getRequestMethod() + " not allowed on " + path);
            }
            ApiCall call = new ApiCall(ex.getRequestMethod(), path, parseQuery(ex.getRequestURI().getRawQuery()), readBody(ex));
            String token = ex.getRequestHeaders().getFirst("Authorization");
            Object data;
            synchronized (state) {
                if (entry.access != Access.OPEN) {
                    call.user = authenticate(token, entry.access);
                }
                data = entry.route.handle(call);
            }
            answer = new JsonObject();
            answer.addProperty("code", OK);
            answer.addProperty("msg", "success");
            if (data != null) {
                answer.add("data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
            }
        } catch (ApiError e) {
            status = e.httpStatus;
            answer = error(e.code, e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            answer = error(UNKNOWN_ERROR, "server error: " + e);
        }
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The object storage endpoint to hand to the app's OSSUploadHelper: a host bound to the app's bucket, so the
     * objects are at http://127.0.0.1:<port>/<key>.
     */
    public synchronized String objectStoreUrl() {
        if (objectStore == null) {
            throw new IllegalStateException("not started");
        }
        return "http://127.0.0.1:" + objectStore.port();
    }

    /** What was uploaded to the object storage under the key, or null. */
    public byte[] uploaded(String key) {
        synchronized (state) {
            return state.objects.get(key);
        }
    }

    private ApiState.Account authenticate(String token, Access access) throws ApiError {
        if (token == null || token.isEmpty()) {
            if (access == Access.USER) {
                throw new ApiError(401, TOKEN_ERROR, "not signed in");
            }
            return null;
        }
        ApiState.Session s = state.sessions.get(token);
        if (s == null) {
            throw new ApiError(401, TOKEN_ILLEGAL, "token invalid");
        }
        if (state.now() >= s.expiresAt) {
            throw new ApiError(401, TOKEN_TIMEOUT, "token expired");
        }
        ApiState.Account a = state.accounts.get(s.userId);
        if (a.disabled) {
            throw new ApiError(401, TOKEN_ABANDON, "account disabled");
        }
        return a;
    }

    private static JsonObject error(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private static String trimSlashes(String path) {
        int from = 0;
        int to = path.length();
        while (from < to && path.charAt(from) == '/') {
            from++;
        }
        while (to > from && path.charAt(to - 1) == '/') {
            to--;
        }
        return path.substring(from, to);
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return out;
    }

    private static JsonObject readBody(HttpExchange ex) throws IOException, ApiError {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        try {
            JsonElement e = JsonParser.parseString(text);
            if (!e.isJsonObject()) {
                throw ApiError.badRequest("the body must be a JSON object");
            }
            return e.getAsJsonObject();
        } catch (JsonParseException e) {
            throw ApiError.badRequest("malformed JSON: " + e.getMessage());
        }
    }

    // ---- paging, shared by the list routes ----

    public static final int PAGE_SIZE = 20;

    /** Page pageNo (from 1; lower counts as 1) of the list. */
    public static <T> List<T> page(List<T> all, int pageNo, int size) {
        int from = (Math.max(pageNo, 1) - 1) * size;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    public static boolean hasNext(List<?> all, int pageNo, int size) {
        return Math.max(pageNo, 1) * size < all.size();
    }

    /** The offset a list cursor (nextPageInfo, pageInfo) names: "" or null is the start. */
    public static int cursorOffset(String cursor) throws ApiError {
        if (cursor == null || cursor.isEmpty()) {
            return 0;
        }
        try {
            return Math.max(Integer.parseInt(cursor), 0);
        } catch (NumberFormatException e) {
            throw ApiError.badRequest("not a page cursor: " + cursor);
        }
    }

    /** The items from the cursor's offset on, at most size of them. */
    public static <T> List<T> afterCursor(List<T> all, int offset, int size) {
        if (offset >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(offset, Math.min(all.size(), offset + size)));
    }

    /** The cursor of the page after the one at offset, or null when that was the last. */
    public static String nextCursor(List<?> all, int offset, int size) {
        return offset + size < all.size() ? String.valueOf(offset + size) : null;
    }

    /** Runs the server on the port given (default: any free port) until the process is stopped. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        ApiServer server = new ApiServer();
        server.setCodeSink((phone, code) -> System.out.println("verification code for " + phone + ": " + code));
        int bound = server.start(port);
        System.out.println("API server stand-in listening on http://127.0.0.1:" + bound + "/");
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
    }
}
