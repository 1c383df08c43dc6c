/*
 * Sets up Umeng push for the app: it configures the ACCS client and Umeng pre-initialisation,
 * installs handlers for incoming messages and notification clicks, registers for a device token
 * and registers vendor push channels. preInit builds the ACCS config and calls
 * UMConfigure.preInit. In a non-main process it also calls init at once, while the main process
 * has to call init on its own. init installs the handlers, then registers with PushAgent; a
 * non-empty token is stored and, if the user is signed in, sent to the server through
 * bindDeviceToken. Incoming payloads are handed to PushParser.
 */
package com.valtemex.melody.utils.push;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsClientConfig;
import com.taobao.agoo.TaobaoRegister;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.valtemex.melody.MainApplication;
import com.valtemex.melody.R;
import com.valtemex.melody.account.AccountManager;
import com.valtemex.melody.utils.KVPrefs;
import com.valtemex.melody.utils.log.TrendLog;

import app.api.ActivityConstants;
import app.profile.viewmodel.UserProfileViewModel2;

import java.util.Map;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class PushHelper {
    private static final String TAG = PushHelper.class.getSimpleName();

    /**
     * The message and click handlers are installed before register() is called. The vendor
     * channels are registered after it, and only in the main process.
     */
    public static void init(Context context) {
        PushAgent pushAgent = PushAgent.getInstance(context);
        pushAdvancedFunction(context);
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                TrendLog.i(TAG, "deviceToken --> " + deviceToken);
                // The token is saved to the account manager and also written immediately to KV
                // prefs under "umeng_device_token", and a signed-in app sends it to the server. An
                // empty token is ignored.
                if (deviceToken != null && !deviceToken.isEmpty()) {
                    AccountManager.putUmDeviceToken(deviceToken);
                    KVPrefs.putStringImme("umeng_device_token", deviceToken);
                    if (AccountManager.INSTANCE.isLogin()) {
                        bindDeviceToken();
                    }
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                // Failure is only logged; no retry is made and any stored token is left unchanged.
                TrendLog.e(TAG, "register failure：--> code:" + code + ",desc:" + msg);
            }
        });
        // Other processes register with Umeng only; registerDeviceChannel runs only in the main
        // process.
        if (isMainProcess(context)) {
            registerDeviceChannel(context);
        }
    }

    /**
     * Push registers when the terms are ticked, before sign-in: the token it gave, once there is one, goes to the
     * server when the user is signed in.
     */
    public static void bindDeviceToken() {
        // Uses the token stored by the register callback, so if none has arrived yet the call does
        // nothing.
        if (!AccountManager.INSTANCE.getUmDeviceToken().isEmpty()) {
            new UserProfileViewModel2().bindUmengDeviceToken();
        }
    }

    public static boolean isMainProcess(Context activity) {
        return UMUtils.isMainProgress(activity);
    }


    public static void preInit(Context context) {
        // ACCS setup errors are printed and swallowed, so UMConfigure.preInit below still runs
        // even if this block fails.
        try {
            AccsClientConfig.Builder builder = new AccsClientConfig.Builder();
            builder.setAppKey("umeng:" + PushConstants.APP_KEY);
            builder.setAppSecret(PushConstants.MESSAGE_SECRET);
            // The builder's tag and the one passed to TaobaoRegister.setAccsConfigTag are the same
            // "default" value and must stay in step.
            builder.setTag("default");
            ACCSClient.init(context, builder.build());
            TaobaoRegister.setAccsConfigTag(context, "default");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 友盟AppKey和UMCHANNEL。
        UMConfigure.preInit(context, PushConstants.APP_KEY, PushConstants.CHANNEL);
        if (!isMainProcess(context)) {
            //子进程需要初始化UMengPush
            PushHelper.init(context);
        }
    }

    /**
     * 高级功能
     */
    private static void pushAdvancedFunction(Context context) {
        PushAgent.getInstance(context).setDisplayNotificationNumber(0);
        PushAgent.getInstance(context).setNotificationOnForeground(false);
        UmengMessageHandler messageHandler = new UmengMessageHandler() {

            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                super.dealWithCustomMessage(context, msg);
                TrendLog.i(TAG, "custom receiver:" + msg.getRaw().toString());
                PushParser.INSTANCE.parseCustomMessage(msg);
            }

            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                // Force-offline check: the "eventType" extra is trimmed and compared as text with
                // ACCOUNT_FORCE_OFFLINE, so " 901 " matches but "0901" does not. The toast is
                // posted to the main looper because Toast needs a looper thread, and this callback
                // is not assumed to run on one. The notification is still shown and parsed either
                // way.
                if (msg != null) {
                    Map<String, String> extra = msg.extra;
                    if (extra != null) {
                        String eventType = extra.get("eventType");
                        if (!TextUtils.isEmpty(eventType) && eventType.trim().equals(String.valueOf(PushResultCode.ACCOUNT_FORCE_OFFLINE))) {
                            new Handler(Looper.getMainLooper()).post(() ->
                                    Toast.makeText(MainApplication.getInstance().getApplicationContext(), MainApplication.getInstance().getResources().getText(R.string.notice_kick_out), Toast.LENGTH_LONG).show()
                            );
                        }
                    }
                }
                super.dealWithNotificationMessage(context, msg);
                TrendLog.i(TAG, "notification receiver:" + msg.getRaw().toString());
                PushParser.INSTANCE.parseNotification(msg);
            }

        };
        PushAgent.getInstance(context).setMessageHandler(messageHandler);


        // Custom actions and app launches are passed to PushParser along with
        // ActivityConstants.AppConfig.notificationClickParam; openActivity and dismissNotification
        // only run the base behaviour and log.
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                super.dealWithCustomAction(context, msg);
                TrendLog.i(TAG, "click dealWithCustomAction: " + msg.getRaw().toString());
                PushParser.INSTANCE.parseNotificationClick(msg, ActivityConstants.AppConfig.notificationClickParam);
            }

            @Override
            public void launchApp(Context context, UMessage msg) {
                super.launchApp(context, msg);
                TrendLog.i(TAG, "click launchApp: " + msg.getRaw().toString());
                PushParser.INSTANCE.parseNotificationClick(msg, ActivityConstants.AppConfig.notificationClickParam);
            }

            @Override
            public void openActivity(Context context, UMessage msg) {
                super.openActivity(context, msg);
                TrendLog.i(TAG, "click openActivity: " + msg.getRaw().toString());
            }

            @Override
            public void dismissNotification(Context context, UMessage msg) {
                super.dismissNotification(context, msg);
                TrendLog.i(TAG, "click dismissNotification: " + msg.getRaw().toString());
            }
        };
        PushAgent.getInstance(context).setNotificationClickHandler(notificationClickHandler);
    }


    private static void registerDeviceChannel(final Context context) {
        // Each registrar that needs credentials takes them from PushConstants.
        MiPushRegistar.register(context, PushConstants.MI_ID, PushConstants.MI_KEY);
        // The cast requires the application context to be an Application; otherwise it throws
        // ClassCastException.
        HuaWeiRegister.register((Application) context.getApplicationContext());
        OppoRegister.register(context, PushConstants.OPPO_KEY, PushConstants.OPPO_SECRET);
        VivoRegister.register(context);
    }

}
