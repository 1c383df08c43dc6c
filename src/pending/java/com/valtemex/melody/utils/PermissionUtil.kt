/*
 * Wraps runtime permission checks and requests made through AndPermission, and reports each
 * outcome to a Boolean callback. Every request method first checks whether the permission group is
 * already held. If it is, the method calls back true at once without prompting. Otherwise it
 * builds an AndPermission runtime request whose granted action calls back true and whose denied
 * action calls back false. The microphone requests first show a BookingDialog and start the system
 * request only after the dialog confirms with true. Exceptions caught by runCatching become a
 * false callback.
 */
package com.valtemex.melody.utils

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.valtemex.melody.MainApplication
import com.valtemex.melody.R
import com.valtemex.melody.utils.log.TrendLog
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission
import app.dialog.BookingDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Stateless singleton with no fields, so its methods can be called from any screen in any order.
 */
object PermissionUtil {

    /**
     * 是否已获得麦克风权限
     */
    fun hasMicPermission(f: Fragment): Boolean {
        // Checks against the fragment's host activity; requireActivity throws if the fragment is
        // not attached, so call this only while it is.
        return AndPermission.hasPermissions(
            f.requireActivity(), Permission.Group.MICROPHONE
        )
    }

    /**
     * 日历权限请求
     * @param activity Context
     * @param callback Function1<[@kotlin.ParameterName] Boolean, Unit> ：true为同意，false为拒绝
     */
    fun requestCalendarPermission(activity: Context, callback: (Boolean) -> Unit) {

        // Any exception thrown while checking or while building and starting the request is routed
        // to onFailure below, which answers false instead of propagating.
        runCatching {
            val permissions = Permission.Group.CALENDAR

            // This check uses the Context overloads of hasPermissions and with; the other requests
            // use the Activity ones.
            if (!AndPermission.hasPermissions(activity, permissions)) {
                // The user's answer arrives later through these two actions, after start has
                // returned. The callback runs before the log line in both actions.
                AndPermission.with(activity).runtime().permission(permissions).onGranted(object : Action<List<String>> {
                    override fun onAction(data: List<String>?) {
                        callback(true)
                        TrendLog.i("Permission", "Granted CALENDAR")
                    }
                }).onDenied(object : Action<List<String>> {
                    override fun onAction(data: List<String>?) {
                        callback(false)
                        TrendLog.i("Permission", "Denied CALENDAR")
                    }
                }).start()
            } else {
                // The already-held path calls back synchronously, before this method returns, so
                // callers must handle both an immediate and a delayed answer.
                TrendLog.i("Permission", "callback true CALENDAR")
                callback.invoke(true)
            }
        }.onFailure {
            TrendLog.i("Permission", "call back false CALENDAR")
            // Reached only when the check or the request setup threw; the user was never asked.
            callback.invoke(false)
        }
    }

    /**
     * 文件读写权限
     */
    fun requestFilePermission(activity: AppCompatActivity, callback: (Boolean) -> Unit) {
        // Same flow as the calendar request, using the Activity overloads and the storage group.
        runCatching {
            val permissions = Permission.Group.STORAGE
            if (!AndPermission.hasPermissions(activity, permissions)) {
                AndPermission.with(activity).runtime().permission(permissions).onGranted(object : Action<List<String>> {
                    override fun onAction(data: List<String>?) {
                        callback(true)
                        TrendLog.i("Permission", "Granted STORAGE")
                    }
                }).onDenied(object : Action<List<String>> {
                    override fun onAction(data: List<String>?) {
                        callback(false)
                        TrendLog.i("Permission", "Denied  STORAGE")
                    }
                }).start()
            } else {
                TrendLog.i("Permission", "callback true")
                callback.invoke(true)
            }
        }.onFailure {
            TrendLog.i("Permission", "call back false")
            callback(false)
        }
    }

