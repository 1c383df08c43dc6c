package app.dorvotor.player

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.album.viewmodel.AlbumViewModel
import app.api.ActivityConstants
import app.emoji.panel.GifGridFragment
import app.list.BaseFragment2
import app.melody.ui.room.barrage.model.BarrageComment
import app.playback.column.ColumnPlaybackController
import app.playback.column.PlayState
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.api.restapi.model.PodcastBean
import com.valtemex.melody.api.restapi.model.RoomRecordBean
import com.valtemex.melody.ui.replay.danmaku.BarrageContent
import com.valtemex.melody.utils.KeyboardUtils
import com.valtemex.melody.utils.TimeUtils
import com.valtemex.melody.utils.extension.loadAvatar
import com.valtemex.melody.utils.extension.loadImage
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import kotlinx.coroutines.launch
import viewmodel.detail.requests.CommentViewModel
import viewmodel.detail.requests.SendBarrageMsgRequest
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.internal.Ref

/**
 * 播客播放页
 *
 * Plays a podcast of the play list (ColumnPlaybackController, set by the router) with its
 * barrages: all barrages of the podcast are loaded page by page into [barrageCacheList] on the
 * barrage thread ([BarrageResultObserver]); every second of playback [BarrageSyncTask] takes the
 * ones whose time has come and the list shows them. A barrage sent here (text or a GIF) goes to the
 * podcast at the time it is sent. The podcast's album can be subscribed from the page.
 */
class DorvoTorPlayerFragment : BaseFragment2(), RecommendGifHost {

    companion object {
        private const val TAG = "DorvoTorPlayerFragment"
        private const val TAG_GIF_PANEL = "gif_panel"

        /** Barrages kept in the list; older ones leave it. */
        private const val MAX_SHOWN_BARRAGES = 200

        /** Role of the sender in a barrage: 0 host, 1 guest, 2 audience. */
        private const val ROLE_AUDIENCE = 2
    }

    /**
     * The podcast's barrages loaded so far, in the order of their time (seconds into the podcast).
     * Filled and read on the barrage thread.
     */
    val barrageCacheList: MutableList<BarrageComment> = CopyOnWriteArrayList()

    /** Index in barrageCacheList of the last barrage shown, -1 before the first. */
    @Volatile
    var currentBarrageIndex = -1

    /** Time of the last barrage shown, -1 before the first. */
    @Volatile
    var currentBarrageTime = -1L

    /** The main thread's handler: the barrage list is updated on it. */
    val handler = Handler(Looper.getMainLooper())

    private var barrageThread: HandlerThread? = null

    /** The barrage thread's handler; it stays after the thread quit, when posts are dropped. */
    private var barrageHandler: Handler? = null

    var commentViewModel: CommentViewModel? = null
        private set

    private lateinit var albumViewModel: AlbumViewModel

    /** The podcast whose barrages are loaded and sent to (its id). */
    var barrageSourceId = 0L
        private set

    /** Position of the podcast shown in the play list. */
    private var position = 0

    /** Detail of the podcast shown, once loaded. */
    private var podcast: PodcastBean? = null

    /** Position (seconds) of the last playback second the barrages were synced to. */
    @Volatile
    private var lastSyncTime = -1L

    private var seeking = false

    private lateinit var barrageAdapter: BarrageAdapter

    // The controller calls its listeners on the timer's thread: the barrages are synced on the
    // barrage thread and the views updated on the main thread.
    private val progressListener: (RoomRecordBean) -> Unit = { record ->
        handler.post { updateProgressViews(record) }
        if (record.id == barrageSourceId) {
            syncBarrages(record.currentPlayingTime)
        }
    }

    private val stateListener: (RoomRecordBean, PlayState) -> Unit = { record, state ->
        handler.post { onPlayStateChanged(record, state) }
    }

    override fun getLayoutId(): Int = R.layout.fragment_dorvotor_player

    override fun getPageName(): String = TAG

    override fun onFragmentCreated(savedInstanceState: Bundle?) {
        super.onFragmentCreated(savedInstanceState)
        val args = arguments
        position = args?.getInt(ActivityConstants.keyPosition, 0) ?: 0
        mainColor = args?.getInt(ActivityConstants.keyMode, 0) ?: 0

        barrageThread = HandlerThread("barrage").also {
            it.start()
            barrageHandler = Handler(it.looper)
        }
        val viewModel = ViewModelProvider(this).get(CommentViewModel::class.java)
        commentViewModel = viewModel
        albumViewModel = ViewModelProvider(this).get(AlbumViewModel::class.java)
        viewModel.barrageLiveData.observe(viewLifecycleOwner, BarrageResultObserver(this))
        observeAlbum()
        initViews()

        if (ColumnPlaybackController.player.playList.getOrNull(position) == null) {
            showToast(R.string.podcast_not_found)
            activity?.finish()
            return
        }
        ColumnPlaybackController.listeners.add(progressListener)
        ColumnPlaybackController.addListener(stateListener)
        playAt(position)
    }

