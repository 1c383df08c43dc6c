/*
 * Wraps the Hyphenate chat client as one lazily created instance. init configures the SDK with
 * auto-login off and installs connection, profile and receive hooks. login and joinChatRoom then
 * start a session from given or stored credentials, login retrying on failure, and a successful
 * join fixes chatRoomId. Custom messages carry their parameters as a JSON attribute plus a Base64
 * copy, which getCustomMsgAttr reads back. Incoming custom messages for the joined room reach the
 * one registered OnCustomMsgReceiveListener, incoming one-to-one text raises a banner, command
 * messages go to CmdMsgProcessor, and sent custom messages are also dispatched locally.
 */
package com.valtemex.melody.im.em;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.EMMultiDeviceListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.EaseIM;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.modules.conversation.OnEaseMessageReceived;
import com.hyphenate.easeui.provider.EaseUserProfileProvider;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;
import com.valtemex.melody.MainApplication;
import com.valtemex.melody.R;
import com.valtemex.melody.api.restapi.model.HxSingleChatBean;
import com.valtemex.melody.api.restapi.model.HxUserBean;
import com.valtemex.melody.im_chat.ui.SingleChatActivity;
import com.valtemex.melody.im_chat.ui.SingleChatTopManager;
import com.valtemex.melody.utils.KVPrefs;
import com.valtemex.melody.utils.db.LocalEmUserBean;
import com.valtemex.melody.utils.db.em_user.EmUserDataManager;
import com.valtemex.melody.utils.liveeventbus.LiveEventBus;
import com.valtemex.melody.utils.log.TrendLog;
import com.valtemex.melody.utils.manager.ActivityStackManager;
import com.valtemex.melody.utils.manager.NetworkManager;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import im.avatar.cache.NetAvatarDataManager;
import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

public class EmHelper implements EMMessageListener {
    private static final String TAG = "EmHelper";
    private static EmHelper instance;
    /**
     * Room object returned by the last successful join; getMemberCount reads it.
     */
    private EMChatRoom mChatRoom;
    /**
     * Credentials of the last login call, together with chatId below; logout sets both to null,
     * and joinChatRoom uses them only when KVPrefs holds no stored value.
     */
    private String pwd;
    private String chatId;
    /**
     * Set only when a join succeeds and never cleared here. handleCustomMsg compares recipients
     * against it, and sendCustomMsg(customType, …), sendCustomMsgToSelf and leaveChatRoom all
     * target it, so before the first join they use null.
     */
    private String chatRoomId;
    /**
     * This helper's own view of the session: true after a login succeeds, false after a failed
     * login or logout. login starts no new attempt while it is true.
     */
    private boolean isLogin;
    private OnCustomMsgReceiveListener listener;
    /**
     * DOING while a login started by login(...) is in flight, so a second call starts no other;
     * DONE or ERROR once it settles. logout leaves it unchanged.
     */
    private EmLoginStatus mStatus;
    /**
     * Retries made since the last success or final failure; onEmLoginFail raises it and resets it.
     */
    private int mLoginRetryCount;
    /**
     * Attribute that holds the parameters as a JSONObject. ATTRIBUTE_ENCODE_CONTENT holds the same
     * JSON text Base64-encoded without padding, and getCustomMsgAttr prefers the encoded one.
     */
    private final String ATTRIBUTE_CONTENT = "content";
    private final String ATTRIBUTE_ENCODE_CONTENT = "encode_content";
    /**
     * With this limit a failing login runs four times in all: the first attempt plus three
     * retries.
     */
    private final static int LOGIN_MAX_RETRY_COUNT  = 3;

    private EmHelper() {
    }

