/*
 * Keeps one shared view of the device's connectivity and tells registered listeners when it
 * switches between none, Wi-Fi and mobile. The first getInstance call with a context stores the
 * application context, creates the main-thread handler and registers for changes: a
 * ConnectivityManager network callback on Android 9 and later, a CONNECTIVITY_ACTION receiver
 * before that. Callback events are posted to the handler, and both paths end in updateNetWorkInfo.
 * That method re-reads the active network, caches it in mNetworkInfo and mType, and notifies
 * listeners only when the NetType changes. getNetType and isNetworkOk read the cache, and
 * isNetworkOk refreshes it through the handler when it looks offline.
 */
package com.valtemex.melody.utils.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.valtemex.melody.utils.NetworkUtil;
import com.valtemex.melody.utils.log.LogRecorder;

import androidx.annotation.MainThread;
import androidx.annotation.RequiresApi;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashSet;
import java.util.Set;

/**
 * 监听无网和网络变化的管理类
 */
public class NetworkManager {

    /**
     * Values returned by getNetType. NETWORK_UNKNOWN covers available networks that are neither
     * Wi-Fi/WiMAX nor a recognised mobile subtype, and NETWORK_NO means there is no usable cached
     * network.
     */
    public static final int NETWORK_UNKNOWN = 5;
    public static final int NETWORK_NO = -1;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_4G = 4;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_2G = 2;

    /**
     * Assigned from SingletonHolder on every getInstance call; isNeedRegisteredCallback reads it,
     * so it is only meaningful once getInstance has run.
     */
    private static NetworkManager mInstance;

    private static final String TAG = "NetworkManager";

    /**
     * 获取单例
     */
    public static NetworkManager getInstance(Context context) {
        // Initialisation happens only on the first call that passes a non-null context. A call
        // with null before that returns an instance with no context or handler, so callers must
        // pass a context before using isNetworkOk or unRegister, which dereference them.
        mInstance = SingletonHolder.instance;
        if (mInstance.mAppContext == null && context != null) {
            mInstance.initData(context);
        } else if (mInstance.mAppContext != null && NetworkManager.isNeedRegisteredCallback()) {
            // Once initialised, on Android 9+ with no callback registered yet (for example because
            // registerNetworkCallback returned early without a ConnectivityManager), the broadcast
            // receiver is registered instead.
            mInstance.registerNetworkReceiver();
        }
        return mInstance;
    }

    /**
     * 初始化全局上下文并注册网络监听
     */
    private void initData(Context context) {
        // The application context is stored rather than the caller's, so the singleton can hold it
        // for the life of the process.
        mAppContext = context.getApplicationContext();
        // The handler must exist before register(), since the network callback posts to
        // mMainHandler as soon as it fires.
        mMainHandler = new MainHandler();
        register();
        // Seeds only the cache. mType stays -1 and mNetType stays INIT until the first handler
        // message or broadcast updates them.
        mNetworkInfo = NetworkUtil.getActiveNetwork(context);
    }

    /**
     * Usable means non-null, reported available and in the CONNECTED state; a connecting or
     * suspended network counts as unavailable.
     */
    private boolean getNetworkAvailable(NetworkInfo networkInfo) {
        return networkInfo != null && networkInfo.isAvailable() && networkInfo.getState() == NetworkInfo.State.CONNECTED;
    }

    /**
     * 添加一个监听器
     */
    @MainThread
    public void addNetChangeListener(OnNetChangeListener listener) {
        if (listener == null) {
            return;
        }
        // Backed by a HashSet, so adding the same listener twice keeps one entry, and notification
        // order is unspecified.
        mListeners.add(listener);
    }

    /**
     * Returns the ConnectivityManager TYPE_* value of the last non-null NetworkInfo seen, or -1
     * before any. It is not reset when the network is lost, since setType ignores null.
     */
    public int getActiveNetworkType() {
        return mType;
    }

