/*
 * Lists the replays of one category page by page and opens the player when one is tapped.
 * loadInitialData reads the category id and name from the arguments, creates the HomeViewModel and
 * observes its audio-list results. refresh and loadMore each ask that view model for the page at
 * pageIndex, and the answer comes back through the observer to handleSuccess or onLoadFail. A tap
 * first sends a tracking event and then opens the player.
 */
package app.common.core.ui.home

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.api.ActivityConstants
import app.home.viewmodel.HomeViewModel
import app.list.BaseListFragment2
import app.replay.ReplayAdapter
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.AudioListBean
import com.valtemex.melody.api.restapi.model.AudiosBean
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.utils.tracking.TrackingEvent
import com.valtemex.melody.utils.tracking.TrackingHelper
import com.valtemex.melody.utils.tracking.TrackingKey
import com.valtemex.melody.utils.tracking.TrackingSource
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

/**
 * 回放列表：一个分类（tab）下的回放，按页加载，点击进入回放播放页。
 * The tab id comes from the argument [ActivityConstants.ArgKeys2.categoryIdKey].
 */
open class MusicListFragment : BaseListFragment2<AudiosBean>() {

    /**
     * Set in loadInitialData. Until then the ?. calls in refresh and loadMore request nothing.
     */
    var homeViewModel: HomeViewModel? = null

    /** Id of the replay category listed here. */
    var tabId: Long = 0L

    /** Name of the category, reported with the clicks. */
    var tabName: String = ""

    override fun getPageName(): String = "MusicListFragment"

    override fun loadInitialData() {
        arguments?.let {
            // When an argument is missing, the current field value stays, so a tabId or tabName
            // set beforehand is kept.
            tabId = it.getLong(ActivityConstants.ArgKeys2.categoryIdKey, tabId)
            tabName = it.getString(ActivityConstants.ArgKeys2.categoryNameKey, tabName) ?: tabName
        }
        homeViewModel = ViewModelProvider(this)[HomeViewModel::class.java]
        // One observer, tied to this fragment's lifecycle, receives the results of both refresh
        // and loadMore.
        homeViewModel?.audioListHomeObserver?.observe(this, Observer<WrapResult<AudioListBean>> {
            // A successful result with a null body is handled as a failure. Null audios become an
            // empty list, and a null pageNo becomes 0.
            if (it.isSuccess && it.result != null) {
                // The server's page number, when given, decides the next page.
                handleSuccess(it.result!!.audios ?: listOf(), it.result!!.hasNext, it.result!!.pageNo ?: 0)
            } else {
                showToast(it.exception?.message ?: getString(R.string.net_error))
                onLoadFail()
            }
        })
    }

    override fun createAdapter(): BaseQuickAdapter<AudiosBean, BaseQuickViewHolder> {
        return ReplayAdapter(requireContext()).apply {
            setOnItemClickListener { _, _, position ->
                val bean = data.getOrNull(position) ?: return@setOnItemClickListener
                trackReplayClick(bean)
                // The player gets the whole loaded list, opened at the tapped replay.
                Routers.toMusicListenerPage(
                    requireContext(),
                    data.map { it.toRoomRecordBean() },
                    position,
                    bean.roomId,
                    bean.getMainColor(),
                    ActivityConstants.ArgKeys2.replayFromKey,
                    TrackingSource.HOME_PAGE,
                    tabName
                )
            }
        }
    }

    override fun refresh() {
        super.refresh()
        // pageIndex is read after the base call, so any change that call makes to it applies to
        // this request.
        homeViewModel?.loadAudioList(tabId, pageIndex)
    }

    override fun loadMore() {
        super.loadMore()
        homeViewModel?.loadAudioList(tabId, pageIndex)
    }

    private fun trackReplayClick(bean: AudiosBean) {
        TrackingHelper.event(TrackingEvent.CLICK_REPLAYS_CARD_INHOME)
            .addParams(TrackingKey.TOPIC, bean.title)
            .addParams(TrackingKey.HOST, bean.ownerNickname)
            .addParams(TrackingKey.TAB, tabName)
            .track()
    }
}