    /**
     * 先弹出说明弹窗，确认后再请求麦克风权限
     */
    fun requestMicPermission(activity: AppCompatActivity, callback: (Boolean) -> Unit) {
        runCatching {

            // The explanation dialog appears only when the microphone group is missing; a user who
            // already granted it never sees it.
            if (!AndPermission.hasPermissions(activity, Permission.Group.MICROPHONE)) {
                val privacyRecordFragment = BookingDialog()
                // The dialog hands back a Boolean. True starts the system request; false answers
                // false without ever showing the system prompt.
                privacyRecordFragment.setOnConfirm {
                    if (it) {
                        AndPermission.with(activity).runtime().permission(Permission.Group.MICROPHONE)
                            .onGranted(object : Action<List<String>> {
                                override fun onAction(data: List<String>?) {
                                    callback(true)
                                    TrendLog.i("Permission", "Granted  MIC")
                                }
                            }).onDenied(object : Action<List<String>> {
                                override fun onAction(data: List<String>?) {
                                    callback(false)
                                    TrendLog.i("Permission", "Denied  MIC")
                                }
                            }).start()
                    } else {
                        callback(false)
                    }
                }
                privacyRecordFragment.setTitle(activity.getString(R.string.mic_permission))
                privacyRecordFragment.setMessage(activity.getString(R.string.we_need_your_mic_permission))
                // showNow attaches the dialog synchronously with an empty tag. If the activity
                // state is already saved it throws, which the outer runCatching turns into a false
                // callback.
                privacyRecordFragment.showNow(activity.supportFragmentManager, "")
            } else {
                callback.invoke(true)
            }
        }.onFailure {
            callback(false)
        }
    }

    /**
     * 照片和图库权限
     */
    fun requestPicAndPicturePermission(activity: AppCompatActivity, callback: (Boolean) -> Unit) {
        runCatching {
            // If either group is missing, the check fails and both groups are requested together;
            // the callback receives a single Boolean for the pair.
            val permissions = arrayOf(Permission.Group.STORAGE, Permission.Group.CAMERA)
            if (!AndPermission.hasPermissions(activity, *permissions)) {
                // The two groups are passed as separate arguments taken from the array entries.
                AndPermission.with(activity).runtime().permission(permissions[0], permissions[1])
                    .onGranted(object : Action<List<String>> {
                        override fun onAction(data: List<String>?) {
                            callback(true)
                            TrendLog.i("Permission", "Granted STORAGE CAMERA")
                        }
                    }).onDenied(object : Action<List<String>> {
                        override fun onAction(data: List<String>?) {
                            callback(false)
                            TrendLog.i("Permission", "Denied  STORAGE CAMERA")
                        }
                    }).start()
            } else {
                TrendLog.i("Permission", "callback true")
                callback(true)
            }
        }.onFailure {
            TrendLog.i("Permission", "call back false")
            callback(false)
        }
    }

    /**
     * 弹起二次确认框获取音频录制权限
     */
    fun requestMicPermission(f: Fragment, delayTime: Long = 0L, callback: (Boolean) -> Unit) {
        // When the fragment is not added or is detached, nothing happens and the callback is never
        // invoked.
        if (f.isAdded && !f.isDetached) {
            if (!AndPermission.hasPermissions(f.requireActivity(), Permission.Group.MICROPHONE)) {
                // Runs on GlobalScope's default dispatcher so the optional wait does not block the
                // caller; for example, a delayTime of 500 waits half a second, while zero or a
                // negative value skips the wait.
                GlobalScope.launch {
                    if (delayTime > 0) {
                        delay(delayTime)
                    }
                    // Switches to the main thread, because the dialog and fragment transactions
                    // must be built and shown there.
                    GlobalScope.launch(Dispatchers.Main) {
                        val privacyRecordFragment = BookingDialog()
                        privacyRecordFragment.setOnConfirm {
                            if (it) {
                                runCatching {
                                    // The request uses the dialog's own host activity at
                                    // confirmation time. Any failure while building or starting it
                                    // answers false.
                                    AndPermission.with(privacyRecordFragment.activity)
                                        .runtime()
                                        .permission(Permission.Group.MICROPHONE)
                                        .onGranted(object : Action<List<String>> {
                                            override fun onAction(data: List<String>?) {
                                                callback(true)
                                                TrendLog.i("Permission", "Granted  MIC")
                                            }
                                        })
                                        .onDenied(object : Action<List<String>> {
                                            override fun onAction(data: List<String>?) {
                                                callback(false)
                                                TrendLog.i("Permission", "Denied  MIC")
                                            }
                                        })
                                        .start()
                                }.onFailure {
                                    callback(false)
                                }
                            } else {
                                callback(false)
                            }
                        }
                        // Text comes from the application instance, so loading it does not depend
                        // on the fragment still being attached after the delay.
                        privacyRecordFragment.setTitle(MainApplication.getInstance().getString(R.string.mic_permission))
                        privacyRecordFragment.setMessage(
                                MainApplication.getInstance().getString(
                                        R.string.mic_permission_desc
                                )
                        )
                        runCatching {
                            // Shown in the fragment's child manager. If the fragment detached
                            // during the delay, this throws and the caller receives false.
                            privacyRecordFragment.showNow(f.childFragmentManager, "")
                        }.onFailure {
                            callback(false)
                        }
                    }
                }
            } else {
                // Already held: calls back true synchronously, with no coroutine and no dialog.
                callback(true)
            }
        }
    }
}
