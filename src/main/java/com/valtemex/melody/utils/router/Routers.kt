/*
 * Turns navigation requests from around the app into page launches: most methods build an ARouter
 * path with extras keyed by ActivityConstants, some start an explicit Intent, and the appointment
 * page is shown as a dialog fragment over the caller. The object keeps no state of its own and
 * works through shared singletons: AccountManager for the current user, PlayerManager and
 * AudioEngine for live channels, ColumnPlaybackController for the play list, ActivityStackManager
 * for open pages and FeatureGate for a flag. Playback pages follow one order: clear the
 * FeatureGate flag, replace the play list, finish any open page of the same kind, leave any joined
 * channel, then launch. Room detail first passes checkIfJoinedOtherRoom, which may ask the user to
 * leave the current room, and may then fetch the room detail in the background before
 * DetailActivity starts.
 */
package com.valtemex.melody.utils.router

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.account.UserInfo
import com.valtemex.melody.api.restapi.RoomRepository
import com.valtemex.melody.api.restapi.model.DetailRoomBean
import com.valtemex.melody.api.restapi.model.PodcastBean
import com.valtemex.melody.api.restapi.model.RoomRecordBean
import com.valtemex.melody.api.restapi.model.RoomsBean
import com.valtemex.melody.api.restapi.model.SzoneDetailBean
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.ui.column.ColumnActivity
import com.valtemex.melody.ui.column.CreateLivingActivity
import com.valtemex.melody.ui.detail.DetailActivity
import com.valtemex.melody.ui.login.RegisterActivity
import com.valtemex.melody.ui.login.login_verify.MainReviewActivity
import com.valtemex.melody.ui.replay.dorvotor.DorvoTorActivity
import com.valtemex.melody.ui.replay.replay.MusicListenerActivity
import com.valtemex.melody.ui.search.SearchRecommendUserActivity
import com.valtemex.melody.ui.user.UserRoomListActivity
import com.valtemex.melody.ui.szone.EditSzoneActivity
import com.valtemex.melody.ui.szone.SzoneSubscribersActivity
import com.valtemex.melody.ui.web.pictureview.PictureWatchList
import com.valtemex.melody.utils.manager.ActivityStackManager
import com.valtemex.melody.utils.tracking.TrackingSource
import app.api.ActivityConstants
import app.player.PlayerManager
import app.player.AudioEngine
import app.playback.column.ColumnPlaybackController
import app.ui.minibar.FeatureGate
import app.dorvotor.tips.RefuseTipHelper
import app.dialog.BookingDialog
import app.detail.appointment.AppointmentDialogFragment
import app.ui.notify.NotificationDetailListFragment
import app.ui.notify.NotificationGroupsFragment
import app.scheme.AppRouter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Each method either returns without launching (null or empty input, a punishment, a failed cast)
 * or launches exactly one page; none of them returns a result to the caller.
 */
object Routers {
    fun openScheme(activity: Activity, scheme: String?, source: String) {
        // A null or empty scheme returns here; otherwise the string is parsed into a Uri and
        // passed to AppRouter with the caller's source.
        if (scheme.isNullOrEmpty()) return
        AppRouter.openUri(activity, Uri.parse(scheme), source)
    }

    fun openAvatarEditActivity(context: Context) {
        // navigation(context) resolves the path to the page registered for it and starts that page
        // from the given context.
        ARouter.getInstance()
                .build("/app/edit/avatar")
                .navigation(context)
    }

    /**
     * 跳转到支付页面
     */
    fun openPaymentPage(context: Context) {
        ARouter.getInstance()
                .build("/app/pay")
                .navigation(context)
    }

    /**
     * 跳转到收益页面
     */
    fun openPayBonusPage(context: Context) {
        ARouter.getInstance()
                .build("/app/pay/bonus")
                .navigation(context)
    }

    fun openVerifyPage(context: Context) {
        ARouter.getInstance()
            .build("/app/verify/profile")
            .navigation(context)
    }

