/*
 * Routes chat command messages by their action string to handlers that turn the extension map into
 * typed beans and pass the results on. Most handlers turn the map back into JSON with the shared
 * Gson, parse it into a model, and post the result on named LiveEventBus channels for screens to
 * pick up. The red-dot handlers also keep a set in KVPrefs: they read it, add an entry and write
 * it back, so the tab badge outlasts the process. Network lookups, tracking and the web view call
 * run later on coroutines or the main looper, so processCmdMessage returns without waiting for
 * them.
 */
package com.valtemex.melody.im.em

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hyphenate.chat.EMCmdMessageBody
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.model.cmd.AIChatMsgCMDBean
import com.valtemex.melody.api.restapi.model.fansclub.FansClubInterests
import com.valtemex.melody.api.restapi.model.fansclub.FansClubTipsBean
import com.valtemex.melody.api.restapi.model.flipped.FlippedRedDotList
import com.valtemex.melody.api.restapi.model.home.ai.AiChatMsgAdapterBean
import com.valtemex.melody.api.restapi.model.HxUserListBean
import com.valtemex.melody.api.restapi.model.singleChat.GiftRedDot
import com.valtemex.melody.api.restapi.model.singleChat.GiftRedDotList
import com.valtemex.melody.api.restapi.model.singleChat.NewUserSingleChat
import com.valtemex.melody.api.restapi.model.singleChat.OwnerIdInfo
import com.valtemex.melody.api.restapi.requestbody.HxUidListBody
import com.valtemex.melody.payment.webView.DataWebViewActivity
import com.valtemex.melody.utils.KVPrefs
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.utils.liveeventbus.LiveEventBus
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.utils.manager.ActivityStackManager
import com.valtemex.melody.utils.push.PushParser
import com.valtemex.melody.utils.tracking.TrackingEvent
import com.valtemex.melody.utils.tracking.TrackingHelper
import com.valtemex.melody.utils.tracking.TrackingKey
import com.valtemex.melody.utils.ui.log.StringManifest
import com.valtemex.melody.ui.fans_club.FansClubTips
import com.valtemex.melody.utils.db.LocalEmUserBean
import com.valtemex.melody.utils.db.em_user.EmUserDataManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.math.abs

/**
 * cmd 类型消息处理器
 */
object CmdMsgProcessor {

    /**
     * Every handler uses this one instance, both for the map-to-JSON-to-bean round trip and for
     * formatting web view arguments.
     */
    val mGson: Gson = Gson()

    /**
     * 处理cmd消息
     * @param msgBody                cmd消息
     * @param extMap                 cmd消息扩展
     * @param deltaTime              消息时间差，部分指令只在 30 秒内处理
     */
    fun processCmdMessage(
        msgBody: EMCmdMessageBody,
        extMap: Map<String, Any>,
        deltaTime: Long,
    ) {
        TrendLog.d("kami", "processCmdMessage: 打印一下action:${msgBody.action()}")
        TrendLog.d("kami", "processCmdMessage: 打印一下ext：${extMap}")
        // Actions are matched as exact strings, and an action that matches no branch is dropped.
        // Time-limited branches compare the absolute delta with 30000 ms: a message 45000 ms old
        // is skipped, while one 10000 ms old, or 10000 ms in the future, is handled.
        if (msgBody.action() == "fans_club_task_progress") {
            if (abs(deltaTime) < 30000) {
                handleFansClubUpdate(extMap)
            }
        } else if (msgBody.action() == "upload_logs") {
            // This branch has no time check, so an old queued command still starts an upload.
            handleUploadLogs()
        } else if (msgBody.action() == "new_user_single_chat") {
            handleNewUserSingleChat(extMap)
        } else if (msgBody.action() == "gift_update") {
            handleGiftUpdate(extMap)
        } else if (msgBody.action() == "fans_club_board_active") {
            handleActiveFansClub(extMap)
        } else if (msgBody.action() == "flipped_order_apply") {
            if (abs(deltaTime) < 30000) {
                handleAppliedWindow(extMap)
                // Apply and call both raise the dialog dot and the stored tab dot; accept and
                // delete change neither.
                LiveEventBus.get().with("ON_FLIPPED_DIALOG_RED_DOT").post()
                addRedDotToFlippedTab()
            }
        } else if (msgBody.action() == "flipped_order_accept") {
            if (abs(deltaTime) < 30000) {
                handleApplyOrderAccept(extMap)
            }
        } else if (msgBody.action() == "flipped_order_call") {
            if (abs(deltaTime) < 30000) {
                handleFlippedBillWhichPointYou(extMap)
                LiveEventBus.get().with("ON_FLIPPED_DIALOG_RED_DOT").post()
                addRedDotToFlippedTab()
            }
        } else if (msgBody.action() == "flipped_order_delete") {
            handleFlippedOrderDelete(extMap)
        } else if (msgBody.action() == "ai_chat") {
            handleAiChat(extMap)
        } else if (msgBody.action() == "ai_chat_message") {
            handleAiChatVoice(extMap)
        } else if (msgBody.action() == "ai_graph") {
            handleAiGraph(extMap)
        }
    }

