/*
 * Reads link data from a JSON string and posts a runnable to the main looper 200 ms later. A
 * scheme link wins over an H5 URL. Any parsing exception is printed and no link opens.
 */
package app.notification.hosting

import android.os.Handler
import android.os.Looper
import org.json.JSONObject

object NotificationLinkOpener {
    fun openAvatarLink(extra: String, source: String) {
        try {
            val jsonObject = JSONObject(extra)
            // The link fields sit in a nested "avatar" object. getJSONObject throws when that
            // object is missing, which ends in the catch.
            val info = jsonObject.getJSONObject("avatar")
            // a non-empty scheme takes precedence over the H5 link
            val deeplinkStr = info.getString("scheme")
            if (!deeplinkStr.isNullOrEmpty()) {
                Handler(Looper.getMainLooper()).postDelayed(SchemeOpenRunnable(deeplinkStr, source), 200L)
            } else {
                val url = info.getString("h5Url")
                if (!url.isNullOrEmpty()) {
                    Handler(Looper.getMainLooper()).postDelayed(H5OpenRunnable(url), 200L)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun openLinkOrDefault(extra: String, source: String) {
        try {
            val info = JSONObject(extra)
            // a non-empty scheme takes precedence over the H5 link
            val deeplinkStr = info.optString("scheme", "")
            if (!deeplinkStr.isNullOrEmpty()) {
                // The link opens after 200 ms.
                Handler(Looper.getMainLooper()).postDelayed(SchemeDelayRunnable(deeplinkStr, source), 200L)
            }
            val url = info.optString("h5Url", "")
            // Example: {"scheme":"","h5Url":"u"} opens u as a web page. When both are set, only
            // the scheme opens.
            if (deeplinkStr.isNullOrEmpty() && !url.isNullOrEmpty()) {
                Handler(Looper.getMainLooper()).postDelayed(H5DelayRunnable(url), 200L)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