    /**
     * 跳转主页
     */
    fun toHome(context: Context) {
        // An Application context has no task of its own, and Android needs FLAG_ACTIVITY_NEW_TASK
        // to start an activity from one, so the flag is added only in that case.
        if (context is Application) {
            ARouter.getInstance().build("/app/home")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation(context)
        } else {
            ARouter.getInstance().build("/app/home").navigation(context)
        }
    }

    /**
     * 登录成功后跳转主页；clearTask 为 true 时主页在新任务中打开，登录页面一并关闭
     */
    fun loginToHome(context: Context, clearTask: Boolean) {
        // NEW_TASK combined with CLEAR_TASK removes every activity in the existing task so home
        // becomes the root; when clearTask is false, toHome still adds NEW_TASK if the context is
        // an Application.
        if (clearTask) {
            ARouter.getInstance().build("/app/home")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation(context)
        } else {
            toHome(context)
        }
    }

    fun toAvatarWatcher(context: Activity, userInfo: UserInfo?, from: String) {
        val keys = ActivityConstants
        // The same /app/picture route is also used by toPicturesWatcher and toPictureWatcher with
        // other extras; this one passes the user info, which may be null, plus the source page.
        ARouter.getInstance().build("/app/picture")
                .withParcelable(keys.keyUserInfo, userInfo)
                .withString(keys.keySourcePage, from)
                .navigation(context)
    }

    fun toLoginActivity(context: Activity) {
        ARouter.getInstance().build("/app/login").navigation(context)
    }

    /**
     * 跳转主页
     */
    fun toMainActivity(tabIndex: Int) {
        val keys = ActivityConstants
        // With no context, ARouter starts the page from the application context it was initialised
        // with; the tab index goes in under keyTabIndex.
        ARouter.getInstance().build("/app/home").withInt(keys.keyTabIndex, tabIndex).navigation()
    }

    /**
     * 跳转进入主页话题详情
     */
    fun toMainTopicActivity(context: Context, topicId: Long) {
        val keys = ActivityConstants
        ARouter.getInstance().build("/app/main/topic").withLong(keys.keyTopicId, topicId)
            .navigation(context)
    }

    /**
     * status, type and gender are written on every call, so the defaults 120, 0 and 0 still reach
     * the page; the old-user marker is written only when isOldUser is true, so it is absent
     * otherwise.
     */
    fun toRegisterActivity(context: Context, isOldUser: Boolean = false, type: Int = 0, status: Int = 120, gender: Int = 0) {
        context.startActivity(Intent(context, RegisterActivity::class.java).apply {
            if (isOldUser) {
                val keys = ActivityConstants
                putExtra(keys.keyIsOldUser, keys.oldUserValue)
            }
            // This keys is separate from the one inside the if, which is scoped to that block
            // only.
            val keys = ActivityConstants
            putExtra(keys.keyStatus, status)
            putExtra(keys.keyType, type)
            putExtra(keys.keyGender, gender)
        })
    }

    /**
     * 跳转用户页面
     */
    fun toMatureUserActivity(context: Context, userId: Long) {
        ARouter.getInstance()
            .build("/app/user")
            .withLong(ActivityConstants.keyUserId, userId)
            .navigation(context)
    }

    /**
     * 排行榜; with a roomId, that room's charm rank
     */
    fun toRankActivity(context: Context, roomId: Long = 0L) {
        // The default roomId of 0 is still written as an extra, so the page always receives a
        // value under roomIdKey rather than a missing extra.
        ARouter.getInstance().build("/app/rank").withLong(ActivityConstants.roomIdKey, roomId).navigation(context)
    }

    fun toSettingsActivity(context: Activity) {
        ARouter.getInstance().build("/app/setting").navigation(context)
    }

    /**
     * 页面启动页
     */
    fun toSplashActivity(context: Activity) {
        ARouter.getInstance()
            .build("/app/splash")
            .navigation(context)
    }

    /**
     * 欢迎引导页
     */
    fun toSplashGuide() {
        ARouter.getInstance()
            .build("/app/splash")
            .navigation()
    }