    private fun observeAlbum() {
        albumViewModel.podcastDetailObserver.observe(viewLifecycleOwner) { result ->
            val bean = result.result
            if (result.isSuccess && bean != null && bean.id == barrageSourceId) {
                showPodcast(bean)
            }
        }
        albumViewModel.subscribeAlbumObserver.observe(viewLifecycleOwner) { result ->
            if (result.isSuccess) {
                updateSubscribe(true)
            } else {
                showToast(result.exception?.message ?: getString(R.string.net_error))
            }
        }
        albumViewModel.unsubscribeAlbumObserver.observe(viewLifecycleOwner) { result ->
            if (result.isSuccess) {
                updateSubscribe(false)
            } else {
                showToast(result.exception?.message ?: getString(R.string.net_error))
            }
        }
    }

    private fun initViews() {
        val root = requireView()
        barrageAdapter = BarrageAdapter(requireContext())
        root.findViewById<RecyclerView>(R.id.rv_barrage).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = barrageAdapter
        }
        root.findViewById<ImageView>(R.id.iv_play).setOnSingleClickListener {
            ColumnPlaybackController.togglePlay()
        }
        root.findViewById<TextView>(R.id.tv_prev).setOnSingleClickListener {
            playAt(position - 1)
        }
        root.findViewById<TextView>(R.id.tv_next).setOnSingleClickListener {
            playAt(position + 1)
        }
        root.findViewById<SeekBar>(R.id.sb_progress).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (!fromUser) return
                val record = currentRecord() ?: return
                root.findViewById<TextView>(R.id.tv_current_time).text =
                    TimeUtils.getDifferTime(record.timeLen * progress / 100 * 1000)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                seeking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                seeking = false
                ColumnPlaybackController.setProgress(seekBar.progress)
            }
        })
        root.findViewById<TextView>(R.id.tv_subscribe).setOnSingleClickListener {
            val bean = podcast ?: return@setOnSingleClickListener
            if (bean.subscribed) {
                albumViewModel.unsubscribeAlbum(bean.albumId)
            } else {
                albumViewModel.subscribeAlbumById(bean.albumId)
            }
        }
        val input = root.findViewById<EditText>(R.id.et_barrage)
        root.findViewById<TextView>(R.id.tv_send).setOnSingleClickListener {
            sendTypedBarrage()
        }
        input.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                sendTypedBarrage()
                true
            } else {
                false
            }
        }
        root.findViewById<TextView>(R.id.tv_gif).setOnSingleClickListener {
            toggleGifPanel()
        }
    }

    // ------------------------------------------------------------------ player

    /**
     * Plays the podcast at index of the play list and loads its detail and barrages. Opening the
     * podcast that plays already (e.g. from the mini bar) goes on with it.
     */
    private fun playAt(index: Int) {
        val record = ColumnPlaybackController.player.playList.getOrNull(index) ?: return
        position = index
        val playingAlready = record.id == ColumnPlaybackController.currentBean?.id &&
                (ColumnPlaybackController.state == PlayState.PLAYING || ColumnPlaybackController.state == PlayState.PAUSE)
        ColumnPlaybackController.play(index)
        showRecord(record)
        if (!playingAlready) {
            albumViewModel.updatePodcastPlayNum(record.id)
        }
        if (record.id != barrageSourceId) {
            barrageSourceId = record.id
            podcast = null
            view?.findViewById<TextView>(R.id.tv_subscribe)?.visibility = View.GONE
            albumViewModel.getPodcastDetail(record.id)
            reloadBarrages()
        }
    }

    private fun currentRecord(): RoomRecordBean? = ColumnPlaybackController.player.playList.getOrNull(position)

    private fun showRecord(record: RoomRecordBean) {
        val root = view ?: return
        root.findViewById<TextView>(R.id.tv_title).text = record.title ?: ""
        root.findViewById<ImageView>(R.id.iv_cover).loadImage(record.avatar)
        root.findViewById<TextView>(R.id.tv_total_time).text = TimeUtils.getDifferTime(record.timeLen * 1000)
        val size = ColumnPlaybackController.player.playList.size
        root.findViewById<TextView>(R.id.tv_prev).visibility = if (position > 0) View.VISIBLE else View.INVISIBLE
        root.findViewById<TextView>(R.id.tv_next).visibility = if (position < size - 1) View.VISIBLE else View.INVISIBLE
        updateProgressViews(record)
        onPlayStateChanged(record, ColumnPlaybackController.state)
    }

    private fun showPodcast(bean: PodcastBean) {
        podcast = bean
        val root = view ?: return
        root.findViewById<TextView>(R.id.tv_album_name).text = bean.albumName ?: ""
        root.findViewById<TextView>(R.id.tv_subscribe).visibility = if (bean.subscribable) View.VISIBLE else View.GONE
        updateSubscribe(bean.subscribed)
    }

    private fun updateSubscribe(subscribed: Boolean) {
        podcast?.subscribed = subscribed
        val subscribe = view?.findViewById<TextView>(R.id.tv_subscribe) ?: return
        subscribe.text = getString(if (subscribed) R.string.subscribed else R.string.subscribe)
        subscribe.isSelected = subscribed
    }

    private fun updateProgressViews(record: RoomRecordBean) {
        val root = view ?: return
        if (record.id != currentRecord()?.id) return
        root.findViewById<TextView>(R.id.tv_current_time).text = TimeUtils.getDifferTime(record.currentPlayingTime * 1000)
        if (!seeking) {
            val percent = if (record.timeLen > 0) (record.currentPlayingTime * 100 / record.timeLen).toInt() else 0
            root.findViewById<SeekBar>(R.id.sb_progress).progress = percent.coerceIn(0, 100)
        }
    }

    private fun onPlayStateChanged(record: RoomRecordBean, state: PlayState) {
        val root = view ?: return
        if (record.id != currentRecord()?.id) return
        root.findViewById<ImageView>(R.id.iv_play).setImageResource(
            if (state == PlayState.PLAYING) R.mipmap.icon_dorvotor_pause else R.mipmap.icon_dorvotor_play
        )
        if (state == PlayState.FINISH) {
            root.findViewById<SeekBar>(R.id.sb_progress).progress = 100
            root.findViewById<TextView>(R.id.tv_current_time).text = TimeUtils.getDifferTime(record.timeLen * 1000)
        }
    }

    // ------------------------------------------------------------------ barrages

    fun findHandler(): Handler? = barrageHandler

    fun requireHandler(): Handler =
        barrageHandler ?: throw IllegalStateException("Fragment $this has no barrage thread")

    /**
     * Drops the barrages of the podcast before and loads those of barrageSourceId from its first.
     */
    private fun reloadBarrages() {
        barrageAdapter.setNewData(mutableListOf())
        lastSyncTime = -1L
        val sourceId = barrageSourceId
        findHandler()?.post {
            barrageCacheList.clear()
            currentBarrageIndex = -1
            currentBarrageTime = -1L
            handler.post {
                commentViewModel?.loadBarrages(roomId = sourceId, currentCursor = 0L)
            }
        }
    }

    /**
     * Shows the barrages due at time (seconds into the podcast). A jump of the position (the
     * progress bar was moved) starts the barrages over from there, without those before it.
     */
    private fun syncBarrages(time: Long) {
        val barrageHandler = findHandler() ?: return
        val last = lastSyncTime
        lastSyncTime = time
        if (last >= 0 && (time < last || time - last > 2)) {
            barrageHandler.post {
                val index = barrageCacheList.indexOfLast { it.relativeSendTime < time }
                currentBarrageIndex = index
                currentBarrageTime = if (index >= 0) barrageCacheList[index].relativeSendTime else -1L
                handler.post { barrageAdapter.setNewData(mutableListOf()) }
            }
        }
        barrageHandler.post(BarrageSyncTask(this, time))
    }

    /**
     * The last barrage shown moved to ref's index; its time is where the next sync goes on from.
     */
    fun onBarrageIndexChanged(ref: Ref.IntRef) {
        barrageCacheList.getOrNull(ref.element)?.let {
            currentBarrageTime = it.relativeSendTime
        }
    }

    /**
     * Every page of the podcast's barrages is in the cache.
     */
    fun onBarrageLoadComplete() {
        TrendLog.i(TAG, "barrages of $barrageSourceId loaded: ${barrageCacheList.size}")
    }

    /**
     * Adds barrages at the end of the list, which keeps the newest MAX_SHOWN_BARRAGES. resetHistory
     * brings the list back to the newest barrage even when the user scrolled up to older ones.
     */
    fun appendBarrages(barrageList: List<BarrageComment>, resetHistory: Boolean) {
        val list = view?.findViewById<RecyclerView>(R.id.rv_barrage) ?: return
        barrageAdapter.addData(barrageList)
        val overflow = barrageAdapter.data.size - MAX_SHOWN_BARRAGES
        if (overflow > 0) {
            barrageAdapter.data.subList(0, overflow).clear()
            barrageAdapter.notifyDataSetChanged()
        }
        if (resetHistory && barrageAdapter.itemCount > 0) {
            list.scrollToPosition(barrageAdapter.itemCount - 1)
        }
    }

    private fun sendTypedBarrage() {
        val input = view?.findViewById<EditText>(R.id.et_barrage) ?: return
        val text = input.text?.toString()?.trim() ?: ""
        if (text.isEmpty()) return
        sendBarrage(text, null)
    }

    /**
     * Sends a barrage (text, or a GIF as image) to the podcast at the position it plays at; once the
     * server took it, it shows in the list at once.
     */
    private fun sendBarrage(text: String, image: String?) {
        val record = currentRecord() ?: return
        val user = AccountManager.currentUserInfo
        val content = BarrageContent(text, image, ROLE_AUDIENCE, user.gender, user.newUser, user.avatar, user.nickname, user.userId)
        val sourceId = barrageSourceId
        val receiverId = podcast?.owner?.userId ?: 0L
        val sendTime = record.currentPlayingTime
        lifecycleScope.launch {
            val result = SendBarrageMsgRequest(content.toJsonString(), sourceId, receiverId, 0)()
            if (!isAdded) return@launch
            if (result.isSuccess) {
                view?.findViewById<EditText>(R.id.et_barrage)?.let {
                    it.setText("")
                    KeyboardUtils.hideKeyBoard(requireContext(), it)
                }
                hideGifPanel()
                val mine = BarrageComment().apply {
                    userId = content.userId
                    userName = content.userName
                    avatar = content.avatar
                    role = content.role
                    gender = content.gender
                    newUser = content.newUser
                    this.content = content.txt
                    this.image = content.image
                    relativeSendTime = sendTime
                }
                appendBarrages(listOf(mine), true)
            } else {
                showToast(result.exception?.message ?: getString(R.string.net_error))
            }
        }
    }

    /**
     * The GIF panel below the input: a tapped GIF is sent as a barrage at once.
     */
    private fun toggleGifPanel() {
        if (childFragmentManager.findFragmentByTag(TAG_GIF_PANEL) != null) {
            hideGifPanel()
            return
        }
        view?.findViewById<EditText>(R.id.et_barrage)?.let {
            KeyboardUtils.hideKeyBoard(requireContext(), it)
        }
        val panel = GifGridFragment()
        panel.onItemLayoutClick = { url -> sendBarrage("", url) }
        childFragmentManager.beginTransaction()
            .replace(R.id.fl_gif_panel, panel, TAG_GIF_PANEL)
            .commitNow()
        view?.findViewById<FrameLayout>(R.id.fl_gif_panel)?.visibility = View.VISIBLE
    }

    private fun hideGifPanel() {
        view?.findViewById<FrameLayout>(R.id.fl_gif_panel)?.visibility = View.GONE
        val panel = childFragmentManager.findFragmentByTag(TAG_GIF_PANEL) ?: return
        if (!childFragmentManager.isStateSaved) {
            childFragmentManager.beginTransaction().remove(panel).commit()
        }
    }

    /**
     * Back closes the GIF panel first; true when it was handled here.
     */
    fun handleBackPress(): Boolean {
        if (childFragmentManager.findFragmentByTag(TAG_GIF_PANEL) != null) {
            hideGifPanel()
            return true
        }
        return false
    }

    /**
     * The GIF group the GIF panel shows: podcasts have no group of their own, so it is the default
     * group (0).
     */
    override fun gifGroupId(): Long = 0L

    override fun onDestroyView() {
        ColumnPlaybackController.listeners.remove(progressListener)
        ColumnPlaybackController.removeListener(stateListener)
        handler.removeCallbacksAndMessages(null)
        barrageThread?.quitSafely()
        barrageThread = null
        super.onDestroyView()
    }

    /**
     * One barrage: the sender's avatar and name, its text and its GIF.
     */
    class BarrageAdapter(context: Context) :
        BaseQuickAdapter<BarrageComment, BaseQuickViewHolder>(context, R.layout.item_barrage) {

        override fun convert(helper: BaseQuickViewHolder?, item: BarrageComment?) {
            if (helper == null || item == null) return
            helper.setText(R.id.tv_barrage_name, item.userName ?: "")
            helper.setText(R.id.tv_barrage_content, item.content ?: "")
            helper.getView<ImageView>(R.id.iv_barrage_avatar).loadAvatar(item.avatar)
            val image = helper.getView<ImageView>(R.id.iv_barrage_image)
            if (item.image.isNullOrEmpty()) {
                image.visibility = View.GONE
            } else {
                image.visibility = View.VISIBLE
                image.loadImage(item.image)
            }
        }
    }
}
