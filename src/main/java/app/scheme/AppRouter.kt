/*
 * Turns a URI into in-app navigation. Web addresses go to CommonUtil.openUrl, melody links are
 * sent by host to a Routers call with their query values read as numbers, and other schemes open
 * nothing. Every route except the room route then finishes the calling activity if it is a
 * SchemeActivity. For the room route, finishing is left to one of the two nested callbacks, which
 * receive the room that the detail page loads.
 */
package app.scheme

import android.app.Activity
import android.net.Uri
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.DetailRoomBean
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.ui.scheme.SchemeActivity
import com.valtemex.melody.utils.CommonUtil
import com.valtemex.melody.utils.extension.showSnackBar
import com.valtemex.melody.utils.manager.ActivityStackManager
import com.valtemex.melody.utils.router.Routers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AppRouter {

    /**
     * Opens the app's links: melody://<page>?<params>, with the page and parameter names of the
     * routes and push messages (roomId, ownerId, mode, postId, commentId, userId, ...). A link that
     * arrived through [SchemeActivity] closes it once its page is open.
     */
    companion object {
        /**
         * Compared to uri.scheme with plain string equality, so only the exact lowercase "melody"
         * is routed.
         */
        const val SCHEME = "melody"

        /**
         * A web address opens in the web page; anything else is taken as an app link.
         */
        fun openUri(activity: Activity, uri: Uri, source: String) {
            if (uri.scheme == "http" || uri.scheme == "https") {
                CommonUtil.openUrl(activity, uri.toString())
                closeScheme(activity)
            } else {
                openScheme(activity, uri, source)
            }
        }

        fun openScheme(activity: Activity, scheme: String) {
            // The tracking source is always empty on this path. Because openUri checks the scheme
            // first, an http(s) string passed here still opens as a web page.
            openUri(activity, Uri.parse(scheme), "")
        }

        /**
         * A jump target is treated as an ordinary scheme string with no tracking source.
         */
        fun openJumpTarget(activity: Activity, jumpTarget: String) {
            openScheme(activity, jumpTarget)
        }

        fun openScheme(activity: Activity, uri: Uri, source: String) {
            // A missing scheme, such as a bare path string, also fails this check and only closes
            // the SchemeActivity.
            if (uri.scheme != SCHEME) {
                closeScheme(activity)
                return
            }
            // A null or unknown host matches no branch, so control falls through to closeScheme
            // with no navigation.
            when (uri.host) {
                "room" -> {
                    // The room page checks the room first; the callback closes the SchemeActivity
                    // or, when the room is no longer live, falls back to home. A link that started
                    // the app has nothing under it, so any room that is not live goes home.
                    Routers.toDetailActivity(
                        activity, uri.longParam("roomId"), uri.longParam("ownerId"), uri.intParam("mode"), true,
                        if (activity.isTaskRoot) HomeRoomDetailCallback(activity) else SchemeRoomDetailCallback(activity),
                        postId = uri.longParam("postId"), commentId = uri.longParam("commentId"),
                        trackingSource = source
                    )
                    // Returning here skips the closeScheme below, so the SchemeActivity stays open
                    // until the chosen callback finishes it.
                    return
                }
                "user" -> Routers.toMatureUserActivity(activity, uri.longParam("userId"))
                "column" -> Routers.toColumnActivity(activity, uri.longParam("columnId"), trackingSource = source)
                "moment" -> Routers.toMomentDetailActivity(
                    activity, uri.intParam("mainColor"), uri.longParam("momentId"), false,
                    uri.longParam("postId"), uri.longParam("commentId")
                )
                "topic" -> Routers.toMainTopicActivity(activity, uri.longParam("topicId"))
                "szone" -> Routers.toDorsaRenPage(activity, uri.longParam("userId"), uri.longParam("szoneId"), source = source)
            }
            closeScheme(activity)
        }

        private fun closeScheme(activity: Activity) {
            if (activity is SchemeActivity) {
                activity.finish()
            }
        }

        /**
         * An absent or non-numeric value yields 0. For example, roomId=abc gives 0L, so
         * destinations receive 0 rather than null.
         */
        private fun Uri.longParam(name: String): Long = getQueryParameter(name)?.toLongOrNull() ?: 0L

        private fun Uri.intParam(name: String): Int = getQueryParameter(name)?.toIntOrNull() ?: 0
    }

    /**
     * Passed when the calling activity is the task root. Any status outside the four listed below
     * leads home.
     */
    class HomeRoomDetailCallback(private val activity: Activity) : (DetailRoomBean?) -> Unit {
        override fun invoke(roomBean: DetailRoomBean?) {
            // A null roomBean makes every comparison false, so it takes the else branch.
            if (roomBean?.status == 30
                || roomBean?.status == 20
                || roomBean?.status == 25
                || roomBean?.status == 10
            ) {
                if (activity is SchemeActivity) {
                    // The one-second wait runs off the main thread. The finish call is then posted
                    // to Dispatchers.Main so it runs on the UI thread.
                    GlobalScope.launch {
                        delay(1000)
                        GlobalScope.launch(Dispatchers.Main) {
                            activity.finish()
                        }
                    }
                }
            } else {
                if (activity is SchemeActivity) {
                    // Home is started before the SchemeActivity finishes.
                    Routers.toHome(activity)
                    activity.finish()
                    // After one second, the top activity is expected to be the newly opened home.
                    // The room_end message is shown only if that activity is a BaseActivity.
                    GlobalScope.launch {
                        delay(1000)
                        GlobalScope.launch(Dispatchers.Main) {
                            ActivityStackManager.getTopActivity()?.run {
                                if (this is BaseActivity) {
                                    this.run {
                                        showSnackBar(
                                            getString(R.string.room_end),
                                            true,
                                            true
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Passed when the calling activity is not the task root. It matches HomeRoomDetailCallback
     * except in its else branch.
     */
    class SchemeRoomDetailCallback(private val activity: Activity) : (DetailRoomBean?) -> Unit {
        override fun invoke(roomBean: DetailRoomBean?) {
            if (roomBean?.status == 30
                || roomBean?.status == 20
                || roomBean?.status == 25
                || roomBean?.status == 10
            ) {
                if (activity is SchemeActivity) {
                    GlobalScope.launch {
                        delay(1000)
                        GlobalScope.launch(Dispatchers.Main) {
                            activity.finish()
                        }
                    }
                }
            } else {
                // Only a status of exactly 0 leads home here. A null bean or any other unlisted
                // status does nothing in this callback.
                if (activity is SchemeActivity && roomBean?.status == 0) {
                    Routers.toHome(activity)
                    activity.finish()
                    GlobalScope.launch {
                        delay(1000)
                        GlobalScope.launch(Dispatchers.Main) {
                            ActivityStackManager.getTopActivity()?.run {
                                if (this is BaseActivity) {
                                    this.run {
                                        showSnackBar(
                                            getString(R.string.room_end),
                                            true,
                                            true
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