    fun toSearchActivity(context: Context) {
        ARouter
            .getInstance()
            .build("/app/search")
            .navigation(context)
    }

    /**
     * 聊天列表
     */
    fun toChatList(context: Context, type: Int = 0) {
        // KEY_ACTIVITY_TYPE is a literal key rather than an ActivityConstants entry, so the
        // receiving page must read exactly this string.
        ARouter.getInstance()
            .build("/app/im_chat/ui/chat_list")
            .withInt("KEY_ACTIVITY_TYPE", type)
            .navigation(context)
    }

    /**
     * 单聊页面
     */
    fun toSingleChatActivity(context: Context, chatType: Int, conversationId: String, type: Int = 0) {
        // chatType, conversationId and KEY_ACTIVITY_TYPE are literal keys; they must match what
        // the single-chat page reads.
        ARouter.getInstance()
            .build("/app/im_chat/ui/singlechat")
            .withInt("chatType", chatType)
            .withString("conversationId", conversationId)
            .withInt("KEY_ACTIVITY_TYPE", type)
            .navigation(context)
    }

    fun toReportActivity(context: Context, type: Int, targetId: Long) {
        val keys = ActivityConstants
        ARouter.getInstance().build("/app/report")
                .withLong(keys.keyTargetId, targetId)
                .withInt(keys.keyTargetType, type)
                .navigation(context)
    }

    fun toMomentDetailActivity(context: Context, mainColor: Int, id: Long, showKeyboard: Boolean = false, postId: Long = 0, commentId: Long = 0) {
        // mainColor is written under keyMode and keyDetailMode is fixed at 0 whatever the caller
        // passes; postId and commentId default to 0.
        ARouter.getInstance().build("/app/moment")
                .withLong(ActivityConstants.keyPostId, postId)
                .withLong(ActivityConstants.keyCommentId, commentId)
                .withBoolean(ActivityConstants.keyShowFlag, showKeyboard)
                .withLong(ActivityConstants.keyId, id)
                .withInt(ActivityConstants.keyMode, mainColor)
                .withInt(ActivityConstants.keyDetailMode, 0)
                .navigation(context)
    }

    /**
     * 邀请码
     */
    fun toInvitationCodeActivity(context: Context, from: Int = ActivityConstants.defaultCodeType) {
        ARouter.getInstance().build("/app/invite/code")
                .withInt(ActivityConstants.keyCodeType, from)
                .navigation(context)
    }

    fun openTokenWeb(context: Context, url: String) {
        val keys = ActivityConstants
        ARouter.getInstance().build("/app/token/h5")
                .withString(keys.keyUrl, url)
                .navigation(context)
    }

    /**
     * 跳转到发布编辑，被禁止发布时提示禁止天数
     */
    fun toEditPublishActivity(context: Context, bundle: Bundle?) {
        // When the current user has a discuss punishment, a tip with its total and remaining days
        // is shown and the method returns without navigating; a BaseActivity gets the in-page tip,
        // any other context a toast.
        AccountManager.currentUserInfo.discussPunishment?.let {
            when (context) {
                is BaseActivity -> RefuseTipHelper.showTipForActivity(context, R.string.refuse_publish_dynamic, it.totalDays, it.remainDays)
                else -> RefuseTipHelper.showToast(context, R.string.refuse_publish_dynamic, it.totalDays,  it.remainDays)
            }
            return
        }
        // with(bundle) adds the caller's bundle to the route's extras.
        ARouter.getInstance().build("/app/moment/create")
            .with(bundle)
            .navigation(context)
    }