    // "flipped_order_apply" 处理应征信息，目前不做处理
    private fun handleAppliedWindow(ext: Map<String, Any>) {
    }

    // "flipped_order_call" 处理呼叫信息，目前不做处理
    private fun handleFlippedBillWhichPointYou(ext: Map<String, Any>) {
    }

    // "flipped_order_delete"，目前不做处理
    private fun handleFlippedOrderDelete(ext: Map<String, Any>) {

    }

    // "flipped_order_accept"，目前不做处理
    private fun handleApplyOrderAccept(ext: Map<String, Any>) {
    }

    /**
     * 更新粉丝灯牌
     */
    private fun handleFansClubUpdate(ext: Map<String, Any>) {
        // Gson fills FansClubTipsBean by field name from the JSON. clubOwner arrives as a nested
        // JSON string, so it is parsed in a second step.
        val json = mGson.toJson(ext)
        TrendLog.d("kami", "processCmdMessage: 转换成字符串为：$json")
        val clubBean = mGson.fromJson(json, FansClubTipsBean::class.java)
        val ownerStr = clubBean.clubOwner
        val isString = if (ownerStr.isNullOrEmpty()) true else false
        // The owner object is parsed only when clubOwner has text. When it is null or empty,
        // ownerObj stays null and the tip gets an empty avatar.
        val ownerObj =
            if (!isString) mGson.fromJson(
                clubBean.clubOwner,
                FansClubInterests.ClubOwnerBean::class.java
            ) else null
        TrendLog.d("kami", "processCmdMessage: ${clubBean}")
        TrendLog.d("kami", "processCmdMessage: ${ownerObj?.avatar}")
        clubBean.clubOwnerObj = ownerObj
        FansClubTips.show(
            clubBean.type,
            clubBean.style,
            ownerObj?.avatar ?: "",
            clubBean.clubName ?: "",
            true,
            clubBean.currentLevel,
            clubBean.deltaIntimacy,
            clubBean.deltaIntimacyInDay,
            clubBean.maxIntimacyInDay,
            clubBean.nextLevelGap
        )
        // Listeners get the bean with clubOwnerObj already set, because it is assigned above
        // before this post.
        LiveEventBus.get().with("CMD_FANS_CLUB_INTIMACY_UPDATE")
            .postValue(clubBean)
        LiveEventBus.get().with("REFRESH_FB_TASK_LIST").post();

        // Type 3 is also posted on the self-update channel; every other type gets only the two
        // posts above.
        if (clubBean.type == 3) {
            //更新自身的粉丝团数据，比如任务进度，等级等
            LiveEventBus.get().with("ON_SELF_FB_UPDATE").postValue(clubBean)
        }
    }