    /**
     * Builds a new, unsent custom message with the failed message's recipient and chat type, the
     * same event and both parameter attributes. The error handler then gets the content without
     * the original object.
     */
    private EMMessage copyEmMessage(EMMessage message, String customEvent, JSONObject cashParams, String transParams) {
        final EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CUSTOM);
        EMCustomMessageBody body = new EMCustomMessageBody(customEvent);
        cmdMsg.addBody(body);
        cmdMsg.setTo(message.getTo());
        cmdMsg.setAttribute(ATTRIBUTE_CONTENT, cashParams);
        cmdMsg.setAttribute(ATTRIBUTE_ENCODE_CONTENT, transParams);
        cmdMsg.setChatType(message.getChatType());
        return cmdMsg;
    }

    /**
     * Returns null for a null or empty type as well as for a name that no constant has.
     */
    public static EmCustomMsgType getCustomMsgType(String msgType) {
        if (TextUtils.isEmpty(msgType)) return null;

        return EmCustomMsgType.fromName(msgType);
    }

    /**
     * Created on the first call; the second null check inside the lock stops two callers racing on
     * that first call from each making an instance.
     */
    public static EmHelper getInstance() {
        if (instance == null) {
            synchronized (EmHelper.class) {
                if (instance == null) {
                    instance = new EmHelper();
                }
            }
        }

        return instance;
    }

    private void handleCustomMsg(EMMessage message) {
        if (message.getChatType() != EMMessage.ChatType.GroupChat &&
                message.getChatType() != EMMessage.ChatType.ChatRoom) {
            return;
        }

        // Messages for any other room are dropped, and until a join sets chatRoomId no message
        // with a recipient matches.
        if (!TextUtils.equals(message.getTo(), chatRoomId)) {
            return;
        }
        // The cast holds because onMessageReceived routes only CUSTOM messages here; a missing or
        // empty event is dropped before the listener is called.
        EMCustomMessageBody body = (EMCustomMessageBody) message.getBody();
        String eventName = body.event();
        if (TextUtils.isEmpty(eventName)) {
            return;
        }

        if (listener != null) {
            listener.onReceiveMsg(eventName, message);
        }
    }

    /**
     * A one-to-one message shows its banner (SingleChatTopManager) on the page in front, unless that
     * page is the chat with its sender.
     */
    private void handleTextMsg(EMMessage message) {
        // Group messages, chat-room messages and messages this device sent raise no banner.
        if (message.getChatType() != EMMessage.ChatType.Chat || message.direct() != EMMessage.Direct.RECEIVE) {
            return;
        }
        String from = message.getFrom();
        // The lookup below is the synchronous main-thread query, so the work is posted to the main
        // looper rather than run on the thread that delivered the message.
        new Handler(Looper.getMainLooper()).post(() -> {
            LocalEmUserBean user = EmUserDataManager.INSTANCE.queryUserOnMainThreadSync(from);
            if (!TextUtils.isEmpty(user.getNickname())) {
                showTextMsgBanner(message, user);
                return;
            }
            // A sender not seen before: the name is fetched as the conversation list fetches it
            NetAvatarDataManager.INSTANCE.queryAvatarNetDataFromAllPlace(() -> {
                // The sender is queried again after the fetch finishes; if the nickname is still
                // empty, showTextMsgBanner falls back to the user id.
                showTextMsgBanner(message, EmUserDataManager.INSTANCE.queryUserOnMainThreadSync(from));
                return Unit.INSTANCE;
            });
        });
    }

    private void showTextMsgBanner(EMMessage message, LocalEmUserBean user) {
        String from = message.getFrom();
        Activity top = ActivityStackManager.INSTANCE.getTopActivity();
        // No banner is shown when no activity is in front or the front one is finishing.
        if (top == null || top.isFinishing()) return;
        if (top instanceof SingleChatActivity
                && from.equals(top.getIntent().getStringExtra(SingleChatActivity.KEY_CONVERSATION_ID))) {
            return;
        }
        HxSingleChatBean bean = new HxSingleChatBean();
        bean.hxUserBean = new HxUserBean();
        bean.hxUserBean.hxUid = from;
        // Example: sender "u1" with no stored nickname is shown as "u1".
        bean.hxUserBean.nickname = TextUtils.isEmpty(user.getNickname()) ? from : user.getNickname();
        bean.hxUserBean.avatar = user.getAvatar();
        // The cast holds because only TXT messages reach handleTextMsg.
        bean.content = ((EMTextMessageBody) message.getBody()).getMessage();
        SingleChatTopManager.INSTANCE.show(top, bean);
    }

    private void joinChatRoomInternal(String chatRoomId, EmJoinChatRoomCallback callback) {
        TrendLog.d(TAG, "尝试加入聊天室");
        EMClient.getInstance().chatroomManager().joinChatRoom(chatRoomId, new EMValueCallBack<EMChatRoom>() {
            @Override
            public void onSuccess(EMChatRoom room) {
                // Stored only on success, so a failed join leaves the previous room as the target
                // for filtering and sends.
                EmHelper.this.chatRoomId = chatRoomId;
                EMLog.d(TAG, "audience join chat room success");
                TrendLog.d(TAG, "audience join chat room success ");
                mChatRoom = room;
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(final int error, String errorMsg) {
                TrendLog.e(TAG, "audience join chat room fail message: " + errorMsg);
                // The error code also goes to EmErrorHandler before the caller hears of the
                // failure.
                EmErrorHandler.INSTANCE.handleJoinChatRoomError(error);
                if (callback != null) {
                    callback.onFail(error);
                }
            }
        });
    }

    /**
     * Retries pass the caller's callback on to reLogin, so it fires once, on a later retry success
     * or when retries run out or the network is down.
     */
    private void onEmLoginFail(String s, EmLoginCallback callback) {
        TrendLog.i(TAG, "环信loginError:" + s);
        // ERROR rather than DOING lets the login started by reLogin pass the in-flight check in
        // login.
        mStatus = EmLoginStatus.ERROR;
        isLogin = false;
        boolean networkOk = NetworkManager.getInstance(MainApplication.getInstance()).isNetworkOk();
        // Trace: the first attempt fails with the count at 0, so the count becomes 1 and reLogin
        // runs. Failures at 1 and 2 raise it to 3, and the next failure resets it to 0 and calls
        // onFail. With no network, the first failure ends at once.
        if (mLoginRetryCount >= LOGIN_MAX_RETRY_COUNT || !networkOk){
            TrendLog.i(TAG, "环信登录失败，重试次数：" + mLoginRetryCount + ",当前网络状态：" + networkOk);
            mLoginRetryCount = 0;
            if (callback != null) {
                callback.onFail();
            }
        }else {
            mLoginRetryCount +=1;
            reLogin(callback);
        }
    }

    private void onEmLoginSuccess(EmLoginCallback callback) {
        mStatus = EmLoginStatus.DONE;
        isLogin = true;
        // A success clears the retry count, so the next failure starts again from a full set of
        // retries.
        mLoginRetryCount = 0;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * Removing first means repeated calls leave this helper registered once rather than several
     * times.
     */
    public void addListener() {
        removeListener();
        EMClient.getInstance().chatManager().addMessageListener(this);
    }

    public JSONObject getCustomMsgAttr(EMMessage message) {
        if (message != null) {
            String transContent = null;
            try {
                // A missing encoded attribute throws; the exception is logged and transContent
                // stays null, so the plain JSON attribute is read instead.
                transContent = message.getStringAttribute(ATTRIBUTE_ENCODE_CONTENT);
            } catch (HyphenateException e) {
                e.printStackTrace();
                Log.i(TAG, "无Encode Message");
            }

            try {
                if (transContent == null || transContent.isEmpty()) {
                    return message.getJSONObjectAttribute(ATTRIBUTE_CONTENT);
                } else {
                    // Decodes with NO_PADDING, matching how the senders in this class encode. Both
                    // sides convert between text and bytes with the platform default charset.
                    // Example: {"txt":"hi"} goes out as its Base64 text and comes back as the same
                    // JSONObject.
                    byte[] decodeBuffer = Base64.decode(transContent, Base64.NO_PADDING);
                    String targetContent = new String(decodeBuffer);
                    return new JSONObject(targetContent);
                }
            } catch (HyphenateException | JSONException e) {
                e.printStackTrace();
                TrendLog.i("TAG", "消息解析异常！");
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Returns 0 until a join succeeds, then the count held by the room object stored at that join.
     */
    public int getMemberCount() {
        if (mChatRoom != null) {
            return mChatRoom.getMemberCount();
        }

        return 0;
    }

    public void init() {
        EMOptions options = new EMOptions();
        // With auto-login off, a session exists only after login or joinChatRoom has logged in.
        options.setAutoLogin(false);
        // The receive hook below is set only when EaseIM initialisation reports success; the
        // listeners after this block are added either way.
        if (EaseIM.getInstance().init(MainApplication.getInstance(), options)) {
            EMClient.getInstance().setDebugMode(false);
            EaseIM.getInstance().setMessageReceiveListener(new OnEaseMessageReceived() {
                @Override
                public void processMessage(List<EMMessage> list) {
                    // Only a batch holding at least one one-to-one message posts the refresh and
                    // unread-count events; group and room traffic alone posts nothing.
                    boolean containChat = false;
                    for (EMMessage msg : list) {
                        if (msg.getChatType() == EMMessage.ChatType.Chat) {
                            containChat = true;
                            break;
                        }
                    }
                    if (!containChat) return;
                    LiveEventBus.get().with("CONVERSATION_LIST_NEED_REFRESH").post();
                    Handler handler = new Handler(Looper.getMainLooper());
                    // The unread total is read 500 ms after the refresh event and posted as an
                    // int.
                    handler.postDelayed(() -> {
                        int unreadMessageCount = EMClient.getInstance().chatManager().getUnreadMessageCount();
                        LiveEventBus.get().with("HX_NUMBERS_NEED_TO_POST").postValue(unreadMessageCount);
                    }, 500L);
                }
            });
        }
        EMClient.getInstance().setDebugMode(false);
        EMClient.getInstance().addConnectionListener(new EMConnectionListener() {
            @Override
            public void onConnected() {
                LiveEventBus.get().with("em_chat_network_connected").postValue(true);
                TrendLog.i(TAG, "聊天服务已连接");
            }

            @Override
            public void onDisconnected(int error) {
                LiveEventBus.get().with("em_chat_network_disconnected").postValue(true);
                TrendLog.i(TAG, "聊天服务已断开，错误码:" + error);
                // Codes 201 and 206 start a fresh login with no callback; any other code only
                // posts the disconnect event.
                switch (error) {
                    case 201:
                    case 206://其他设备登陆
                        reLogin(null);
                        break;
                }
            }
        });

        EmErrorHandler.INSTANCE.bindHelper(this);

        EMClient.getInstance().addMultiDeviceListener(new EMMultiDeviceListener() {
            @Override
            public void onContactEvent(int event, String target, String ext) {
                Log.i(TAG, "onContactEvent:" + event);
            }

            @Override
            public void onGroupEvent(int event, String target, List<String> username) {
                Log.i(TAG, "onGroupEvent:" + event);
            }
        });

        EaseIM.getInstance().setUserProvider(new EaseUserProfileProvider() {
            @Override
            public EaseUser getUser(String username) {
                // Each call reads the local store synchronously, so the profile reflects whatever
                // the store holds at that moment.
                LocalEmUserBean localEmUserBean =
                        EmUserDataManager.INSTANCE.queryUserOnMainThreadSync(username);
                EaseUser easeUser = new EaseUser(username);
                easeUser.setAvatar(localEmUserBean.getAvatar());
                easeUser.setNickname(localEmUserBean.getNickname());
                return easeUser;
            }
        });
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void joinChatRoom(String chatRoomId) {
        joinChatRoom(chatRoomId, null);
    }

    /**
     * Uses the room id stored under em_chat_room_id, or an empty id when none is stored.
     */
    public void joinChatRoom(@Nullable EmJoinChatRoomCallback callback) {
        joinChatRoom(KVPrefs.getString("em_chat_room_id", ""), callback);
    }

    public void joinChatRoom(String chatRoomId, @Nullable EmJoinChatRoomCallback callback) {
        Log.i("TAG", "chatRoomId=" + chatRoomId);

        if (!EMClient.getInstance().isLoggedInBefore()) {
            // 登录
            String loginChatId = KVPrefs.getString("em_chat_id", chatId);
            String loginPwd = KVPrefs.getString("em_chat_pwd", pwd);
            // Missing credentials fail the join with code 0 without contacting the server.
            if (loginChatId == null || loginChatId.isEmpty() || loginPwd == null || loginPwd.isEmpty()) {
                if (callback != null) {
                    callback.onFail(0);
                }

                return;
            }

            // If this login fails the join callback is told of the failure.
            EMClient.getInstance().login(loginChatId, loginPwd, new EMCallBack() {
                @Override
                public void onSuccess() {
                    // This login bypasses the DOING check and the retry path of login(...). On
                    // success it marks the helper logged in, registers the listener again, then
                    // joins.
                    onEmLoginSuccess(null);
                    addListener();
                    joinChatRoomInternal(chatRoomId, callback);
                }

                @Override
                public void onError(int i, String s) {
                    TrendLog.e(TAG, "加入聊天室登录失败");
                    EmErrorHandler.INSTANCE.handleJoinChatRoomError(i);
                    if (callback != null) {
                        callback.onFail(i);
                    }
                }

                @Override
                public void onProgress(int i, String s) {

                }
            });
        } else {
            joinChatRoomInternal(chatRoomId, callback);
        }
    }

    /**
     * Leaves the room of the last successful join; chatRoomId and mChatRoom keep their values
     * afterwards.
     */
    public void leaveChatRoom() {
        TrendLog.e(TAG, "leavingChatRoom:" + chatRoomId);
        EMClient.getInstance().chatroomManager().leaveChatRoom(chatRoomId);
    }

    public void login(String username, String pwd) {
        login(username, pwd, null);
    }

    public void login(EmLoginCallback callback) {
        login(KVPrefs.getString("em_chat_id", ""), KVPrefs.getString("em_chat_pwd", ""), callback);
    }

    public void login(String username, String pwd, EmLoginCallback callback) {
        TrendLog.e(TAG, "环信登录中,chatId:" + username);
        // The credentials are cached even when no login starts, so joinChatRoom can fall back to
        // them.
        this.pwd = pwd;
        this.chatId = username;
        // Skipped when already logged in or while a login is in flight; in that case the callback
        // is never called.
        if (!isLogin && mStatus != EmLoginStatus.DOING) {
            mStatus = EmLoginStatus.DOING;
            EMClient.getInstance().login(username, pwd, new EMCallBack() {
                @Override
                public void onError(int errorCode, String s) {
                    EmLoginHelper.INSTANCE.handleError(errorCode);
                    onEmLoginFail(s, callback);
                }

                @Override
                public void onProgress(int i, String s) {
                    TrendLog.i(TAG, "环信loginProgress:" + s);
                }

                @Override
                public void onSuccess() {
                    TrendLog.i(TAG, "环信loginSuccess");
                    onEmLoginSuccess(callback);
                }
            });
        }
        // The listener is registered again whether or not a login started.
        addListener();
    }

    public void logout() {
        if (EMClient.getInstance().isLoggedInBefore())
            EMClient.getInstance().logout(false);
        removeListener();
        // Because reLogin calls logout first, clearing these fields sends reLogin to the
        // credentials stored in KVPrefs.
        chatId = null;
        pwd = null;
        isLogin = false;
        TrendLog.e(TAG, "环信登出");
    }

    @Override
    public void onMessageRead(List<EMMessage> list) {

    }

    @Override
    public void onMessageDelivered(List<EMMessage> list) {

    }

    @Override
    public void onMessageRecalled(List<EMMessage> list) {

    }

    @Override
    public void onMessageChanged(EMMessage emMessage, Object o) {

    }

    /**
     * sendCustomMsg and sendCustomMsgToSelf also call this directly to dispatch local copies;
     * message types other than text and custom are ignored.
     */
    @Override
    public void onMessageReceived(List<EMMessage> list) {
        TrendLog.i(TAG, "receiving Message");
        for (EMMessage msg : list) {
            EMMessage.Type type = msg.getType();
            switch (type) {
                case TXT:
                    handleTextMsg(msg);
                    break;
                case CUSTOM:
                    handleCustomMsg(msg);
                    break;
            }
        }
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> list) {
        // The last argument is the message's age in milliseconds; for example, a message stamped
        // 1500 ms before now is passed 1500.
        for (EMMessage msg : list) {
            CmdMsgProcessor.INSTANCE.processCmdMessage((EMCmdMessageBody) msg.getBody(), msg.ext(),
                    System.currentTimeMillis() - msg.getMsgTime());
        }
    }

    /**
     * Under org.json rules a null value removes its key, so it is absent from the result. If a put
     * throws, the loop stops and the keys added so far are returned; a null map throws.
     */
    public JSONObject paramsToJson(Map<String, Object> params) {
        JSONObject json = new JSONObject();
        Set<String> keys = params.keySet();
        try {
            for (String key : keys) {
                json.put(key, params.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            TrendLog.e(TAG, "格式化消息异常");
        }
        return json;
    }

    public void reLogin(EmLoginCallback emLoginCallback) {
        TrendLog.e(TAG, "尝试重新登录");
        // logout ends the SDK session and drops the message listener, which login adds back.
        logout();
        if (chatId == null || chatId.isEmpty()
                || pwd == null || pwd.isEmpty()) {
            // Credentials are read from KVPrefs here; when either one is empty, the callback fails
            // without a login attempt.
            String username = KVPrefs.getString("em_chat_id", "");
            String password = KVPrefs.getString("em_chat_pwd", "");
            chatId = username;
            pwd = password;
            if (!chatId.isEmpty() && !pwd.isEmpty()) {
                login(chatId, pwd, emLoginCallback);
            } else if (emLoginCallback != null) {
                emLoginCallback.onFail();
            }
        } else {
            login(chatId, pwd, emLoginCallback);
        }
    }

    public void removeListener() {
        EMClient.getInstance().chatManager().removeMessageListener(this);
    }

    /**
     * 向当前聊天室发送自定义消息
     */
    public void sendCustomMsg(String customType, Map<String, Object> messageMap, EmSendCallback callback) {
        // chatRoomId is null before any join succeeds, so the message then has no room to go to.
        sendCustomMsg(chatRoomId, EMMessage.ChatType.ChatRoom, customType, messageMap, callback);
    }

    /**
     * 发给自己的自定义消息：不经服务器，只在本地按当前聊天室的消息分发一次
     */
    public void sendCustomMsgToSelf(String eventName, Map<String, Object> msgParams, EmSendCallback callback) {
        final EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.CUSTOM);
        msg.addBody(new EMCustomMessageBody(eventName));
        // Addressing the message to chatRoomId with the ChatRoom type lets it pass the checks in
        // handleCustomMsg; the callback reports success right after the local dispatch.
        msg.setTo(chatRoomId);
        JSONObject cashParams = paramsToJson(msgParams);
        msg.setAttribute(ATTRIBUTE_CONTENT, cashParams);
        // Both attributes are set as for a real send, so getCustomMsgAttr reads this message the
        // same way.
        msg.setAttribute(ATTRIBUTE_ENCODE_CONTENT, Base64.encodeToString(cashParams.toString().getBytes(), Base64.NO_PADDING));
        msg.setChatType(EMMessage.ChatType.ChatRoom);
        List<EMMessage> messages = new ArrayList<>();
        messages.add(msg);
        onMessageReceived(messages);
        if (callback != null) callback.onSuccess();
    }

    /**
     * 单聊文本消息
     */
    public void sendSingleChatMessage(String to, String content) {
        // This message is not dispatched locally, so neither a banner nor a listener call follows;
        // the result is only logged.
        EMMessage msg = EMMessage.createTxtSendMessage(content, to);
        msg.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                TrendLog.d(TAG, "单聊消息发送成功");
            }

            @Override
            public void onError(int code, String error) {
                TrendLog.e(TAG, "单聊消息发送失败：" + code + "," + error);
            }

            @Override
            public void onProgress(int i, String s) {
            }
        });
        EMClient.getInstance().chatManager().sendMessage(msg);
    }

    /**
     * Only one listener is held: a new one replaces the old, and null stops delivery.
     */
    public void setOnCustomMsgReceiveListener(OnCustomMsgReceiveListener listener) {
        this.listener = listener;
    }

    public void sendCustomMsg(String to, EMMessage.ChatType chatType, String eventName,
                              Map<String, Object> msgParams, EmSendCallback callback){
        final EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.CUSTOM);
        // 自定义消息体EMCustomMessageBody， 其中event为消息事件， params为消息的自定义属性
        EMCustomMessageBody body = new EMCustomMessageBody(eventName);
        // For every event except normal and broadcast, the txt entry is set to the
        // msg_can_not_handle string, overwriting any txt the caller gave. The caller's map is
        // changed in place.
        if (!eventName.equals(EmCustomMsgType.CHATROOM_NORMAL.getName())
                &&
                !eventName.equals(EmCustomMsgType.CHATROOM_BROADCAST.getName())) {
            msgParams.put("txt", MainApplication.getInstance().getString(R.string.msg_can_not_handle));
        }
        msg.addBody(body);
        msg.setTo(to);

        JSONObject cashParams = paramsToJson(msgParams);
        // The Base64 copy comes from a second conversion of the same map, so both attributes hold
        // the same keys.
        String params = Base64.encodeToString(paramsToJson(msgParams).toString().getBytes(), Base64.NO_PADDING);

        msg.setAttribute(ATTRIBUTE_CONTENT, cashParams);
        msg.setAttribute(ATTRIBUTE_ENCODE_CONTENT, params);
        msg.setChatType(chatType);
        msg.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                TrendLog.d(TAG, "环信发送消息成功");
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void onError(int code, String error) {
                Log.e(TAG, "onError: 环信消息发送失败");
                // A copy of the failed message goes to the error handler together with the code,
                // and then the callback reports failure.
                EMMessage errorMessage = copyEmMessage(msg, eventName, cashParams, params);
                EmErrorHandler.INSTANCE.handleMessageError(code, errorMessage);
                TrendLog.d(TAG, "环信发送消息失败：$s");
                if (callback != null) callback.onFail();
            }

            @Override
            public void onProgress(int i, String s) {
            }
        });
        EMClient.getInstance().chatManager().sendMessage(msg);
        // The message object just handed to sendMessage is also dispatched locally, so this
        // device's listener sees its own room message.
        List<EMMessage> messages = new ArrayList<>();
        messages.add(msg);
        // For dice events the local copy gets diceNeedAnim set to true in both attributes after
        // sendMessage has been called; the caller's map keeps that key as well.
        if (eventName.equals(EmCustomMsgType.CHATROOM_DICE.getName())){
            msgParams.put(MsgConstant.CUSTOM_BARRAGE_KEY_DICE_NEED_ANIM,true);
            JSONObject diceParams = paramsToJson(msgParams);
            String diceEncoded = Base64.encodeToString(paramsToJson(msgParams).toString().getBytes(), Base64.NO_PADDING);
            msg.setAttribute(ATTRIBUTE_CONTENT, diceParams);
            msg.setAttribute(ATTRIBUTE_ENCODE_CONTENT, diceEncoded);
        }
        // 已发送的消息在本地同样分发一次
        onMessageReceived(messages);
    }

    public interface EmLoginCallback {
        void onSuccess();

        void onFail();
    }

    public interface EmSendCallback {
        void onSuccess();

        void onFail();
    }
}
