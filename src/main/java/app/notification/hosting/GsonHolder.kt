/*
 * A single shared Gson instance; NotificationItem parses notification extras with it.
 */
package app.notification.hosting

import com.google.gson.Gson

val gson = Gson()
