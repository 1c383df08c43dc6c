/*
 * Static network helpers: the active NetworkInfo, SIM operator codes, a mobile-data check and a
 * public IP lookup. Failures the code catches become a fallback value (null, "unknown" or an empty
 * string) instead of being thrown. getPublicIPAddress blocks its caller for up to three seconds
 * while a worker thread fetches the address.
 */
package com.valtemex.melody.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.valtemex.melody.utils.log.LogRecorder;
import com.valtemex.melody.utils.manager.NetworkManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * 网络相关工具类
 */
public final class NetworkUtil {

    private static final String LOGTAG = "NetworkUtil";
    public static final String UNKNOWN = "unknown";

    public static NetworkInfo getActiveNetwork(Context context) {
        if (context == null) {
            return null;
        }
        // The system service is looked up through the application context.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        try {
            // Any exception yields null, the same result as having no active network.
            return cm.getActiveNetworkInfo();
        } catch (Exception ignored) {
            // 获取失败时返回 null
        }
        return null;
    }

    /**
     * 获取手机运营商
     */
    public static String getCarrierOperator(Context context) {
        if (context == null) {
            return UNKNOWN;
        }

        StringBuilder sb = new StringBuilder();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Object simOperator1, simOperator2;
        try {
            // getSimOperatorGemini is found by reflection. Where it is absent, getMethod throws
            // and the single-SIM getSimOperator result, or "unknown", is returned instead.
            Method method = TelephonyManager.class.getMethod("getSimOperatorGemini", int.class);
            simOperator1 = method.invoke(tm, 0);
            simOperator2 = method.invoke(tm, 1);
        } catch (Exception e) {
            LogRecorder.e(LOGTAG, "get sim operator exception : " + e.toString());
            String simOperator = tm.getSimOperator();
            if (!TextUtils.isEmpty(simOperator)) {
                return simOperator;
            }
            return UNKNOWN;
        }
        // Each slot becomes its operator string or unknown, joined by a comma; an empty second
        // slot gives "<first>,unknown".
        if (TextUtils.isEmpty(simOperator1.toString())) {
            sb.append(UNKNOWN).append(",");
        } else {
            sb.append(simOperator1.toString()).append(",");
        }
        if (TextUtils.isEmpty(simOperator2.toString())) {
            sb.append(UNKNOWN);
        } else {
            sb.append(simOperator2.toString());
        }
        return sb.toString();
    }

    public static boolean isMobileData(Context context) {
        int iNetworkType = NetworkManager.getInstance(context).getNetType();
        // True only for net type codes 2, 3 or 4 from NetworkManager; any other code counts as not
        // mobile.
        return 3 == iNetworkType
                || 2 == iNetworkType
                || 4 == iNetworkType;
    }

    /**
     * 获取公网络IP
     * 3秒后获取不到则返回
     */
    public static String getPublicIPAddress() {
        // A new single-thread executor on each call runs the request, so the wait below can be
        // bounded.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<String> future = executor.submit(new Callable<String>() {
            @Override
            public String call() throws Exception {
                URL url;
                HttpURLConnection urlConnection = null;
                BufferedInputStream in = null;
                BufferedReader reader = null;
                try {
                    url = new URL("http://whatismyip.akamai.com/");
                    urlConnection = (HttpURLConnection) url.openConnection();
                    in = new BufferedInputStream(urlConnection.getInputStream());
                    reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder sb = new StringBuilder();
                    String inputLine;
                    while ((inputLine = reader.readLine()) != null) {
                        // Every line gets a trailing newline, so a one-line reply comes back
                        // ending in '\n'.
                        sb.append(inputLine).append('\n');
                    }
                    return sb.toString();
                } catch (IOException e) {
                    LogRecorder.e(LOGTAG, "Error", e, new Object[0]);
                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
                // Reached after an IOException, so a failed request also yields an empty string.
                return "";
            }
        });
        String ip = "";
        try {
            // Waits at most 3000 ms; a timeout, interruption or task failure is logged and leaves
            // ip empty.
            ip = future.get(3000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            LogRecorder.e(LOGTAG, "Time out", e, new Object[0]);
        }
        // shutdown does not stop a request still running after a timeout; that thread finishes on
        // its own and its result is dropped.
        executor.shutdown();
        return ip;
    }
}