    /**
     * 跳转访问到 sZone
     */
    fun toDorsaRenPage(context: Activity, userId: Long, roomId: Long, reason: Int = 0,
                           postId: Long = 0, commentId: Long = 0, mainColor: Int = 0, data: SzoneDetailBean? = null,
                           showKeyboard: Boolean = false, source: String = "") {
        val keys = ActivityConstants
        // The color under keyMode is data's mainColor whenever that is non-null, else the
        // argument; for example data with mainColor 0xFF2244 and mainColor 0 gives 0xFF2244, while
        // data null gives 0.
        ARouter.getInstance().build("/app/szone")
                .withLong(keys.keyId, roomId)
                .withLong(keys.keyUserId, userId)
                .withInt(keys.keyDetailMode, reason)
                .withLong(keys.keyPostId, postId)
                .withLong(keys.keyCommentId, commentId)
                .withBoolean(keys.keyShowFlag, showKeyboard)
                .withInt(keys.keyMode, data?.mainColor ?: mainColor)
                .withParcelable(keys.keySzoneBean, data)
                .withString(keys.keyTrackingSource, source)
                .navigation(context)
    }

    /**
     * 跳转至通知列表
     */
    fun toNotificationDetailListFragment(context: Context, groupId: Long, realTime: Boolean, title: String?) {
        val keys = ActivityConstants
        // /app/common is a generic host route; keyFragmentName carries the fully qualified class
        // name of the fragment to show, and both notification methods use it with a toolbar and a
        // title color from resources.
        ARouter.getInstance().build("/app/common")
                .withBoolean(keys.keyHasToolbar, true)
                .withString(keys.keyTitle, title ?: "")
                .withLong(keys.keyGroupId, groupId)
                .withBoolean(keys.KEY_REAL_TIME, realTime)
                .withInt("KEY_TITLE_COLOR", Color.WHITE)
                .withInt(keys.keyTitleColor, context.resources.getColor(R.color.home_bg_dark_141621))
                .withString(keys.keyFragmentName, NotificationDetailListFragment::class.java.name)
                .navigation(context)
    }

    /**
     * 跳转至通知中心（通知分组）
     */
    fun toNotificationGroups(context: Context) {
        val keys = ActivityConstants
        // The title comes from the notification_center string; unlike the detail list, no group id
        // or real-time flag is passed.
        ARouter.getInstance().build("/app/common")
                .withBoolean(keys.keyHasToolbar, true)
                .withString(keys.keyTitle, context.getString(R.string.notification_center))
                .withInt(keys.keyTitleColor, context.resources.getColor(R.color.home_bg_dark_141621))
                .withString(keys.keyFragmentName, NotificationGroupsFragment::class.java.name)
                .navigation(context)
    }

    /**
     * 跳转至点唱电台
     */
    fun toPodcastDetailPage(context: Context, dataList: List<PodcastBean>?, title: String, position: Int, podcastId: Long, mainColor: Int,
                            musicFrom: String, source: String, trackingTab: String = "") {

        // The FeatureGate flag is cleared before the podcast page opens; both mini-bar methods and
        // toMusicListenerPage do the same.
        FeatureGate.isFeatureEnable = false

        // The incoming list is copied first; a null dataList leaves playList empty.
        val playList = ArrayList<PodcastBean>()
        dataList?.forEach {
            playList.add(it)
        }
        // Only a non-empty list replaces the controller's play list, each item converted with
        // toRoomRecordBean; a null or empty list keeps the previous play list, which the page then
        // opens at position.
        if (playList.isNotEmpty()) {
            ColumnPlaybackController.setPlayList(ArrayList(playList.map {
                it.toRoomRecordBean()
            }))
        }

        // Open DorvoTorActivity instances are finished so the new podcast page doesn't stack on top
        // of an older one.
        ActivityStackManager.getActivityStack()?.forEach {
            when (it) {
                is DorvoTorActivity -> {
                    it.finish()
                }
            }
        }
        // Any joined channel is left before the page opens, so no live channel stays joined while
        // the podcast page plays.
        if (PlayerManager.getChannelInfo() != null) {
            PlayerManager.leaveAllChannel()
        }
        // The builder collects id, color, position, title, music source and tracking values and is
        // navigated below once complete.
        val baseBuilder = ARouter.getInstance().build("/app/podcast")
                .withLong(ActivityConstants.keyId, podcastId)
                .withInt(ActivityConstants.keyMode, mainColor)
                .withInt(ActivityConstants.keyPosition, position)
                .withString(ActivityConstants.keyTitle, title)
                .withString(ActivityConstants.keyMusicFrom, musicFrom)
                .withString(ActivityConstants.keyTrackingSource, source)
                .withString(ActivityConstants.keyTrackingTab, trackingTab)

        baseBuilder.navigation(context)
    }

