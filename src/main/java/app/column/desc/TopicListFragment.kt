/*
 * Shows a paged list of column topics, fed by a ColumnViewModel shared with the parent fragment,
 * and keeps each row's playing flag in step with playback. The lateinit viewModel is assigned in
 * loadInitialData, so initView, loadMore and refresh depend on that having run first. initView
 * registers a listener with ColumnPlaybackController, and onDestroyView removes it. That listener
 * updates the matching rows and posts their redraw to the main thread. An event-bus observer also
 * clears the playing flag on other rows when outside music from the replay source is reported.
 */
package app.column.desc

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.api.ActivityConstants.ArgKeys2
import app.gift.ColumnViewModel
import app.list.BaseListFragment2
import app.playback.column.ColumnPlaybackController
import app.playback.column.PlayState
import app.replay.listener.OuterMusicEvent
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.ColumnTopicListBean
import com.valtemex.melody.api.restapi.model.RoomRecordBean
import com.valtemex.melody.ui.adapter.column.TopicListAdapter
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.liveeventbus.LiveEventBus
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.utils.DensityUtils

class TopicListFragment : BaseListFragment2<RoomRecordBean>() {
    /**
     * Cache of findView results keyed by view id, emptied in onDestroyView.
     */
    private var viewCache7: HashMap<Int, View?>? = null
    private var columnId: Long = -1
    /**
     * Zero means no search is pending, which is the default onFragmentCreated applies when the
     * argument is missing.
     */
    private var searchId: Long = -1
    private val tag: String = TopicListFragment::class.java.simpleName
    lateinit var viewModel: ColumnViewModel
    private var currentPlayIndex: Int = -1
    override fun loadInitialData() {
        // Scoping to the parent fragment makes this list share the parent's ViewModel; the cast
        // fails if there is no parent fragment.
        viewModel = ViewModelProvider(parentFragment as Fragment).get(ColumnViewModel::class.java)
        viewModel.topicListData()
            .observe(this, object : Observer<WrapResult<ColumnTopicListBean>> {
                override fun onChanged(t: WrapResult<ColumnTopicListBean>) {
                    // A successful result with a null list still loads an empty list, so hasNext
                    // is passed on.
                    if (t.isSuccess && t.result != null) {
                        loadSuccess(t.result!!.list ?: ArrayList<RoomRecordBean>(), t.result!!.hasNext)
                    } else {
                        onLoadFail()
                        showToast(
                            t.exception?.message ?: getString(R.string.net_error)
                        )
                    }
                }
            })
        // Subscribed only to keep this LiveData observed; emitted values are ignored.
        viewModel.operationResult().observe(this, NoopObserver())
    }

    // Observes without reacting to the emitted values.
    class NoopObserver<T> : Observer<T> {
        override fun onChanged(t: T) {
        }
    }

    override fun loadMore() {
        super.loadMore()
        // refresh = false asks for the next page instead of reloading from the start.
        viewModel.loadTopics(id = columnId, refresh = false)
    }

    override fun refresh() {
        super.refresh()
        // A pending search id is used only for the first refresh.
        if (searchId != 0L) {
            viewModel.loadTopicsFromSearch(id = columnId, refresh = true, searchId = searchId)
            searchId = 0
        } else {
            viewModel.loadTopics(id = columnId, refresh = true)
        }
    }

    override fun onFragmentCreated(bundle: Bundle?) {
        columnId = arguments?.getLong(ArgKeys2.columnIdKey, -1) ?: -1
        // With no search argument this becomes 0, so the first refresh takes the plain loadTopics
        // path.
        searchId = arguments?.getLong(ArgKeys2.searchIdKey, 0) ?: 0
        super.onFragmentCreated(bundle)
    }

    override fun initView() {
        super.initView()
        (findView(R.id.rv) as RecyclerView).setPadding(0, 0, 0, DensityUtils.dp(80))
        (findView(R.id.rv) as RecyclerView).clipToPadding = false
        (findView(R.id.rv) as RecyclerView).clipChildren = false
        (findView(R.id.rv) as RecyclerView).itemAnimator = null
        (adapter as? TopicListAdapter)?.mViewModel = viewModel
        // The controller keeps this listener, which holds the fragment, so it must be removed in
        // onDestroyView.
        ColumnPlaybackController.addListener(minibarUpdateListener)
        LiveEventBus.get().with("refresh_outside_music_list").observe(this, object : LiveEventBus.EventObserver<Any>() {
            override fun onChanged(t: Any?) {
                if (t is OuterMusicEvent) {
                    if (t.from() == ArgKeys2.replayFromKey) {
                        // Every row marked playing whose id differs from the event's bean is reset
                        // and redrawn, e.g. rows 1 and 4 playing with row 4 being the event's bean
                        // leaves only row 4 playing.
                        adapter.data.forEachIndexed { index, roomRecordBean ->
                            if (roomRecordBean.isPlaying && roomRecordBean.id != t.beanId()) {
                                roomRecordBean.isPlaying = false
                                adapter.notifyItemChanged(index)
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Adapter notifications go through this main-looper handler, so they run on the UI thread
     * whichever thread delivers the playback callback.
     */
    private val handler = Handler(Looper.getMainLooper())

    class BeanStatusListener(val fragment: TopicListFragment) :
        Function2<RoomRecordBean, PlayState, Unit> {
        // Every row whose id matches gets isPlaying true for PLAYING and false for any other
        // state.
        override fun invoke(bean: RoomRecordBean, status: PlayState) {
            fragment.adapter.data.forEachIndexed { index, roomRecordBean ->
                if (roomRecordBean.id == bean.id) {
                    roomRecordBean.isPlaying = status == PlayState.PLAYING
                    // The flag changes at once on the calling thread, while the redraw is queued
                    // for the main thread.
                    fragment.handler.post(NotifyItemRunnable(index, this, bean, status))
                }
            }
        }
    }

    class NotifyItemRunnable(
        private val position: Int,
        private val listener: BeanStatusListener,
        private val bean: RoomRecordBean,
        private val status: PlayState
    ) : Runnable {
        override fun run() {
            // Redraws the row at the index captured when the runnable was posted.
            listener.fragment.adapter.notifyItemChanged(position)
        }
    }

    /**
     * Built once with the fragment, so the same instance is both added and removed.
     */
    private val minibarUpdateListener = BeanStatusListener(this)

    override fun createAdapter(): BaseQuickAdapter<RoomRecordBean, BaseQuickViewHolder> {
        return TopicListAdapter(requireActivity())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        ColumnPlaybackController.removeListener(minibarUpdateListener)
        clearViewCache()
    }


    override fun getPageName(): String {
        return "TopicListFragment"
    }

    override fun clearViewCache() {
        viewCache7?.clear()
    }

    /**
     * Looks each id up once and caches it; when the fragment has no view, nothing is cached and
     * null is returned.
     */
    override fun findView(id: Int): View? {
        if (viewCache7 == null) {
            viewCache7 = HashMap()
        }
        var view: View? = viewCache7!!.get(id)
        if (view == null) {
            view = getView()
            if (view != null) {
                view = view.findViewById(id)
                viewCache7!!.put(id, view)
            }
        }
        return view
    }
}
