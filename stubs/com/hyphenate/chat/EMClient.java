// Stand-in for the Easemob IM SDK's EMClient (the SDK needs its native libraries and the Easemob server,
// which this machine lacks). An in-process chat client: there is no server to check a password against,
// so login accepts the user name/password pair the app's own server handed out, records that user as the
// current one, and from then on refuses another password for the same name in this process. The last
// user signed in is kept in SharedPreferences for EMOptions' auto-login. Callbacks run on the calling
// thread.
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.EMMultiDeviceListener;
import com.hyphenate.util.EMLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
    private static final String TAG = "EMClient";
    private static final String PREFS_NAME = "hyphenate_client";
    private static final String KEY_LAST_USER = "last_login_user";
    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMChatRoomManager chatRoomManager = new EMChatRoomManager(this);
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final List<EMMultiDeviceListener> multiDeviceListeners = new CopyOnWriteArrayList<>();
    /** Passwords of the users that logged in during this process, by user name. */
    private final Map<String, String> knownPasswords = new HashMap<>();
    private Context appContext;
    private EMOptions options = new EMOptions();
    private volatile String currentUser;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context, EMOptions options) {
        String restored = null;
        synchronized (this) {
            Context app = context.getApplicationContext();
            appContext = app != null ? app : context;
            this.options = options != null ? options : new EMOptions();
            // init runs once a process: what an earlier run of the app held in memory is gone.
            knownPasswords.clear();
            currentUser = null;
            if (this.options.getAutoLogin() && currentUser == null) {
                restored = prefs().getString(KEY_LAST_USER, null);
                currentUser = restored;
            }
        }
        if (restored != null) {
            EMLog.d(TAG, "auto-login as " + restored);
            notifyConnected();
        }
    }

    public synchronized boolean isSdkInited() {
        return appContext != null;
    }

    synchronized Context getContext() {
        return appContext;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMChatRoomManager chatroomManager() {
        return chatRoomManager;
    }

    public void setDebugMode(boolean debugMode) {
        EMLog.setDebugMode(debugMode);
    }

    public void login(String username, String password, EMCallBack callback) {
        int error = 0;
        String message = null;
        synchronized (this) {
            if (appContext == null) {
                error = EMError.GENERAL_ERROR;
                message = "the chat SDK is not initialised";
            } else if (TextUtils.isEmpty(username)) {
                error = EMError.INVALID_USER_NAME;
                message = "user name is empty";
            } else if (TextUtils.isEmpty(password)) {
                error = EMError.INVALID_PASSWORD;
                message = "password is empty";
            } else if (currentUser != null) {
                error = EMError.USER_ALREADY_LOGIN;
                message = "already logged in as " + currentUser;
            } else if (knownPasswords.containsKey(username) && !knownPasswords.get(username).equals(password)) {
                error = EMError.USER_AUTHENTICATION_FAILED;
                message = "wrong password for " + username;
            } else {
                knownPasswords.put(username, password);
                currentUser = username;
                prefs().edit().putString(KEY_LAST_USER, username).apply();
            }
        }
        if (error != 0) {
            EMLog.d(TAG, "login failed: " + message);
            if (callback != null) callback.onError(error, message);
            return;
        }
        EMLog.d(TAG, "logged in as " + username);
        if (callback != null) callback.onSuccess();
        notifyConnected();
    }

    /** Signs the current user out and leaves the chat rooms; returns 0, or USER_NOT_LOGIN when nobody is signed in. */
    public int logout(boolean unbindToken) {
        String user;
        synchronized (this) {
            user = currentUser;
            if (user == null) return EMError.USER_NOT_LOGIN;
            currentUser = null;
            prefs().edit().remove(KEY_LAST_USER).apply();
        }
        chatRoomManager.leaveAllRooms(user);
        EMLog.d(TAG, "logged out " + user);
        return 0;
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) connectionListeners.add(listener);
    }

    public void addMultiDeviceListener(EMMultiDeviceListener listener) {
        if (listener != null && !multiDeviceListeners.contains(listener)) multiDeviceListeners.add(listener);
    }

    private void notifyConnected() {
        for (EMConnectionListener listener : connectionListeners) {
            listener.onConnected();
        }
    }

    private SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