    /**
     * 已开播电台跳转至电台
     */
    fun toPodcastDetailPageFromMiniBar(context: Context, position: Int, podcastId: Long, mainColor: Int, musicFrom: String, trackingTab: String = "") {
        // Unlike toPodcastDetailPage, this leaves the play list, the open pages and any channel
        // untouched, and writes TrackingSource.MINI_BAR under both keyMusicFrom and
        // keyTrackingSource.
        FeatureGate.isFeatureEnable = false
        ARouter.getInstance().build("/app/podcast")
                .withLong(ActivityConstants.keyId, podcastId)
                .withInt(ActivityConstants.keyMode, mainColor)
                .withInt(ActivityConstants.keyPosition, position)
                .withString(ActivityConstants.keyMusicFrom, TrackingSource.MINI_BAR)
                .withString(ActivityConstants.keyTrackingSource, TrackingSource.MINI_BAR)
                .withString(ActivityConstants.keyTrackingTab, trackingTab)
                .navigation(context)
    }

    /**
     * 跳转至房间详情，处于其他房间时先确认是否离开
     */
    fun toDetailActivity(activity: Activity?, roomId: Long, ownerId: Long, detailMode: Int, preRequest: Boolean = false,
                         jumpFinish: (DetailRoomBean?) -> Unit = {}, roomsBean: RoomsBean? = null,
                         detailBean: DetailRoomBean? = null, mainColor: Int = 0, postId: Long = 0, commentId: Long = 0,
                         trackingSource: String = "UNKNOWN", showKeyboard: Boolean = false, musicFrom: String = "") {
        // A fetch is needed when preRequest is true or either key value is missing; for example
        // ownerId 0 with detailMode 2 and preRequest false still sets needRequest to true.
        var needRequest = preRequest
        // 缺少房主或详情模式时必须先请求房间详情
        if (ownerId == 0L || detailMode == 0) {
            needRequest = true
        }
        // The block runs at once when no other room is joined, or after the user confirms leaving
        // it; with a null activity it does nothing.
        checkIfJoinedOtherRoom(roomId, activity) {
            if (activity == null) return@checkIfJoinedOtherRoom
            // openDetail first finishes every open DetailActivity, then starts a new one with the
            // ids, color and tracking extras, and finally passes the bean it was given to
            // jumpFinish.
            val openDetail = { detail: DetailRoomBean? ->
                findDetailAndFinish()
                val keys = ActivityConstants
                val intent = Intent(activity, DetailActivity::class.java)
                intent.putExtra(keys.keyId, roomId)
                intent.putExtra(keys.keyUserId, ownerId)
                intent.putExtra(keys.keyDetailMode, detailMode)
                intent.putExtra(keys.keyMode, mainColor)
                intent.putExtra(keys.keyPostId, postId)
                intent.putExtra(keys.keyCommentId, commentId)
                intent.putExtra(keys.keyShowFlag, showKeyboard)
                intent.putExtra(keys.keyTrackingSource, trackingSource)
                intent.putExtra(keys.keyMusicFrom, musicFrom)
                activity.startActivity(intent)
                jumpFinish(detail)
            }
            // The fetch also runs when both beans are null; for example roomsBean set, detailBean
            // null, ownerId and detailMode non-zero and preRequest false opens the page directly
            // and jumpFinish receives null. After a fetch that yields null, or when the activity
            // is finishing by then, no page opens.
            if (needRequest || (detailBean == null && roomsBean == null)) {
                getAndCheckRoomDetailData(roomId, activity, { openDetail(it) }, {})
            } else {
                openDetail(detailBean)
            }
        }
    }

