/*
 * Stand-in for the ihsanbal LoggingInterceptor's Level (the library is not served on Maven Central).
 * The code only uses BASIC, which logs like OkHttp's HttpLoggingInterceptor.Level.BASIC: request
 * and response lines.
 */
package com.ihsanbal.logging;

public enum Level {
    BASIC
}
