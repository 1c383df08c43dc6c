package app.home.merge

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.calendar.util.CalendarEvent
import app.calendar.util.CalendarUtils
import app.dialog.BookingDialog
import app.home.dynamic.ICategory
import app.home.viewmodel.HomeViewModel
import app.list.BaseListFragment2
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.umeng.R.string.app_name
import com.valtemex.melody.MainApplication
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.HomeCategoryListBean
import com.valtemex.melody.api.restapi.model.HomeListBean
import com.valtemex.melody.api.restapi.model.RoomsBean
import com.valtemex.melody.ui.adapter.home.merge.MAX_SPAN_COUNT
import com.valtemex.melody.ui.adapter.home.merge.MergeAdapter
import com.valtemex.melody.ui.adapter.home.merge.MergeChat
import com.valtemex.melody.ui.adapter.home.merge.MergeRecommend
import com.valtemex.melody.ui.adapter.home.merge.MergeSmallRecommend
import com.valtemex.melody.ui.adapter.home.merge.SUBTITLE_ADD_TO_CAL
import com.valtemex.melody.ui.adapter.home.merge.TITLE_ADD_TO_CAL
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.KVPrefs
import com.valtemex.melody.utils.db.home.RecommendDataBean
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.utils.permission.PermissionUtil
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity
import kotlinx.android.synthetic.main.fragment_base_list.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Whether booked rooms may go into the calendar, and when the prompt was last refused. Every page
 * that offers to add a booked room to the calendar shares it, and it is kept across launches.
 */
object CalendarPermission {
    private const val KEY_AUTHORIZED = "key_calendar_authorized"
    private const val KEY_DIALOG_SHOWN = "key_calendar_dialog_shown"
    private const val KEY_LAST_REFUSE_TIME = "key_calendar_last_refuse_time"

    /**
     * After a refusal the prompt is offered again only once this many milliseconds (a week) have
     * passed.
     */
    const val refuseInterval = 7 * 24 * 60 * 60 * 1000L

    var calendarAuthorized: Boolean
        get() = KVPrefs.getBoolean(KEY_AUTHORIZED, false)
        set(value) = KVPrefs.putBoolean(KEY_AUTHORIZED, value)

    var dialogShown: Boolean
        get() = KVPrefs.getBoolean(KEY_DIALOG_SHOWN, false)
        set(value) = KVPrefs.putBoolean(KEY_DIALOG_SHOWN, value)

    var lastRefuseTime: Long
        get() = KVPrefs.getLong(KEY_LAST_REFUSE_TIME, 0L)
        set(value) = KVPrefs.putLong(KEY_LAST_REFUSE_TIME, value)
}

/**
 * One tab of the recommend page: the merged list of rooms and podcasts of its category, shown
 * from the cache first and loaded when the tab is first selected.
 */