    fun toColumnActivity(context: Activity, columnId: Long, searchId: Long = 0, trackingSource: String) {
        // Column extras use the ArgKeys2 key set, not the top-level ActivityConstants keys used
        // elsewhere.
        val keys = ActivityConstants.ArgKeys2
        context.startActivity(Intent(context, ColumnActivity::class.java).apply {
            putExtra(keys.columnIdKey, columnId)
            putExtra(keys.searchIdKey, searchId)
            putExtra(keys.trackingSourceKey, trackingSource)
        })
    }

    fun toAppointmentActivity(context: Activity, roomId: Long, reason: Int = 0, postId: Long = 0, commentId: Long = 0, mainColor: Int = 0, detailRoomBean: DetailRoomBean? = null, showKeyboard: Boolean = false,
                              trackingSource: String) {
        // The appointment page is a full-height sheet over the calling page; the room is loaded
        // again there, so the bean only fills the page until then.
        val host = context as? FragmentActivity ?: return
        // Only the room id and the bean go into the fragment's arguments; showNow shows it right
        // away under the tag appointment.
        AppointmentDialogFragment().apply {
            arguments = Bundle().apply {
                putLong(ActivityConstants.roomIdKey, roomId)
                putParcelable(ActivityConstants.roomBeanKey, detailRoomBean)
            }
        }.showNow(host.supportFragmentManager, "appointment")
    }


    fun toMusicListenerPage(context: Context, dataList: List<RoomRecordBean>, position: Int, roomId: Long, mainColor: Int,
                            musicFrom: String, source: String, trackingTab: String = "") {
        // Same steps as the podcast page: the list becomes the play list, an open listener page is
        // closed and any live channel is left before the listener page opens at position.
        FeatureGate.isFeatureEnable = false
        // An empty list keeps the previous play list, and the page still opens at position.
        if (dataList.isNotEmpty()) {
            ColumnPlaybackController.setPlayList(ArrayList(dataList))
        }
        // Every open MusicListenerActivity is finished so only the new one remains.
        ActivityStackManager.getActivityStack()?.forEach {
            if (it is MusicListenerActivity) {
                it.finish()
            }
        }
        if (PlayerManager.getChannelInfo() != null) {
            PlayerManager.leaveAllChannel()
        }
        val keys = ActivityConstants
        context.startActivity(Intent(context, MusicListenerActivity::class.java).apply {
            putExtra(keys.keyPosition, position)
            putExtra(keys.keyId, roomId)
            putExtra(keys.keyMode, mainColor)
            putExtra(keys.keyMusicFrom, musicFrom)
            putExtra(keys.keyTrackingSource, source)
            putExtra(keys.keyTrackingTab, trackingTab)
        })
    }

    /**
     * 正在播放的回放从迷你播放条回到回放页，播放列表保持不变
     */
    fun toMusicListenerPageFromMiniBar(context: Context, position: Int, roomId: Long, mainColor: Int, musicFrom: String) {
        // The play list stays as it is; the tracking source is fixed to MINI_BAR while musicFrom
        // comes from the caller.
        FeatureGate.isFeatureEnable = false
        val keys = ActivityConstants
        context.startActivity(Intent(context, MusicListenerActivity::class.java).apply {
            putExtra(keys.keyPosition, position)
            putExtra(keys.keyId, roomId)
            putExtra(keys.keyMode, mainColor)
            putExtra(keys.keyMusicFrom, musicFrom)
            putExtra(keys.keyTrackingSource, TrackingSource.MINI_BAR)
        })
    }

    fun toPicturesWatcher(context: Activity, arr: PictureWatchList, pos: Int) {
        val keys = ActivityConstants
        // The parcelable picture list and the starting index go in as extras on the /app/picture
        // route.
        ARouter.getInstance().build("/app/picture")
                .withParcelable(keys.keyPictureList, arr)
                .withInt(keys.keyPicturePos, pos)
                .navigation(context)
    }

    /**
     * 跳转查看图片大图
     */
    fun toPictureWatcher(context: Activity, imgUrl: String) {
        val keys = ActivityConstants
        ARouter.getInstance()
                .build("/app/picture")
                .withString(keys.keyImageUrl, imgUrl)
                .navigation(context)
    }

