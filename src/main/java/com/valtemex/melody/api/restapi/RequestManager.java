/*
 * Builds and hands out one shared Retrofit ApiService backed by OkHttp. The client depends on
 * BuildEnv.isDebug: debug builds get a custom DNS, 20-second timeouts, connection retries and
 * request logging, while other builds get only the header interceptor. RequestInterceptor rewrites
 * every outgoing call with timestamp and requestId query parameters and a fixed header set that
 * includes the account token, and turns exceptions from the chain into a synthetic response.
 * createHeaders returns the same header values for other callers, and setBaseUrl clears the cached
 * instance so the next getInstance builds against the new URL.
 */
package com.valtemex.melody.api.restapi;

import android.util.Log;

import com.valtemex.melody.MainApplication;
import com.valtemex.melody.account.AccountManager;
import com.valtemex.melody.utils.CommonUtil;

import app.core.base.config.env.BuildEnv;
import com.ihsanbal.logging.Level;
import com.ihsanbal.logging.LoggingInterceptor;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RequestManager {
    private static RequestManager instance ;

    /**
     * Records whether the last constructed client was the debug variant; getInstance reads it to
     * decide on a rebuild.
     */
    private static boolean isLogAble = false ;

    /**
     * The API server. The system property melody.api.baseUrl overrides the default; setBaseUrl
     * points later clients elsewhere (for example at a local server) and drops the current one.
     */
    private static String baseUrl = System.getProperty("melody.api.baseUrl", "https://api.app.example");

    /**
     * An ApiService already handed out keeps its old URL; only instances built after this call use
     * the new one.
     */
    public static void setBaseUrl(String url) {
        baseUrl = url;
        instance = null;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    private ApiService apiService;
    private RequestManager() {
        LoggingInterceptor httpLogger = new LoggingInterceptor.Builder()
                .setLevel(Level.BASIC)
                .log(Log.INFO)
                .request("Request")
                .response("Response")
                .build();
        OkHttpClient okHttpClient ;
        // Each branch also sets isLogAble, which getInstance compares with the current build mode.
        if(BuildEnv.isDebug()) {
            okHttpClient = new OkHttpClient.Builder()
                    .dns(ApiDns.Companion.getINSTANCE())
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .addInterceptor(new RequestInterceptor())
                    .addInterceptor(httpLogger)
                    .retryOnConnectionFailure(true)
                    .build();
            isLogAble = true;
        }else{
            okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(new RequestInterceptor())
                    .build();
            isLogAble = false ;
        }
        // baseUrl is read once here, so the client keeps the value current at construction; Gson
        // converts bodies and CustomCallAdapterFactory adapts the return types declared on
        // ApiService.
        apiService = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(new CustomCallAdapterFactory())
                .client(okHttpClient)
                .build()
                .create(ApiService.class);
    }

    /**
     * Creates the instance lazily. A second check replaces it when the cached one is the non-debug
     * variant but BuildEnv.isDebug now returns true; the debug constructor then sets isLogAble, so
     * that rebuild happens once per such switch.
     */
    public static RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }

        if(!isLogAble && BuildEnv.isDebug()){
            instance = new RequestManager();
        }
        return instance;
    }

    public ApiService getApiService() {
        return apiService;
    }

    /**
     * The headers RequestInterceptor puts on every call, for callers that don't go through OkHttp.
     */
    public Map<String, String> createHeaders() {
        // The script subtag is added only when the locale has one, so the language value reads
        // like zh-Hant-TW, or en-US when there is no script.
        String script = Locale.getDefault().getScript().isEmpty() ? "" : "-" + Locale.getDefault().getScript();
        // LinkedHashMap keeps insertion order, matching the order in which the interceptor sets
        // the same headers.
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json");
        headers.put("app-version", String.valueOf(84));
        headers.put("app-versionname", "2.1.5");
        headers.put("platform", "Android");
        headers.put("region", CommonUtil.getCountryZipCode(MainApplication.getInstance()));
        headers.put("language", Locale.getDefault().getLanguage() + script + "-" + Locale.getDefault().getCountry());
        headers.put("channel", "miui");
        // The token is read on each call, so the map reflects the account state at that moment.
        headers.put("Authorization", AccountManager.INSTANCE.getToken());
        return headers;
    }

    public static class RequestInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request oldRequest = chain.request();
            HttpUrl oldHttpUrl = oldRequest.url();
            // Scheme and host are copied from the original URL unchanged; the two query parameters
            // are appended to whatever the call already has, and timestamp is the current time in
            // milliseconds since the epoch.
            HttpUrl.Builder builder = oldHttpUrl.newBuilder()
                    .scheme(oldHttpUrl.scheme())
                    .host(oldHttpUrl.host())
                    .addQueryParameter("timestamp", System.currentTimeMillis() + "")
                    .addQueryParameter("requestId", RequestIdManager.INSTANCE.getRequestId());

            String script = "";
            String tempScript = "";
            if (!Locale.getDefault().getScript().isEmpty()) {
                tempScript = Locale.getDefault().getScript();
                script = "-" + tempScript;
            }

            // header() replaces any value the call already set under the same name instead of
            // adding a second one, so these values win over per-call headers; method and body are
            // copied as they were.
            Request requestBuilder = oldRequest.newBuilder()
                    .header("Accept", "application/json")
                    .header("Content-Type", "application/json")
                    .header("app-version", String.valueOf(84))
                    .header("app-versionname", "2.1.5")
                    .header("platform", "Android")
                    .header("region", CommonUtil.getCountryZipCode(MainApplication.getInstance()))
                    .header("language", Locale.getDefault().getLanguage() + script + "-" + Locale.getDefault().getCountry())
                    .header("channel", "miui")
                    .header("Authorization", AccountManager.INSTANCE.getToken())
                    .method(oldRequest.method(),oldRequest.body())
                    .url(builder.build()).build();

            Log.d("last-url", "intercept:last url: " + requestBuilder.url().toString());

            // Any exception from the rest of the chain, including an IOException on network
            // failure, is caught and replaced by a response with status 900 whose JSON body holds
            // code "900" and whose message carries the exception text, so callers receive a
            // response instead of an exception.
            try{
                return chain.proceed(requestBuilder) ;
            }catch (Exception e){
                e.printStackTrace();
                Response rawRedirect = new Response.Builder()
                        .code(900)
                        .body(ResponseBody.create("{\"code\":\""+"900"+"\"}", MediaType.parse("application")))
                        .message("error request:"+ e.getMessage() )
                        .request(requestBuilder)
                        .protocol(Protocol.HTTP_1_1)
                        .build();
                return rawRedirect ;
            }
        }
    }

}
