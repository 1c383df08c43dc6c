package app.pay.coin;

import android.content.Context;
import android.content.Intent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import java.lang.reflect.Proxy;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The WeChat app stands in here: it is installed, takes the app's pay request (kept in [sent]) and, when it
 * returns to the app, hands the intent it returned with (a PayResp bundle) to the app's handler.
 */
@Implements(value = WXAPIFactory.class, isInAndroidSdk = false)
public class ShadowWXAPIFactory {

    public static BaseReq sent;

    @Implementation
    protected static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
            (proxy, method, args) -> {
                switch (method.getName()) {
                    case "isWXAppInstalled":
                    case "registerApp":
                        return true;
                    case "sendReq":
                        sent = (BaseReq) args[0];
                        return true;
                    case "handleIntent":
                        Intent intent = (Intent) args[0];
                        if (intent.getExtras() == null) return false;
                        ((IWXAPIEventHandler) args[1]).onResp(new PayResp(intent.getExtras()));
                        return true;
                    default:
                        Class<?> type = method.getReturnType();
                        return type == boolean.class ? false : type == int.class ? 0 : null;
                }
            });
    }

    @Implementation
    protected static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }
}