    /**
     * 跳转访问到关注页面
     */
    fun toFollowsActivity(context: Activity, userId: Long) {
        val keys = ActivityConstants
        ARouter.getInstance()
                .build("/app/follows")
                .withLong(keys.keyUserId, userId)
                .navigation(context)
    }

    /**
     * 跳转访问到 Fans 页面
     */
    fun toFansActivity(context: Activity, userId: Long) {
        val keys = ActivityConstants
        ARouter.getInstance()
                .build("/app/fans")
                .withLong(keys.keyUserId, userId)
                .navigation(context)
    }

    internal fun toMusicListenerFragment(context: Activity, roomId: Long, reason: Int = 0, postId: Long = 0,
                                        commentId: Long = 0, mainColor: Int = 0, data: List<RoomRecordBean>? = null,
                                        position: Int, musicFrom: String = "", source: String) {
        // A null or empty list returns before anything changes: no play list is replaced, no page
        // is finished and no channel is left.
        if (data == null || data.isEmpty()) {
            return
        }
        val playList = ArrayList<RoomRecordBean>()
        data.forEach {
            playList.add(it)
        }
        // Unlike toMusicListenerPage, the list is set without a non-empty check, which the return
        // above has already made.
        ColumnPlaybackController.setPlayList(playList)
        ActivityStackManager.getActivityStack()?.forEach {
            when (it) {
                is MusicListenerActivity -> {
                    it.finish()
                }
            }
        }
        if (PlayerManager.getChannelInfo() != null) {
            PlayerManager.leaveAllChannel()
        }
        val intent = Intent(context, MusicListenerActivity::class.java)
        val keys = ActivityConstants
        // keyShowFlag is written as false and no tracking tab is passed.
        intent.putExtra(keys.keyShowFlag, false)
        intent.putExtra(keys.keyPosition, position)
        intent.putExtra(keys.keyId, roomId)
        intent.putExtra(keys.keyMusicFrom, musicFrom)
        intent.putExtra(keys.keyMode, mainColor)
        intent.putExtra(keys.keyTrackingSource, source)

        context.startActivity(intent)
    }

    fun toUserListRoom(context: Context, bundle: Bundle) {
        // The bundle's extras are copied as they are, so its keys must be the ones
        // UserRoomListActivity reads.
        context.startActivity(Intent(context, UserRoomListActivity::class.java).putExtras(bundle))
    }

    fun toWelcomeAnimActivity(context: Context) {
    }


    fun toSZoneListActivity(context: Context, source: String, anchorTab: Int = -1) {
    }

    fun toSzoneSubscribersActivity(context: Context, szoneId: Long) {
        // The key comes from SzoneSubscribersActivity itself, so sender and receiver share one
        // constant.
        context.startActivity(Intent(context, SzoneSubscribersActivity::class.java).putExtra(SzoneSubscribersActivity.KEY_SZONE_ID, szoneId))
    }

    fun toCreateLivingActivity(context: BaseActivity, columnId: Long?, columnName: String?) {
        // A null column id becomes 0L and a null name an empty string before they go into the
        // route.
        ARouter.getInstance().build("/app/create_living")
            .withLong(CreateLivingActivity.KEY_COLUMN_ID, columnId ?: 0L)
            .withString(CreateLivingActivity.KEY_COLUMN_NAME, columnName ?: "")
            .navigation(context)
    }

    fun toReviewActivity(context: Context, translationView: View? = null) {
        val intent = Intent(context, MainReviewActivity::class.java)
        // Push opens it from the application context, which has no task of its own.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    fun toEditSzoneActivity(
        context: Activity,
        bgPic: String?,
        desc: String?,
        mainColor: Int?,
        id: Long?,
        topic: String?,
        type: Int = 0
    ) {
        // A null id becomes 0L; the string extras may be null and are passed on as they are.
        context.startActivity(Intent(context, EditSzoneActivity::class.java)
            .putExtra(EditSzoneActivity.KEY_ID, id ?: 0L)
            .putExtra(EditSzoneActivity.KEY_BG_PIC, bgPic)
            .putExtra(EditSzoneActivity.KEY_DESC, desc)
            .putExtra(EditSzoneActivity.KEY_TOPIC, topic)
            .putExtra(EditSzoneActivity.KEY_TYPE, type))
    }