    /**
     * 礼物更新提示
     */
    private fun handleGiftUpdate(ext: Map<String, Any>) {
        val giftRedDot = mGson.fromJson<GiftRedDot>(
            mGson.toJson(ext),
            GiftRedDot::class.java
        )
        // When nothing is stored, a new list and an empty set are created, so the first gift
        // command starts from an empty set. Because redDots is a set, repeated commands for the
        // same category keep a single entry.
        var redDots: GiftRedDotList? = KVPrefs.getParcelable(
            "KEY_TAB_HAS_RED_DOT",
            GiftRedDotList::class.java
        )
        if (redDots == null) {
            redDots = GiftRedDotList()
        }
        if (redDots!!.redDots == null) {
            redDots!!.redDots = HashSet()
        }
        // 添加一个红点
        redDots!!.redDots.add(giftRedDot.category)
        // 保存到本地
        KVPrefs.putParcelable("KEY_TAB_HAS_RED_DOT", redDots!!)

        // The parsed bean is posted after the save, so a listener that reads KVPrefs already sees
        // the new category.
        LiveEventBus.get().with("ON_GIFT_RED_DOT_CHANGED")
            .postValue(giftRedDot)
    }

    /**
     * 处理收到的新的使用者发过来的消息cmd指令，需要本地发送消息一样的处理给这个人
     */
    private fun handleNewUserSingleChat(ext: Map<String, Any>) {
        // The content is sent to the "to" user as a normal single-chat message from this account.
        // Then a tracking event is recorded and that user's profile is fetched.
        val singlChat = mGson.fromJson<NewUserSingleChat>(
            mGson.toJson(ext),
            NewUserSingleChat::class.java
        )
        EmHelper.getInstance()
            .sendSingleChatMessage(singlChat.to, singlChat.content)
        // A Throwable thrown while starting tracking is caught here, so the profile lookup below
        // still runs.
        try {
            pointForSingleChat(singlChat.to)
        } catch (t: Throwable) {

        }
        val hxUid = singlChat.`to`
        getHxUserBeanAndSave(hxUid)
    }

    //请求获取HxUserBeanInfo并存起来
    private fun getHxUserBeanAndSave(s: String) {
        val mutableListOf = ArrayList<String>()
        mutableListOf.add(s)
        // The request runs on the IO dispatcher in a new scope that is not tied to any lifecycle.
        // Any exception from the request or the conversion becomes null through runCatching, and
        // then nothing is saved.
        CoroutineScope(Dispatchers.IO).launch {
            val runCatching = runCatching {
                RequestManager.getInstance().apiService
                    .getHxUserInfosList(HxUidListBody(mutableListOf))
                    .dataConvert()
            }.getOrNull()
            if (runCatching != null) {
                if (runCatching.isSuccess) {
                    val list = runCatching.getResult()?.list
                    // Only one id was requested, so only the first entry is stored. An empty or
                    // missing list, or a null first entry, stores nothing.
                    if (list != null && list.size > 0) {
                        val hxuserInfo = list[0]
                        if (hxuserInfo != null) {
                            EmUserDataManager.insertDataAsync(LocalEmUserBean(hxuserInfo.hxUid, hxuserInfo.nickname, hxuserInfo.avatar))
                            TrendLog.d("single_chat", "hxUserId has innner")
                        }
                    }
                }
            }
        }
    }

    /**
     * The event is built on the main dispatcher. The sender id falls back to "myself" when the
     * current user, its ext or its hxUid is null.
     */
    private fun pointForSingleChat(toUserId: String) {
        // 埋点的时候进行切换
        CoroutineScope(Dispatchers.Main).launch {
            TrackingHelper.event(TrackingEvent.ACTION_SEND_CHAT)
                .addParams(
                    TrackingKey.FROM_HX_USER_ID, AccountManager.currentUserInfo
                        ?.ext?.hxUid
                        ?: "myself"
                )
                .addParams(TrackingKey.TO_HX_USER_ID, toUserId)
                .track()
        }
    }

    /**
     * 上传日志的指令接收
     */
    private fun handleUploadLogs() {
        // 上传日志文件
        PushParser.uploadZipFile()
    }