    public int getNetType() {
        // Classifies only the cached mNetworkInfo, without querying the system. Example: a cached
        // mobile network with subtype NETWORK_TYPE_LTE gives NETWORK_4G (4), while an available
        // Ethernet network matches neither branch and stays NETWORK_UNKNOWN (5).
        int netType = NETWORK_UNKNOWN;
        NetworkInfo networkInfo = mNetworkInfo;
        // Only availability is checked here, not the CONNECTED state, so an available network that
        // is still connecting is still classified.
        if (networkInfo == null || !networkInfo.isAvailable()) {
            return NETWORK_NO;
        }

        // WiMAX is grouped with Wi-Fi here, unlike updateNetWorkInfo, which reports it as MOBILE.
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI || networkInfo.getType() == ConnectivityManager.TYPE_WIMAX) {
            netType = NETWORK_WIFI;
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            int networktype = networkInfo.getSubtype();
            switch (networktype) {
                // Subtype codes declared at the bottom of this class are mixed with
                // TelephonyManager's in these case labels.
                case NETWORK_TYPE_TD_SCDMA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    netType = NETWORK_3G;
                    break;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case NETWORK_TYPE_GSM:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    netType = NETWORK_2G;
                    break;
                case NETWORK_TYPE_IWLAN:
                case TelephonyManager.NETWORK_TYPE_LTE:
                    netType = NETWORK_4G;
                    break;
                default:
                    // Unlisted subtypes fall back to a case-insensitive match on the subtype name.
                    // Only these three names count as 3G; anything else is NETWORK_UNKNOWN.
                    String subTypeName = networkInfo.getSubtypeName();

                    if (subTypeName.equalsIgnoreCase("TD-SCDMA")
                            || subTypeName.equalsIgnoreCase("WCDMA")
                            || subTypeName.equalsIgnoreCase("CDMA2000")) {
                        netType = NETWORK_3G;
                    } else {
                        netType = NETWORK_UNKNOWN;
                    }
            }
        }

