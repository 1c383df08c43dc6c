/*
 * Opens a room-related screen, either right away from data the caller already has or after
 * fetching and checking the room's detail. The shared preRequestInner flag picks the path: when it
 * is false, the room route is opened at once with a locally built detail. When it is true,
 * Routers.getAndCheckRoomDetailData supplies the detail, and its status chooses between the room
 * route, an appointment screen, a finished-broadcast message and an audio replay screen. Every
 * branch that navigates then calls jumpFinish, and a failed fetch calls it with null.
 */
package com.valtemex.melody.utils.router

import android.app.Activity
import com.alibaba.android.arouter.launcher.ARouter
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.DetailRoomBean
import com.valtemex.melody.api.restapi.model.RoomsBean
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.ui.replay.replay.MusicListenerActivity
import com.valtemex.melody.utils.extension.showSnackBar
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.liveeventbus.LiveEventBus
import com.valtemex.melody.utils.ui.log.StringManifest
import app.api.ActivityConstants
import app.detail.live.DetailLiveFragment
import kotlin.jvm.internal.Ref

//房间相关路由
internal class ToDetailActivityAction(
    private val preRequestInner: Ref.BooleanRef,
    private val detailBean: DetailRoomBean?,
    private val roomsBean: RoomsBean?,
    private val roomId: Long,
    private val ownerId: Long,
    private val postId: Long,
    private val commentId: Long,
    private val trackingSource: String,
    private val detailMode: Int,
    private val showKeyboard: Boolean,
    private val mainColor: Int,
    private val jumpFinish: (DetailRoomBean?) -> Unit,
    private val activity: Activity?,
    private val musicFrom: String,
) :
        kotlin.jvm.functions.Function0<Unit> {

    /**
     * Runs once per call; it reads preRequestInner.element at call time, so the value set by
     * whoever shares the Ref decides the path.
     */
    override fun invoke() {
        //未预请求时直接进入房间
        if (!preRequestInner.element) {
            // detailBean wins over the converted roomsBean; if both are null, bean is null and
            // navigation still happens with only the ids.
            val bean = detailBean ?: roomsBean?.toDetailRoomBean()
            // Only the direct path marks the bean for refresh; the fetched path sets needRefresh
            // to false because its data is fresh.
            bean?.needRefresh = true
            Routers.findDetailAndFinish()

            // The pending detail is handed over before navigation is issued, and the same order
            // holds in the status-30 branch.
            DetailLiveFragment.setPendingDetail(bean)
            // Both room-route paths pass the same fromKey value of 1.
            ARouter.getInstance().build("/app/room")
                .withLong(ActivityConstants.roomIdKey, roomId)
                .withLong(ActivityConstants.ownerIdKey, ownerId)
                .withLong(ActivityConstants.postIdKey, postId)
                .withLong(ActivityConstants.commentIdKey, commentId)
                .withString(ActivityConstants.trackingSourceKey, trackingSource)
                .withInt(ActivityConstants.detailModeKey, detailMode)
                .withInt(ActivityConstants.fromKey, 1)
                .withBoolean(ActivityConstants.showKeyboardKey, showKeyboard)
                .withInt(ActivityConstants.mainColorKey, if (mainColor != 0) mainColor else (bean?.mainColor ?: 0))
                .navigation()

            // The room id is posted on the "enter_room" channel after the navigation request, in
            // both room-route paths.
            LiveEventBus.get().with("enter_room").postValue(roomId)
            // The direct path reports null because no detail was fetched.
            jumpFinish(null)
            return
        }

        // 请求到房间详情
        // 请求详情页数据检查状态
        Routers.getAndCheckRoomDetailData(roomId, activity, { detail ->
            detail.needRefresh = false
            // The branches below follow the fetched status; only the explicitly listed values
            // avoid the audio-replay fallback in else.
            when (detail.status) {
                //正常的直播间
                30 -> {
                    Routers.findDetailAndFinish()
                    DetailLiveFragment.setPendingDetail(detail)
                    // Unlike the direct path, the owner id and mode come from the fetched detail,
                    // and mainColor is passed as given, even when it is 0.
                    ARouter.getInstance().build("/app/room")
                        .withLong(ActivityConstants.roomIdKey, roomId)
                        .withLong(ActivityConstants.ownerIdKey, detail.owner.userId)
                        .withLong(ActivityConstants.postIdKey, postId)
                        .withInt(ActivityConstants.detailModeKey, detail.mode)
                        .withString(ActivityConstants.trackingSourceKey, trackingSource)
                        .withInt(ActivityConstants.fromKey, 1)
                        .withLong(ActivityConstants.commentIdKey, commentId)
                        .withBoolean(ActivityConstants.showKeyboardKey, showKeyboard)
                        .withInt(ActivityConstants.mainColorKey, mainColor)
                        .navigation()
                    LiveEventBus.get().with("enter_room").postValue(roomId)
                    jumpFinish(detail)
                }
                20, 25, 10 -> {
                    // If activity is null, the lambda returns before navigating and jumpFinish is
                    // not called.
                    Routers.toAppointmentActivity(
                            activity ?: return@getAndCheckRoomDetailData,
                            roomId,
                            postId = postId,
                            commentId = commentId,
                            detailRoomBean = detail,
                            showKeyboard = showKeyboard,
                            trackingSource = trackingSource
                    )
                    jumpFinish(detail)
                }

                //直播已结束
                40, 41, 42, 43, 44 -> {
                    // This branch only shows a message and never calls jumpFinish.
                    try {
                        // A BaseActivity gets a snackbar, and any other non-null activity gets a
                        // toast; a null activity shows nothing.
                        if (activity is BaseActivity) {
                            activity.showSnackBar(StringManifest.toXmlString(R.string.this_broad_cast_has_finish))
                        } else {
                            activity?.showToast(StringManifest.toXmlString(R.string.this_broad_cast_has_finish))
                        }
                    } catch (e: Throwable) {
                    }
                }
                else -> {
                    // With no activity, nothing is shown and jumpFinish is not called.
                    if (activity == null) return@getAndCheckRoomDetailData
                    // A detail without audio goes to the appointment screen with the keyboard
                    // forced off, whatever showKeyboard says.
                    if (detail.audio == null) {
                        Routers.toAppointmentActivity(
                                activity,
                                roomId,
                                postId = postId,
                                commentId = commentId,
                                detailRoomBean = detail,
                                showKeyboard = false,
                                trackingSource = trackingSource
                        )
                        jumpFinish(detail)
                        return@getAndCheckRoomDetailData
                    }
                    //音频回放
                    if (detail.audio?.url == null || detail.audio?.url?.isEmpty() == true) {
                        Routers.toAppointmentActivity(
                                activity,
                                roomId,
                                postId = postId,
                                commentId = commentId,
                                detailRoomBean = detail,
                                showKeyboard = false,
                                trackingSource = trackingSource
                        )
                    } else {
                        // The two replay calls are identical; the only difference is that an
                        // existing MusicListenerActivity is finished first.
                        if (activity is MusicListenerActivity) {
                            activity.finish()
                            // The replay list holds a single record built from detail.audio,
                            // started at position 0 with the audio's own main colour.
                            Routers.toMusicListenerFragment(
                                    activity,
                                    roomId,
                                    postId = postId,
                                    commentId = commentId,
                                    mainColor = detail.audio!!.mainColor,
                                    data = arrayListOf(detail.audio!!.toRoomRecordBean()),
                                    position = 0,
                                    musicFrom = musicFrom,
                                    source = trackingSource
                            )
                        } else {
                            Routers.toMusicListenerFragment(
                                    activity,
                                    roomId,
                                    postId = postId,
                                    commentId = commentId,
                                    mainColor = detail.audio!!.mainColor,
                                    data = arrayListOf(detail.audio!!.toRoomRecordBean()),
                                    position = 0,
                                    musicFrom = musicFrom,
                                    source = trackingSource
                            )
                        }
                    }
                    // Reached after the appointment fallback and after either replay call.
                    jumpFinish(detail)
                }
            }
        }, {
            // The failure callback reports null, just like the direct path.
            jumpFinish(null)
        })
    }
}