    fun toAlbumActivity(context: Context, albumId: Long, mainColor: Int) {
        // The album id and color travel under keyAlbumId and keyMode.
        ARouter.getInstance()
                .build("/app/register")
                .withLong(ActivityConstants.keyAlbumId, albumId)
                .withInt(ActivityConstants.keyMode, mainColor)
                .navigation(context)
    }

    fun toMoreRecommendUser(context: Context) {
        context.startActivity(Intent(context, SearchRecommendUserActivity::class.java))
    }

    /**
     * 跳转装扮中心
     */
    fun toHisWearPage(context: Context) {
        ARouter.getInstance()
                .build("/app/wearing_center")
                .navigation(context)
    }

    /**
     * 跳转邀请页面
     */
    fun toInviteActivity(context: Context) {
        ARouter.getInstance()
                .build("/app/invite")
                .navigation(context)
    }

    /**
     * Finishes every DetailActivity on the stack; when getActivityStack returns null, nothing
     * happens. openDetail calls this before starting a new detail page.
     */
    internal fun findDetailAndFinish() {
        ActivityStackManager.getActivityStack()?.forEach {
            if (it is DetailActivity) {
                it.finish()
            }
        }
    }

    internal fun getAndCheckRoomDetailData(roomId: Long, activity: Activity?, callback: (DetailRoomBean) -> Unit,
                                          onFail: () -> Unit) {
        // GlobalScope.launch runs on the default dispatcher and is not tied to any lifecycle; a
        // null detail ends the coroutine without calling back.
        GlobalScope.launch {
            val detail = RoomRepository.getRoomDetail(roomId) ?: return@launch
            // The callback is posted to the main thread and runs only when the activity is
            // non-null and not finishing at that moment.
            withContext(Dispatchers.Main) {
                if (activity != null && !activity.isFinishing) {
                    callback(detail)
                }
            }
        }
    }

    /**
     * 已在其他房间连麦或开播时，先弹窗确认离开，再执行 callback
     */
    private fun checkIfJoinedOtherRoom(roomId: Long, activity: Activity?, callback: () -> Unit) {
        // The dialog is shown only when a channel is joined, its id differs from roomId, and
        // AudioEngine.getConnectState() returns 1; for example a current room 7 with target 7 goes
        // straight to callback.
        val currentRoom = PlayerManager.getChannelInfo()
        if (currentRoom != null && currentRoom.id != roomId && AudioEngine.getConnectState() == 1) {
            // role only chooses which message the dialog shows: 1 for the owner message, 0 for the
            // on-mic one.
            var role = 0
            // 40 为房主身份
            if (currentRoom.currentUserRole == 40) {
                role = 1
            }
            // A null activity, or one that is not a BaseActivity, returns here with neither dialog
            // nor callback, so toDetailActivity opens nothing in that case.
            if (activity == null) {
                return
            }
            if (activity !is BaseActivity) {
                return
            }
            BookingDialog().apply {
                setMessage(if (role == 1) {
                    activity.getString(R.string.owner_going_to_close)
                } else {
                    activity.getString(R.string.onmic_user_going_to_close)
                })
                setTitle(activity.getString(R.string.change_wzone))
                setCancelText(activity.getString(R.string.cancel))
                setConfirmText(activity.getString(R.string.confirm))
                // Declining does nothing; confirming leaves every channel first and only then runs
                // callback, so the new room opens after the old one is left.
                setOnConfirm { confirmed ->
                    if (!confirmed) return@setOnConfirm
                    PlayerManager.leaveAllChannel()
                    callback()
                }
                // showNow shows the dialog right away, with an empty tag.
                showNow(activity.supportFragmentManager, "")
            }
            return
        }
        // Reached when no other room blocks the change: callback runs synchronously on the
        // caller's thread.
        callback()
    }

}