    /**
     * 火力活跃的cmd指令接收
     */
    private fun handleActiveFansClub(ext: Map<String, Any>) {
        // Only clubOwnerId is forwarded; any other keys in the map are ignored.
        val clubOwner: OwnerIdInfo = mGson.fromJson(
            mGson.toJson(ext),
            OwnerIdInfo::class.java
        )
        LiveEventBus.get().with("UPDATE_FANS_CLUB_ACTIVE")
            .postValue(clubOwner.clubOwnerId)
    }

    /**
     * 给tab添加红点
     */
    private fun addRedDotToFlippedTab() {
        // This follows the same read, create-if-missing, add and save steps as the gift dots, but
        // under its own key. Each call adds the same localized label, so repeated calls leave one
        // entry for it.
        var redDots: FlippedRedDotList? = KVPrefs.getParcelable(
            "KEY_FLIPPED_TAB_HAS_RED_DOT",
            FlippedRedDotList::class.java
        )
        if (redDots == null) {
            redDots = FlippedRedDotList()
        }
        if (redDots!!.redDots == null) {
            redDots!!.redDots = HashSet()
        }
        // 添加一个红点
        redDots!!.redDots.add(StringManifest.toXmlString(R.string.heart_beat_bill))
        // 保存到本地
        KVPrefs.putParcelable("KEY_FLIPPED_TAB_HAS_RED_DOT", redDots!!)
        LiveEventBus.get().with("ON_FLIPPED_RED_DOT_CHANED")
            .post()
    }

    /**
     * 处理ai 聊天消息
     */
    private fun handleAiChat(ext: Map<String, Any>) {
        // The raw JSON string is posted and parsing is left to the listeners; no bean is built
        // here.
        val json = mGson.toJson(ext)
        LiveEventBus.get().with("CHAT_CONVERSATION").postValue(json)
    }

    /**
     * 处理ai 聊天消息
     */
    private fun handleAiChatVoice(ext: Map<String, Any>) {
        // messages is itself a JSON string that holds a list, so a second pass parses it into
        // messagesList. When it is null, messagesList keeps whatever the bean already had. Any
        // parse error is printed and nothing is posted.
        try {
            val json = mGson.toJson(ext)
            val aiBean: AIChatMsgCMDBean = mGson.fromJson(
                json,
                object :
                    TypeToken<AIChatMsgCMDBean>() {}.type
            )
            val messageStr = aiBean.messages
            if (messageStr != null) {
                val list: List<AiChatMsgAdapterBean> = mGson.fromJson(
                    messageStr,
                    object :
                        TypeToken<List<AiChatMsgAdapterBean>>() {}.type
                )
                aiBean.messagesList = list
            }
            LiveEventBus.get().with("AI_CHAT_DATA").postValue(aiBean)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * 处理 ai 出图的成功与失败
     */
    private fun handleAiGraph(ext: Map<String, Any>) {
        // WebView calls must run on the UI thread, so the work is posted to the main looper. Every
        // DataWebViewActivity on the stack that has a web view receives the call.
        Handler(Looper.getMainLooper()).post {
            val activityStack = ActivityStackManager.getActivityStack()
            if (activityStack != null) {
                for (activity in activityStack) {
                    if (activity is DataWebViewActivity) {
                        val webView = activity.webView
                        if (webView != null) {
                            // Builds a call such as javascript:ai_graph(12,"done") from the id and
                            // status values, each formatted by toJsArgument. A missing key gives
                            // null in its place.
                            val ai_graph_js_fun =
                                "javascript:ai_graph(" + toJsArgument(ext["id"]) + "," + toJsArgument(ext["status"]) + ")"
                            webView.loadUrl(ai_graph_js_fun)
                            SensorsDataAutoTrackHelper.loadUrl2(webView, ai_graph_js_fun)
                        }
                    }
                }
            }
        }
    }

    private fun toJsArgument(value: Any?): String = when (value) {
        null -> "null"
        is Number, is Boolean -> value.toString()
        is String -> if (value.toBigDecimalOrNull() != null) value
        else mGson.toJson(value).replace("%", "\\u0025")
        else -> mGson.toJson(value).replace("%", "\\u0025")
    }

}
