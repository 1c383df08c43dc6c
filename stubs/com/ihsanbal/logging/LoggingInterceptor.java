/*
 * Stand-in for the ihsanbal LoggingInterceptor (the library is not served on Maven Central): an
 * OkHttp interceptor that hands the work to OkHttp's HttpLoggingInterceptor (served) and writes its
 * lines to logcat at the given priority, request lines ("-->") under the request tag and response
 * lines ("<--") under the response tag.
 */
package com.ihsanbal.logging;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class LoggingInterceptor implements Interceptor {
    private final HttpLoggingInterceptor delegate;

    private LoggingInterceptor(Builder builder) {
        final int priority = builder.priority;
        final String requestTag = builder.requestTag;
        final String responseTag = builder.responseTag;
        delegate = new HttpLoggingInterceptor(message -> {
            String tag = message.startsWith("<--") ? responseTag : requestTag;
            Log.println(priority, tag, message);
        });
        delegate.setLevel(toOkHttpLevel(builder.level));
    }

    private static HttpLoggingInterceptor.Level toOkHttpLevel(Level level) {
        switch (level) {
            case BASIC:
            default:
                return HttpLoggingInterceptor.Level.BASIC;
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return delegate.intercept(chain);
    }

    public static class Builder {
        private Level level = Level.BASIC;
        private int priority = Log.INFO;
        private String requestTag = "LoggingI";
        private String responseTag = "LoggingI";

        public Builder() {
        }

        public Builder setLevel(Level level) {
            this.level = level;
            return this;
        }

        /** The logcat priority, e.g. Log.INFO. */
        public Builder log(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder request(String tag) {
            this.requestTag = tag;
            return this;
        }

        public Builder response(String tag) {
            this.responseTag = tag;
            return this;
        }

        public LoggingInterceptor build() {
            return new LoggingInterceptor(this);
        }
    }
}
