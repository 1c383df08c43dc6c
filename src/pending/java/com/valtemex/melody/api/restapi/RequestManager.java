package com.valtemex.melody.api.restapi;

import android.util.Log;

import com.valtemex.melody.MainApplication;
import com.valtemex.melody.account.AccountManager;
import com.valtemex.melody.utils.CommonUtil;

import g.common.app.core.config.env.BuildEnv;
import g.o.a.c_2;
import g.o.a.e_2;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import r.Interceptor;
import r.HttpUrl;
import r.MediaType;
import r.OkHttpClient;
import r.Protocol;
import r.Request;
import r.Response;
import r.ResponseBody;

import u.Retrofit;

public class RequestManager {
    /**
     * Lazily created with no synchronization, so concurrent first calls can each build a client.
     */
    private static RequestManager instance ;

    private static boolean isLogAble = false ;

    private ApiService apiService;
    private RequestManager() {
        e_2 httpLogger = new e_2.a()
                .x(c_2.BASIC)
                .r(Log.INFO)
                .u("Request")
                .v("Response")
                .c();
        OkHttpClient okHttpClient ;
        // Only debug builds get the custom DNS, 20-second timeouts and the logging interceptor.
        // Release builds use the default client with just the request interceptor.
        if(BuildEnv.isDebug()) {
            okHttpClient = new OkHttpClient.Builder()
                    .q(ApiDns.Companion.getINSTANCE())
                    .k(20, TimeUnit.SECONDS)
                    .h0(20, TimeUnit.SECONDS)
                    .O0(20, TimeUnit.SECONDS)
                    .c(new RequestInterceptor())
                    .c(httpLogger)
                    .j0(true)
                    .f();
            // Records which client variant was built, so getInstance can rebuild when it no longer
            // matches the build mode.
            isLogAble = true;
        }else{
            okHttpClient = new OkHttpClient.Builder()
                    .c(new RequestInterceptor())
                    .f();
            isLogAble = false ;
        }
        apiService = new Retrofit.Builder()
                .c("https://api.app.example")
                .b(u.x.a.a.a())
                .a(new CustomCallAdapterFactory())
                .j(okHttpClient)
                .f()
                .g(ApiService.class);
    }

    public static RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }

        // In a debug build, if the current instance was built without logging, a new instance with
        // the debug client replaces it.
        if(!isLogAble && BuildEnv.isDebug()){
            instance = new RequestManager();
        }
        return instance;
    }

    public ApiService getApiService() {
        return apiService;
    }

    public static class RequestInterceptor implements Interceptor {

        /**
         * Adds a timestamp and a requestId query parameter to every call, and replaces the
         * standard headers with the app, locale and token values.
         */
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request oldRequest = chain.request();
            HttpUrl oldHttpUrl = oldRequest.q();
            HttpUrl.Builder builder = oldHttpUrl.H()
                    .M(oldHttpUrl.X())
                    .x(oldHttpUrl.F())
                    .g("timestamp", System.currentTimeMillis() + "")
                    .g("requestId", RequestIdManager.INSTANCE.getRequestId());

            String script = "";
            String tempScript = "";
            // The language header is language[-script]-country. For example zh, Hans and CN give
            // "zh-Hans-CN". When the locale has no script, the result is just "zh-CN".
            if (!Locale.getDefault().getScript().isEmpty()) {
                tempScript = Locale.getDefault().getScript();
                script = "-" + tempScript;
            }

            Request requestBuilder = oldRequest.n()
                    .n("Accept", "application/json")
                    .n("Content-Type", "application/json")
                    .n("app-version", String.valueOf(84))
                    .n("app-versionname", "2.1.5")
                    .n("platform", "Android")
                    .n("region", CommonUtil.getCountryZipCode(MainApplication.e()))
                    .n("language", Locale.getDefault().getLanguage() + script + "-" + Locale.getDefault().getCountry())
                    .n("channel", "miui")
                    .n("Authorization", AccountManager.INSTANCE.getToken())
                    .p(oldRequest.m(),oldRequest.f())
                    .D(builder.h()).b();

            Log.d("last-url", "intercept:last url: " + requestBuilder.q().x());

            // Any exception from the network chain, including IOException, is turned into a
            // synthetic HTTP 900 response whose body is {"code":"900"}, so callers get a response
            // instead of an exception.
            try{
                return chain.c(requestBuilder) ;
            }catch (Exception e){
                e.printStackTrace();
                Response rawRedirect = new Response.Builder()
                        .g(900)
                        .b(ResponseBody.create("{\"code\":\""+"900"+"\"}", MediaType.i("application")))
                        .y("error request:"+ e.getMessage() )
                        .E(requestBuilder)
                        .B(Protocol.HTTP_1_1)
                        .c();
                return rawRedirect ;
            }
        }
    }

}
