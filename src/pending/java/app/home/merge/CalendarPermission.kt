package app.home.merge

import android.os.Handler
import android.os.Looper
import android.util.Log
import app.dialog.BookingDialog
import com.umeng.R.string.app_name
import com.valtemex.melody.MainApplication
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.RoomsBean
import com.valtemex.melody.ui.adapter.home.merge.SUBTITLE_ADD_TO_CAL
import com.valtemex.melody.ui.adapter.home.merge.TITLE_ADD_TO_CAL
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.utils.permission.PermissionUtil

class CalendarPermission {
    inner class RoomClickListener : Function1<RoomsBean, Unit> {
        override fun invoke(room: RoomsBean) {
            // The body runs on the main thread after a 300 ms delay, so any dialog check and
            // display happen later than the click itself.
            Handler(Looper.getMainLooper()).postDelayed({
                // only one calendar dialog at a time
                if (calendarDialog != null) {
                    return@postDelayed
                }

                val content = room.topic ?: getString(R.string.w_zone)
                val desc = getString(R.string.apponitment_already_start, content)
                val desc2 = room.columnName ?: getString(R.string.w_zone)
                val title = getString(app_name)

                if (Companion.calendarAuthorized) {
                    try {
                        addToCalendar(desc, desc2, title, room)
                    } catch (e: Throwable) {
                        // Any failure while adding is logged and swallowed, so the click never
                        // throws from here.
                        TrendLog.e("cal", "add cal error because no permission")
                    }
                    return@postDelayed
                }

                // After a dialog has been shown once, a new one is offered only when
                // refuseInterval has passed since the last refusal.
                if (Companion.dialogShown) {
                    val deltaTime = System.currentTimeMillis() - Companion.lastRefuseTime
                    if (deltaTime < Companion.refuseInterval) {
                        return@postDelayed
                    }
                }

                val dialog = BookingDialog()
                dialog.setTitle(TITLE_ADD_TO_CAL)
                dialog.setMessage(SUBTITLE_ADD_TO_CAL)
                dialog.setCancelText(resources.getString(R.string.later))
                dialog.setConfirmText(resources.getString(R.string.add_imme))
                dialog.setOnConfirm {
                    if (it) {
                        PermissionUtil.requestCalendarPermission(dialog.requireActivity()) {
                            if (it) {
                                // 显示成功
                                if (addToCalendar(desc, desc2, title, room) == 0) {
                                    showToast(R.string.add_cal_success)
                                }
                            } else {
                                // 取消授权
                                Companion.calendarAuthorized = false
                                Companion.lastRefuseTime = System.currentTimeMillis()
                            }
                        }

                        // This is set as soon as the positive button is pressed, before the
                        // permission callback reports a result; a refusal resets it to false.
                        Companion.calendarAuthorized = true
                    } else {
                        Companion.calendarAuthorized = false
                        Companion.lastRefuseTime = System.currentTimeMillis()
                    }
                }
                dialog.showNow(childFragmentManager, "")
                // These are set right after showNow, so a second click within the same delay sees
                // calendarDialog and returns.
                Companion.dialogShown = true
                calendarDialog = dialog
            }, 300L)
        }

    }

    private fun loadCache() {
        try {
            val dao = MainApplication.getInstance().database.recommendDao()
            // A missing cache row is read as an empty JSON array, and a null category id as 0.
            val data = dao.getByCategory(category?.id ?: 0L) ?: "[]"
            val needToParseToMergeModels = MergeItemParser.parseMergeItems(data)
            // The adapter is touched only when the cache holds items; it is updated inside rv.post
            // so that the update runs after any pending layout pass.
            if (data != "[]" && needToParseToMergeModels.isNotEmpty()) {
                Log.i("TAG", "Cache data = ${needToParseToMergeModels.size}")
                rv.post {
                    adapter.setNewData(needToParseToMergeModels)
                    adapter.loadMoreEnd()
                }
            }
        } catch (e: Throwable) {
            // an unreadable cache is ignored
        }
    }
}
