package com.valtemex.melody.utils.push

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.home.dynamic.UnreadCounter
import com.google.gson.Gson
import com.umeng.message.entity.UMessage
import com.valtemex.melody.MainApplication
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.ui.login.login_verify.MainReviewActivity
import com.valtemex.melody.utils.CommonUtil
import com.valtemex.melody.utils.liveeventbus.LiveEventBus
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.utils.manager.ActivityStackManager
import com.valtemex.melody.utils.router.Routers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

object PushParser {
    /**
     * 解析应用内消息点击
     */
    fun parseInAppClick(extra: String, source: String) {
        try {
            TrendLog.d("inclick", "extra:$extra")
            val json = JSONObject(extra)
            val scheme: String = json.optString("scheme", "")
            // Same precedence as parseNotificationClick: scheme first, then h5Url, and eventType
            // only when both are empty.
            if (scheme.isNotEmpty()) {
                Handler(Looper.getMainLooper()).postDelayed(
                    { ActivityStackManager.getTopActivity()?.let { Routers.openScheme(it, scheme, source) } },
                    200
                )
                return
            }
            val h5Url: String = json.optString("h5Url", "")
            if (h5Url.isNotEmpty()) {
                Handler(Looper.getMainLooper()).postDelayed(
                    { CommonUtil.openUrl(MainApplication.getInstance(), h5Url, "") },
                    200
                )
                return
            }
            val eventType: Int = json.optInt("eventType")
            val params = json.optString("params")
            // A missing or empty "params" is passed on as null, so types that need no params
            // still open.
            parseJson(eventType, if (params.isEmpty()) null else JSONObject(params), source)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 解析推送消息
     */
    fun parseNotification(msg: UMessage) {
        try {
            val scheme = msg.extra["scheme"]
            // The unread count goes up for every notification that reaches this line, whether or
            // not it has a scheme or eventType.
            UnreadCounter.update(1)
            if (!scheme.isNullOrEmpty()) {
                LiveEventBus.get().with("all_notification").postValue(true)
            }
            // A non-numeric "eventType" throws here and the outer catch drops the whole message,
            // so the room_notification post below never happens.
            val eventType: Int = msg.extra["eventType"]?.toInt() ?: 0
            val params = msg.extra["params"]
            // With no "params" an empty object is used, so a notification without params still
            // reaches the handlers below.
            val json = if (params.isNullOrEmpty()) JSONObject() else JSONObject(params)
            if (eventType > 0) {
                LiveEventBus.get().with("all_notification").postValue(true)
            }
            when (eventType) {
                403, 404 -> {
                    val roomId = json.optLong("roomId")
                    LiveEventBus.get().with("room_notification").postValue(roomId)
                }
                901 -> {
                    doLogout()
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun parseNotification(eventType: Int, json: JSONObject?, source: String) {
        Log.i("TAG", "eventType:$eventType")
        try {
            if (eventType > 0) {
                UnreadCounter.update(1)
                LiveEventBus.get().with("all_notification").postValue(true)
                // For 403 and 404, parseJson opens the room and the when below also posts
                // room_notification, so both happen for one click.
                parseJson(eventType, json, source)

            }
            when (eventType) {
                403, 404 -> {
                    // json is never null on this path, because the caller swaps a missing params
                    // for an empty JSONObject. A missing roomId therefore posts 0, not null.
                    val roomId = json?.optLong("roomId")
                    LiveEventBus.get().with("room_notification").postValue(roomId)
                }
                901 -> {
                    doLogout()
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 退出登录
     */
    private fun doLogout() {
        // If no activity is on the stack, no login screen opens, but the account is still logged
        // out.
        val activity: Activity? = ActivityStackManager.getTopActivity()
        activity?.let {
            Routers.toLoginActivity(it)
            it.finish()
        }
        // Runs after the login screen is requested, so the top activity is finished before account
        // teardown.
        AccountManager.logoutAndQuitChannels()
    }

    fun parseNotificationClick(msg: UMessage, source: String) {
        val uri = try {
            msg.extra["scheme"]
        } catch (e: Throwable) {
            null
        }
        val h5url = try {
            msg.extra["h5Url"]
        } catch (e: Throwable) {
            null
        }
        val eventType: Int = try {
            msg.extra["eventType"]?.toInt() ?: 0
        } catch (e: Throwable) {
            0
        }
        val p = try {
            // JSONObject("") throws, so a message with no "params" leaves p null instead of an
            // empty object.
            JSONObject(msg.extra["params"] ?: "")
        } catch (e: Throwable) {
            null
        }
        parseNotificationClick(uri, h5url, eventType, p, source)
    }

    fun parseNotificationClick(msg: String, source: String) {
        // Not wrapped in try, so malformed msg text throws out to the caller. The per-field try
        // blocks below never see that failure.
        val root = JSONObject(msg)
        val scheme: String = try {
            root.optString("scheme")
        } catch (e: Throwable) {
            ""
        }
        val h5Url: String = try {
            root.optString("h5Url")
        } catch (e: Throwable) {
            ""
        }
        val eventType: Int = try {
            root.optInt("eventType")
        } catch (e: Throwable) {
            0
        }
        var params: JSONObject? = null
        try {
            // optJSONObject returns null when "params" is a string rather than an object. Such
            // params then become an empty object further down.
            params = root.optJSONObject("params")
        } catch (e: Throwable) {

        }
        parseNotificationClick(scheme, h5Url, eventType, params, source)
    }

    fun parseNotificationClick(
        scheme: String?,
        h5Url: String?,
        eventType: Int?,
        params: JSONObject?,
        source: String
    ) {
        try {
            TrendLog.d("scheme", "uri:$scheme")
            TrendLog.d("scheme", "h5url:$h5Url")
            // Only one target is ever used, in the order scheme, then h5Url, then eventType. A
            // message that carries a scheme ignores its eventType entirely.
            if (!scheme.isNullOrEmpty()) {
                // The 200 ms delay runs the route on the main thread, a moment after the current
                // call returns.
                Handler(Looper.getMainLooper()).postDelayed(
                    { ActivityStackManager.getTopActivity()?.let { Routers.openScheme(it, scheme, source) } },
                    200
                )
            } else if (!h5Url.isNullOrEmpty()) {
                Handler(Looper.getMainLooper()).postDelayed(
                    { CommonUtil.openUrl(MainApplication.getInstance(), h5Url, "") },
                    200
                )
            } else {
                val t = eventType ?: 0
                // Substituting an empty object means every handler that guards on a null json
                // still runs, with optLong and optInt returning 0 for absent keys.
                val p: JSONObject = params ?: JSONObject()
                TrendLog.d("scheme", "t:$t");
                TrendLog.d("scheme", "p:$p");
                parseNotification(t, p, source)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 按事件类型跳转
     */
    private fun parseJson(eventType: Int, json: JSONObject?, source: String) {
        // Codes 403 and 404 open different positions here; in the notification path both also post
        // room_notification.
        when (eventType) {
            101 -> {//打开H5页面
                openUrl(json)
            }
            201, 202, 203 -> {//打开活动详情页面
                openColumn(json, source)
            }
            501 -> {//打开房间页面
                openRoom(json, source)
            }
            601, 602, 603 -> {//打开房间页面
                openRoom(json, source)
            }
            503, 504, 505, 506, 507, 508 -> {//打开房间页面
                openRoom(json, source)
            }
            1201 -> {//打开回听页面
                openReviewActivity()
            }
            701, 702, 703 -> {//打开H5页面
                openUrl(json)
            }
            402, 405, 401 -> {//打开点赞指定帖子位置
                openRoomByLike(json, source)
            }
            403, 406 -> {//打开帖子位置
                openRoomToComment(json, source)
            }
            404 -> {//打开评论指定位置
                openRoomByComment(json, source)
            }
            304 -> {//打开活动粉丝
                openColumnFans(json)
            }
            302 -> {//我的粉丝
                openMyFans()
            }
            301, 303, 305 -> {//打开个性用户详情页面
                openUser(json)
            }
            9999 -> {
                uploadZipFile()
            }
            1213, 1214 -> {
                TrendLog.d("push", "detail begin to get userInfo")
                Handler(Looper.getMainLooper()).post { AccountManager.refreshUserInfo() }
            }
        }
    }

    /**
     * 打开房间详情页面并且打开指定帖子的位置
     */
    private fun openRoomByLike(json: JSONObject?, source: String) {
        val roomId = json?.optLong("roomId")
        // postId and commentId default to 0 when json is null. roomId and ownerId stay null, and
        // the guard below skips navigation.
        val postId = json?.optLong("postId") ?: 0
        val commentId = json?.optLong("commentId") ?: 0
        val ownerId = json?.optLong("ownerId")
        val mode = json?.optInt("mode") ?: 0
        val activity =
            ActivityStackManager.getTopActivity()
        // optLong never returns null for a non-null json, so a missing roomId or ownerId still
        // navigates with 0.
        if (roomId != null && ownerId != null) {
            Routers.toDetailActivity(
                activity,
                roomId,
                ownerId,
                mode,
                true,
                trackingSource = source,
                postId = postId,
                commentId = commentId
            )
        }
    }

    private fun openRoomByComment(json: JSONObject?, source: String) {
        if (json == null) return
        val roomId = json.optLong("roomId")
        val postId = json.optLong("postId")
        val commentId = json.optLong("commentId")
        val ownerId = json.optLong("ownerId")
        val mode = json.optInt("mode")
        val activity =
            ActivityStackManager.getTopActivity()
        // Unlike openRoom, this does not check for a null top activity before navigating.
        Routers.toDetailActivity(
            activity,
            roomId,
            ownerId,
            mode,
            true,
            postId = postId,
            commentId = commentId,
            trackingSource = source
        )
    }

    fun uploadZipFile() {
        // The upload runs in GlobalScope, so it is not cancelled with any screen and outlives the
        // caller.
        GlobalScope.launch {
            TrendLog.uploadZipFile()
        }
    }

    /**
     * 打开房间详情页面并且打开指定帖子评论的位置
     */
    private fun openRoomToComment(json: JSONObject?, source: String) {
        if (json == null) return
        val roomId = json.optLong("roomId")
        val ownerId = json.optLong("ownerId")
        val mode = json.optInt("mode")
        val activity =
            ActivityStackManager.getTopActivity()
        Routers.toDetailActivity(
            activity,
            roomId,
            ownerId,
            mode,
            true,
            trackingSource = source
        )

    }

    /**
     * 打开房间详情页
     */
    private fun openRoom(json: JSONObject?, source: String) {
        if (json == null) return
        val roomId = json.optLong("roomId")
        val ownerId = json.optLong("ownerId")
        val mode = json.optInt("mode")
        // Navigation is skipped when no activity is on the stack, for example while the app is
        // being started from a push.
        val activity = ActivityStackManager.getTopActivity()
        if (activity != null) {
            Routers.toDetailActivity(
                activity,
                roomId,
                ownerId,
                mode,
                true,
                trackingSource = source
            )
        }
    }

    /**
     * 打开个性详情页面
     */
    private fun openUser(json: JSONObject?) {
        val userId = json?.optLong("userId")
        val activity =
            ActivityStackManager.getTopActivity()
        if (userId != null && activity != null) {
            Routers.toMatureUserActivity(activity, userId)
        }
    }

    /**
     * 打开活动详情
     */
    private fun openColumn(json: JSONObject?, source: String) {
        val columnId = json?.optLong("columnId")
        val activity =
            ActivityStackManager.getTopActivity()
        if (columnId != null && activity != null) {
            Routers.toColumnActivity(
                activity,
                columnId,
                trackingSource = source
            )
        }
    }

    /**
     * 打开我的粉丝
     */
    private fun openMyFans() {
        val baseActivity =
            ActivityStackManager.getTopActivity()
        // Only a BaseActivity on top can open the fans page; any other top activity is ignored.
        val activity = baseActivity as? BaseActivity?
        activity?.let {
            val userId = AccountManager.currentUserInfo.userId
            Routers.toFansActivity(it, userId)
        }
    }

    private fun openColumnFans(json: JSONObject?) {
        val columnId = json?.optLong("columnId")
        if (columnId != null) {
        }
    }

    /**
     * 打开H5页面
     */
    private fun openUrl(json: JSONObject?) {
        val webUrl = json?.optString("webUrl")
        // optString returns "" for a missing key, so an empty URL is still passed on to openUrl.
        if (webUrl != null) {
            CommonUtil.openUrl(MainApplication.getInstance(), webUrl, "")
        }
    }

    /**
     * 打开回听页面
     */
    fun openReviewActivity() {
        val top = ActivityStackManager.getTopActivity()
        if (top is MainReviewActivity) {
            Routers.toReviewActivity(MainApplication.getInstance())
        } else {
            Routers.toReviewActivity(MainApplication.getInstance())
        }
    }

    fun parseCustomMessage(msg: UMessage) {
        try {
            val custom = msg.custom
            if (custom != null) {
                // Unparseable custom JSON returns quietly. Gson can also return null for empty
                // input, which the check below handles.
                val root: CustomMsg? = try {
                    Gson().fromJson(
                        custom,
                        CustomMsg::class.java
                    )
                } catch (e: Throwable) {
                    return
                }
                TrendLog.d("PushParse", "解析自定义消息：$root")
                Log.d("PushParse", "解析自定义消息：$root")
                if (root != null) {
                    handleCustomMsg(root)
                }
            }
        } catch (e: Throwable) {

        }
    }

    private fun handleCustomMsg(root: CustomMsg) {
        // Only 1213, 1214 and 9999 are acted on; every other custom type is logged and ignored.
        when (root.type) {
            1213, 1214 -> {
                // refreshUserInfo is posted to the main thread because push callbacks may arrive
                // on a background thread.
                Handler(Looper.getMainLooper()).post { AccountManager.refreshUserInfo() }
            }
            9999 -> {
                uploadZipFile()
            }
        }
    }
}