class RecommendedRoomsFragment : BaseListFragment2<MultiItemEntity>(), ICategory {
    inner class RoomClickListener : Function1<RoomsBean, Unit> {
        override fun invoke(room: RoomsBean) {
            // The body runs on the main thread after a 300 ms delay, so any dialog check and
            // display happen later than the click itself.
            Handler(Looper.getMainLooper()).postDelayed({
                if (!isAdded) {
                    return@postDelayed
                }
                // only one calendar dialog at a time
                if (calendarDialog?.isAdded == true) {
                    return@postDelayed
                }

                val content = room.topic ?: getString(R.string.w_zone)
                val desc = getString(R.string.apponitment_already_start, content)
                val desc2 = room.columnName ?: getString(R.string.w_zone)
                val title = getString(app_name)

                if (CalendarPermission.calendarAuthorized) {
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
                if (CalendarPermission.dialogShown) {
                    val deltaTime = System.currentTimeMillis() - CalendarPermission.lastRefuseTime
                    if (deltaTime < CalendarPermission.refuseInterval) {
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
                                CalendarPermission.calendarAuthorized = false
                                CalendarPermission.lastRefuseTime = System.currentTimeMillis()
                            }
                        }

                        // This is set as soon as the positive button is pressed, before the
                        // permission callback reports a result; a refusal resets it to false.
                        CalendarPermission.calendarAuthorized = true
                    } else {
                        CalendarPermission.calendarAuthorized = false
                        CalendarPermission.lastRefuseTime = System.currentTimeMillis()
                    }
                }
                dialog.showNow(childFragmentManager, "")
                // These are set right after showNow, so a second click within the same delay sees
                // calendarDialog and returns.
                CalendarPermission.dialogShown = true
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

    private var category: HomeCategoryListBean.TabsBean? = null

    /**
     * The calendar prompt shown from this page, if any.
     */
    private var calendarDialog: BookingDialog? = null

    private var homeViewModel: HomeViewModel? = null

    /**
     * Cursor of the next page as the server gave it; null asks for the first page.
     */
    private var nextPageInfo: String? = null

    private var isPageSelected = false
    private var hasLoaded = false

    private val gson = Gson()

    override var spanCount = MAX_SPAN_COUNT

    fun setCategory(category: HomeCategoryListBean.TabsBean?) {
        this.category = category
    }

    override fun getPageName(): String = "RecommendedRoomsFragment"

    override fun createAdapter(): BaseQuickAdapter<MultiItemEntity, BaseQuickViewHolder> {
        return MergeAdapter(requireContext())
    }

    // The recommend tab's own pull-to-refresh reloads the page, so the list has none.
    override fun hasRefresh(): Boolean = false

    // The first page is asked for when the tab is selected, not on creation.
    override fun shouldRefreshOnCreate(): Boolean = false

    override fun loadInitialData() {
        homeViewModel = ViewModelProvider(this)[HomeViewModel::class.java]
        homeViewModel?.homeObserver?.observe(this, Observer<HomeListBean?> {
            // null means the request threw
            if (it == null) {
                onLoadFail()
                return@Observer
            }
            if (isRefresh) {
                saveCache(it.list)
            }
            nextPageInfo = it.nextPageInfo
            loadSuccess(it.list, !it.nextPageInfo.isNullOrEmpty())
        })
        loadCache()
    }

    override fun initView() {
        super.initView()
        // Selected before its view existed: load now.
        loadIfNeeded()
    }

    override fun refresh() {
        super.refresh()
        nextPageInfo = null
        homeViewModel?.loadRecommendAndUpcoming(null, category?.id ?: 0L)
    }

    override fun loadMore() {
        super.loadMore()
        homeViewModel?.loadRecommendAndUpcoming(nextPageInfo, category?.id ?: 0L)
    }

    override fun setTabSelected(selected: Boolean) {
        isPageSelected = selected
        loadIfNeeded()
    }

    private fun loadIfNeeded() {
        if (isPageSelected && !hasLoaded && homeViewModel != null && view != null) {
            hasLoaded = true
            refresh()
        }
    }

    /**
     * Adds the room to the calendar, starting five minutes after its begin time; 0 means the event
     * was added.
     */
    private fun addToCalendar(title: String, description: String, location: String, room: RoomsBean): Int {
        val event = CalendarEvent(title, description, location, room.beginTime + 5 * 60 * 1000, 0, 0)
        return CalendarUtils.insertEvent(requireActivity() as BaseActivity, event)
    }

    /**
     * Keeps the rooms of the first page as loadCache reads them: recommend entries under "room",
     * the other room kinds under "data". Podcasts are not cached.
     */
    private fun saveCache(list: List<MultiItemEntity>) {
        val array = JsonArray()
        list.forEach { item ->
            val entry = when (item) {
                is MergeRecommend -> JsonObject().apply { add("room", gson.toJsonTree(item.data)) }
                is MergeChat -> JsonObject().apply { add("data", gson.toJsonTree(item.data)) }
                is MergeSmallRecommend -> JsonObject().apply { add("data", gson.toJsonTree(item.data)) }
                else -> null
            }
            entry?.let {
                it.addProperty("type", item.type)
                array.add(it)
            }
        }
        val categoryId = category?.id ?: 0L
        GlobalScope.launch(Dispatchers.IO) {
            runCatching {
                MainApplication.getInstance().database.recommendDao()
                    .insert(RecommendDataBean(categoryId, array.toString()))
            }
        }
    }
}
