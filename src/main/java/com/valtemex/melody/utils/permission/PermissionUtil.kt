/*
 * Wraps Android runtime permission checks and requests for the microphone, storage, camera and
 * calendar behind callbacks that receive a single granted flag. Each request method first calls
 * hasPermissions and answers true at once when the permission is already held. Otherwise it asks
 * through RxPermissions, sometimes after an in-app BookingDialog whose confirm result decides
 * whether the system prompt is shown at all. The activity microphone flows also report each dialog
 * choice and each system result through trackingLoginMicPermission, using action 1 or 0.
 * Exceptions caught by runCatching are turned into callback(false).
 */
package com.valtemex.melody.utils.permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.dialog.BookingDialog
import com.tbruyelle.rxpermissions3.RxPermissions
import com.valtemex.melody.MainApplication
import com.valtemex.melody.R
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.utils.tracking.TrackingEvent
import com.valtemex.melody.utils.tracking.TrackingHelper
import com.valtemex.melody.utils.tracking.TrackingKey
import com.valtemex.melody.utils.tracking.TrackingType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object PermissionUtil {
    /**
     * requireContext throws if the fragment is not attached, so call this only while the fragment
     * is added.
     */
    fun hasMicPermission(f: Fragment): Boolean {
        return hasPermissions(f.requireContext(), Manifest.permission.RECORD_AUDIO);

    }

    /**
     * Shows the explanatory dialog after an optional delay in milliseconds. The callback may run
     * later on the main thread, or never, if the fragment is gone by then.
     */
    fun requestMicPermission(
        f: Fragment,
        delayTime: Long = 0,
        callback: (hasPermission: Boolean) -> Unit
    ) {
        // Returns without invoking the callback when the fragment is not attached, so callers
        // cannot count on always hearing back.
        if (!f.isAdded || f.isDetached) return
        if (hasPermissions(f.requireContext(), Manifest.permission.RECORD_AUDIO)) {
            callback.invoke(true)
            return
        }
        // The delay runs on a background dispatcher. The dialog work is then launched on
        // Dispatchers.Main because showing a fragment dialog needs the UI thread.
        GlobalScope.launch {
            if (delayTime > 0) {
                delay(delayTime)
            }
            GlobalScope.launch(Dispatchers.Main) {
                // Checked again because the fragment may have been removed during the delay. In
                // that case the dialog is not shown and the callback is dropped.
                if (!f.isAdded || f.isDetached) return@launch
                val dialog = BookingDialog()
                dialog.setOnConfirm {
                    // it is the dialog's confirm result. True leads to the system prompt; false
                    // reports denial without asking the system.
                    if (it) {
                        // Only exceptions thrown while creating or starting the RxPermissions
                        // request are caught here, and they are reported as not granted.
                        runCatching {
                            RxPermissions(f).request(Manifest.permission.RECORD_AUDIO)
                                .subscribe { granted ->
                                    if (granted) {
                                        callback.invoke(true)
                                        TrendLog.i("Permission", "Granted  MIC")
                                    } else {
                                        callback.invoke(false)
                                        TrendLog.i("Permission", "Denied  MIC")

                                    }
                                }
                        }.onFailure {
                            callback.invoke(false)
                        }

                    } else {
                        callback.invoke(false)
                    }
                }
                dialog.setTitle(MainApplication.getInstance().getString(R.string.mic_permission))
                dialog.setMessage(
                    MainApplication.getInstance().getString(R.string.mic_permission_desc))
                // showNow commits the fragment transaction synchronously, so the dialog is
                // attached before this coroutine finishes.
                dialog.showNow(f.childFragmentManager, "")
            }
        }
    }

    /**
     * Unlike the fragment overload, this shows the dialog immediately with its own texts and
     * records tracking events tagged with source.
     */
    fun requestMicPermission(
        activity: AppCompatActivity,
        source: String,
        callback: (hasPermission: Boolean) -> Unit
    ) {
        runCatching<Unit> {
            if (hasPermissions(activity, Manifest.permission.RECORD_AUDIO)) {
                callback.invoke(true)
            } else {
                val dialog = BookingDialog()
                dialog.setOnConfirm {
                    if (it) {
                        // Records that the user accepted the in-app dialog (action 1) before the
                        // system prompt appears.
                        trackingLoginMicPermission(
                            TrackingEvent.CLICK_MIC_CUSTOM_PERMISSION,
                            source,
                            1
                        );
                        // The system result is tracked as CLICK_MIC_SYSTEM_PERMISSION with action
                        // 1 for granted or 0 for denied, and then passed to the callback.
                        RxPermissions(activity).request(Manifest.permission.RECORD_AUDIO)
                            .subscribe { granted ->
                                if (granted) {
                                    trackingLoginMicPermission(
                                        TrackingEvent.CLICK_MIC_SYSTEM_PERMISSION,
                                        source,
                                        1
                                    );
                                    callback.invoke(true)
                                    TrendLog.i("Permission", "Granted  MIC")
                                } else {
                                    trackingLoginMicPermission(
                                        TrackingEvent.CLICK_MIC_SYSTEM_PERMISSION,
                                        source,
                                        0
                                    );
                                    callback.invoke(false)
                                    TrendLog.i("Permission", "Denied  MIC")

                                }
                            }
                    } else {
                        // Declining the in-app dialog is tracked as action 0, and the system
                        // prompt is skipped entirely.
                        trackingLoginMicPermission(
                            TrackingEvent.CLICK_MIC_CUSTOM_PERMISSION,
                            source,
                            0
                        );
                        callback.invoke(false)
                    }
                }
                dialog.setTitle(activity.getString(R.string.mic_permission_wave_det))
                dialog.setMessage(activity.getString(R.string.mic_permission_wave_desc))
                dialog.setConfirmText(activity.getString(R.string.mic_permission_okk))
                dialog.setCancelText(activity.getString(R.string.mic_permission_cancel))
                dialog.showNow(activity.supportFragmentManager, "")
            }
        }.onFailure {
            // Any exception from the permission check or the dialog setup ends as a denial.
            callback.invoke(false)
        }
    }


    /**
     * Follows the same tracking and result flow as the activity overload above, but goes straight
     * to the system prompt without an in-app dialog.
     */
    fun requestMicPermissionWithOutConfirm(
        activity: FragmentActivity,
        source: String,
        callback: (hasPermission: Boolean) -> Unit
    ) {
        runCatching {
            if (hasPermissions(activity, Manifest.permission.RECORD_AUDIO)) {
                callback.invoke(true)
            } else {
                // Logs the custom-permission event with action 1, so this path emits the same
                // event sequence as a confirmed dialog would.
                trackingLoginMicPermission(TrackingEvent.CLICK_MIC_CUSTOM_PERMISSION, source, 1);
                RxPermissions(activity).request(Manifest.permission.RECORD_AUDIO)
                    .subscribe { granted ->
                        if (granted) {
                            trackingLoginMicPermission(
                                TrackingEvent.CLICK_MIC_SYSTEM_PERMISSION,
                                source,
                                1
                            );
                            callback.invoke(true)
                            TrendLog.i("Permission", "Granted  MIC")
                        } else {
                            trackingLoginMicPermission(
                                TrackingEvent.CLICK_MIC_SYSTEM_PERMISSION,
                                source,
                                0
                            );
                            callback.invoke(false)
                            TrendLog.i("Permission", "Denied  MIC")

                        }
                    }
            }
        }.onFailure {
            callback.invoke(false)
        }
    }


    /**
     * Sends one tracking event of type UM carrying the caller's source and resCode. Callers pass 1
     * for accept or grant and 0 for decline or deny.
     */
    fun trackingLoginMicPermission(
        micPermissionEventName: String,
        source: String,
        resCode: Int
    ) {
        TrackingHelper.event(micPermissionEventName).with(TrackingType.UM)
            .addParams(TrackingKey.SOURCE, source)
            .addParams(TrackingKey.ACTION, resCode)
            .track()
    }

    fun requestFilePermission(
        activity: AppCompatActivity,
        callback: (hasPermission: Boolean) -> Unit
    ) {
        runCatching<Unit> {
            if (hasPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                TrendLog.i("Permission", "callback true")
                callback.invoke(true)
            } else {
                // RxPermissions emits a single true only when every listed permission is granted.
                // For example, write granted and read denied gives false.
                RxPermissions(activity).request(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
                    .subscribe { granted ->
                        if (granted) {
                            callback.invoke(true)
                            TrendLog.i("Permission", "Granted CALENDAR")
                        } else {
                            callback.invoke(false)
                            TrendLog.i("Permission", "Denied CALENDAR")

                        }
                    }
            }
        }.onFailure {
            TrendLog.i("Permission", "call back false")

            callback.invoke(false)
        }
    }


    fun requestCameraPermission(
        activity: AppCompatActivity,
        callback: (hasPermission: Boolean) -> Unit
    ) {
        runCatching<Unit> {
            // Skips the prompt only when all three permissions are already held; a missing one
            // sends all three to the request below.
            if (hasPermissions(
                    activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
                )
            ) {
                TrendLog.i("Permission", "callback true")
                callback.invoke(true)
            } else {
                RxPermissions(activity).request(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
                )
                    .subscribe { granted ->
                        if (granted) {
                            callback.invoke(true)
                            TrendLog.i("Permission", "Granted CALENDAR")
                        } else {
                            callback.invoke(false)
                            TrendLog.i("Permission", "Denied CALENDAR")

                        }
                    }
            }
        }.onFailure {
            TrendLog.i("Permission", "call back false")

            callback.invoke(false)
        }
    }

    fun requestCalendarPermission(
        activity: FragmentActivity,
        callback: (hasPermission: Boolean) -> Unit
    ) {
        runCatching<Unit> {
            if (hasPermissions(activity, Manifest.permission_group.CALENDAR)) {
                TrendLog.i("Permission", "callback true CALENDAR")
                callback.invoke(true)
            } else {
                // Both calendar permissions must be granted for the request to emit true.
                RxPermissions(activity).request(
                    Manifest.permission.WRITE_CALENDAR,
                    Manifest.permission.READ_CALENDAR,
                )
                    .subscribe { granted ->
                        if (granted) {
                            callback.invoke(true)
                            TrendLog.i("Permission", "Granted CALENDAR")
                        } else {
                            callback.invoke(false)
                            TrendLog.i("Permission", "Denied CALENDAR")

                        }
                    }
            }
        }.onFailure {
            TrendLog.i("Permission", "call back false CALENDAR")

            callback.invoke(false)
        }
    }

    /**
     * Checks each element with the single-permission overload. An empty list yields true, because
     * all() holds vacuously.
     */
    fun hasPermissions(context: Context, permission: ArrayList<String>): Boolean {
        return permission.all {
            hasPermissions(context, it)
        }
    }

    /**
     * checkCallingOrSelfPermission tests the calling process during an incoming IPC, and this
     * app's own process otherwise. Calling with no permissions returns true.
     */
    fun hasPermissions(context: Context, vararg permission: String): Boolean {
        return permission.all {
            context.checkCallingOrSelfPermission(it) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Single-permission check used by the request methods above; it is true only for
     * PERMISSION_GRANTED.
     */
    fun hasPermissions(context: Context, permission: String): Boolean {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
    }
}