        return netType;
    }

    /**
     * The fast path uses the cache. Otherwise it asks the system directly and returns that answer,
     * but the cache is only replaced later, on the main thread, through MSG_UPDATE_NETWORK_INFO;
     * mNetType and listeners are not touched. Example: the cache is null and the system now
     * reports connected Wi-Fi, so this returns true and the handler later stores that NetworkInfo
     * and sets mType to TYPE_WIFI.
     */
    public boolean isNetworkOk() {
        if (getNetworkAvailable(mNetworkInfo)) {
            return true;
        }
        NetworkInfo activeNetwork = NetworkUtil.getActiveNetwork(mAppContext);
        boolean networkAvailable = getNetworkAvailable(activeNetwork);
        // The message is sent even when activeNetwork is null; the handler then leaves the cache
        // as it was.
        Message msg = Message.obtain();
        msg.what = MSG_UPDATE_NETWORK_INFO;
        msg.obj = activeNetwork;
        mMainHandler.sendMessage(msg);
        LogRecorder.d(TAG, "isNetworkOk: NONE, Network=" + networkAvailable);
        return networkAvailable;
    }

    /**
     * Sends the current mNetType rather than a freshly read state, so callers can re-announce the
     * last known type.
     */
    public void notifyNetChanged() {
        for (OnNetChangeListener listener : mListeners) {
            listener.onNetChanged(mNetType);
        }
    }

    /**
     * 移除监听器
     */
    public void removeNetChangeListener(OnNetChangeListener listener) {
        if (listener == null) {
            return;
        }
        mListeners.remove(listener);
    }

	/*-------------------------------------------------------*/
    /*--------------------内部方法分界线---------------------*/
    /*-------------------------------------------------------*/

    /**
     * 获取全局单例
     */
    public static class SingletonHolder {
        /**
         * Created when SingletonHolder is first loaded, which the JVM does once and thread-safely.
         * The constructor does no setup; initData does.
         */
        private static final NetworkManager instance = new NetworkManager();

        private SingletonHolder() {
        }
    }

    /**
     * 是否为 Android 9 及以上
     */
    private static boolean isHigherOrEqualV28() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /**
     * 是否需要注册
     */
    private static boolean isNeedRegisteredCallback() {
        // Reads mInstance, so it depends on getInstance having assigned it first. Below Android 9
        // it is always false.
        return !mInstance.mHasRegisteredNetworkCallback && isHigherOrEqualV28();
    }

    /**
     * 注册网络状态监听
     */
    private final void register() {
        LogRecorder.d(TAG, " register-Network...thread=" + Thread.currentThread());
        // Android 9+ uses a NetworkCallback. Older versions use a CONNECTIVITY_ACTION broadcast
        // registered on the application context.
        if (isHigherOrEqualV28()) {
            registerNetworkCallback();
        } else {
            registerNetworkReceiver();
        }
    }

    /**
     * 注册网络状态监听回调
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void registerNetworkCallback() {
        // The flag guard means repeated calls register at most one callback.
        if (mHasRegisteredNetworkCallback) {
            return;
        }
        final ConnectivityManager connectivityManager = (ConnectivityManager) mAppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns before the flag is set, so a later getInstance call on Android 9+ falls back to
        // the broadcast receiver.
        if (connectivityManager == null) {
            return;
        }

        // 声明该类已经注册, 无论是否失败.
        mHasRegisteredNetworkCallback = true;

        mNetworkCallback = new NetworkCallback();
        // An empty NetworkRequest.Builder keeps the builder's default capabilities, so callbacks
        // fire for any network matching them, not just the active one; updateNetWorkInfo re-reads
        // the active network anyway.
        connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().build(), mNetworkCallback);
        LogRecorder.d(TAG, "registerNetworkCallback...");
    }

    /**
     * 注册网络状态变化广播
     */
    private void registerNetworkReceiver() {
        // Each call creates and registers a new receiver. The field holds the latest one, which is
        // the one unRegister removes.
        final IntentFilter networkFilter = new IntentFilter();
        networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mNetworkReceiver = new NetworkReceiver();
        mAppContext.registerReceiver(mNetworkReceiver, networkFilter);
        LogRecorder.d(TAG, "registerNetworkReceiver...");
    }

    /**
     * A null NetworkInfo (no active network) leaves mType at its previous value.
     */
    private void setType(NetworkInfo networkInfo) {
        if (networkInfo != null) {
            mType = networkInfo.getType();
        }
    }

    /**
     * Ignores which event triggered it and re-reads the active network, so any callback event or
     * broadcast gives the same result for the same system state; callType is only logged. Only
     * Wi-Fi counts as WIFI, and every other connected type, including WiMAX and Ethernet, becomes
     * MOBILE. Listeners fire only on a change: INIT is never produced here, so the first update
     * always notifies, while a move from one Wi-Fi network to another does not.
     */
    private void updateNetWorkInfo(String callType) {
        mNetworkInfo = NetworkUtil.getActiveNetwork(mAppContext);
        setType(mNetworkInfo);
        NetType netType;
        if (getNetworkAvailable(mNetworkInfo)) {
            if (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                netType = NetType.WIFI;
            } else {
                netType = NetType.MOBILE;
            }
        } else {
            netType = NetType.NONE;
        }
        LogRecorder.d(TAG, "updateNetWorkInfo onReceive old: " + mNetType + ", new: " + netType + ", source= " + callType);
        if (mNetType != netType) {
            mNetType = netType;
            notifyNetChanged();
        }
    }

    /**
     * 网络状态变化监听回调
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public final class NetworkCallback extends ConnectivityManager.NetworkCallback {

        private NetworkCallback() {
        }

        /**
         * Runs on a ConnectivityManager thread, so the work is posted to the main-thread handler,
         * where mNetworkInfo and listeners are handled.
         */
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            mMainHandler.sendEmptyMessage(MSG_NETWORK_AVAILABLE);
            LogRecorder.d(TAG, "onAvailable");
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            mMainHandler.sendEmptyMessage(MSG_NETWORK_LOST);
            LogRecorder.d(TAG, "onLost");
        }

        @Override
        public void onUnavailable() {
            super.onUnavailable();
            mMainHandler.sendEmptyMessage(MSG_NETWORK_UNAVAILABLE);
            LogRecorder.d(TAG, "onUnavailable");
        }
    }

    /**
     * 网络变化广播接收器
     */
    public final class NetworkReceiver extends BroadcastReceiver {

        private NetworkReceiver() {
        }

        /**
         * Runs on the main thread, because the receiver is registered without a handler, so it
         * updates directly instead of posting a message.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            updateNetWorkInfo("receiver");
        }
    }

    /**
     * 在主线程处理网络变化消息
     */
    public final class MainHandler extends Handler {

        /**
         * Bound to the main looper whatever thread creates it, so handleMessage always runs on the
         * main thread.
         */
        public MainHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The three callback events are handled alike; only the re-read state matters, not
                // which event occurred.
                case MSG_NETWORK_AVAILABLE:
                case MSG_NETWORK_LOST:
                case MSG_NETWORK_UNAVAILABLE:
                    updateNetWorkInfo("callback");
                    break;
                // Comes from isNetworkOk. It refreshes only the cache and mType; it does not
                // update mNetType or notify listeners.
                case MSG_UPDATE_NETWORK_INFO:
                    if (msg.obj != null && msg.obj instanceof NetworkInfo) {
                        mNetworkInfo = (NetworkInfo) msg.obj;
                        setType(mNetworkInfo);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 网络监听类型枚举
     */
    public enum NetType {
        /**
         * Starting value only. updateNetWorkInfo never assigns it, which makes its first update
         * always count as a change.
         */
        INIT,
        NONE,
        WIFI,
        MOBILE
    }

	/*-------------------------------------------------------*/
    /*--------------------成员变量分界线---------------------*/
    /*-------------------------------------------------------*/

    private static final int MSG_NETWORK_AVAILABLE = 0;
    /**
     * Together with MSG_NETWORK_AVAILABLE, these are the message codes for MainHandler: 0 to 2
     * come from NetworkCallback and 3 comes from isNetworkOk.
     */
    private static final int MSG_NETWORK_LOST = 1;
    private static final int MSG_NETWORK_UNAVAILABLE = 2;
    private static final int MSG_UPDATE_NETWORK_INFO = 3;

    private MainHandler mMainHandler;

    /**
     * Kept so unRegister can pass the same instance to unregisterNetworkCallback.
     */
    private NetworkCallback mNetworkCallback;
    /**
     * 防止重复注册.
     */
    private boolean mHasRegisteredNetworkCallback;

    private NetworkReceiver mNetworkReceiver;

    /**
     * Null until the first getInstance call with a context; that null check is what makes
     * initialisation run once.
     */
    private Context mAppContext;

    /**
     * 监听器集合
     */
    private Set<OnNetChangeListener> mListeners = new HashSet<>();

    /**
     * 监听回调接口
     */
    public interface OnNetChangeListener {
        /**
         * 网络发生改变
         */
        void onNetChanged(NetType netType);
    }

    /**
     * Last state announced to listeners, compared in updateNetWorkInfo to suppress repeats.
     */
    private NetType mNetType = NetType.INIT;
    /**
     * Volatile, so getActiveNetworkType called from another thread sees the main thread's latest
     * write.
     */
    private volatile int mType = -1;

    /**
     * Subtype codes used as case labels in getNetType.
     */
    private static final int NETWORK_TYPE_GSM = 16;
    private static final int NETWORK_TYPE_TD_SCDMA = 17;
    private static final int NETWORK_TYPE_IWLAN = 18;




    /**
     * Cached active network. It is written by initData, then on the main thread by
     * updateNetWorkInfo and MSG_UPDATE_NETWORK_INFO, and read by getNetType and isNetworkOk.
     */
    private NetworkInfo mNetworkInfo;

    /**
     * Picks what to remove by API level, as register does. It does not reset
     * mHasRegisteredNetworkCallback or clear the stored callback or receiver fields.
     */
    public final void unRegister() {
        LogRecorder.d(TAG, "un-Register-Network...");
        if (isHigherOrEqualV28()) {
            final ConnectivityManager connectivityManager =
                    (ConnectivityManager) mAppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null || mNetworkCallback == null) {
                return;
            }
            connectivityManager.unregisterNetworkCallback(mNetworkCallback);
        } else {
            if (mNetworkReceiver == null) {
                return;
            }
            mAppContext.unregisterReceiver(mNetworkReceiver);
        }
    }


}
