/*
 * Shows one category's gifts in a four-column grid and tracks which gift is selected.
 * loadInitialData registers the list observer, then draws any list cached as JSON under a
 * per-category key. A network fetch is started by applySelection or refresh. On success the result
 * is cached again, but the grid is redrawn only when its gift ids differ from the cached ones.
 * Selection changes go to the host through onGiftSelect and checkBtnClickable, while send and
 * detail events go to the parent DetailGiftChooseDialog.
 */
package app.dialog.gift

import android.annotation.SuppressLint
import android.util.Log
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ActivityConstants.ArgKeys2
import app.detail.post.GiftChooseAdapter
import app.gift.GiftViewModel
import app.list.BaseListFragment2
import com.google.gson.Gson
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.gift.GiftResult
import com.valtemex.melody.im.gift.GiftStore
import com.valtemex.melody.im.gift.model.GiftChooseModel
import com.valtemex.melody.utils.KVPrefs
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.utils.DensityUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GiftChooseFragment : BaseListFragment2<GiftChooseModel>() {


    /**
     * Gift to preselect, read from the arguments in initView. Null or a value of zero or less
     * means the first gift is selected. showGifts uses it once and then sets it back to 0.
     */
    private var chosenGiftId: Long? = null
    /**
     * Index of the preselected gift, set by showGifts. The scroll posted in handleGiftResult reads
     * it and then resets it to 0.
     */
    private var chosenGiftPos: Int? = null
    var giftResult: GiftResult? = null
    var categoryId = 0
    /**
     * Result parsed from this category's cache, kept so the observer can compare a fresh result
     * against its gift ids.
     */
    var olderGiftResult: GiftResult? = null
    /**
     * Set by any item click. While it is false, applySelection fetches the list again even when
     * data are already shown.
     */
    var hasRefreshed = false //是否刷新过

    var isSelected = false
    var onGiftSelect: (GiftChooseModel) -> Unit = IgnoreGiftSelect
    /**
     * The setter passes each new time to the adapter, which creates giftAdapter through
     * requireContext if it does not exist yet.
     */
    var lastSendFreeGiftTime: Long = System.currentTimeMillis()
        set(value) {
            field = value
            giftAdapter.setTime(value)
        }

    private var giftViewModel = GiftViewModel()

    var checkBtnClickable: () -> Unit = NoOpAction
    /**
     * Computed from the arguments on first access and kept after that.
     */
    private val enterTime by lazy {
        arguments?.getLong("KEY_ENTER_TIME", 0L) ?: -0L
    }


    /**
     * Do-nothing defaults, so the callbacks can be invoked before the host assigns them.
     */
    private object NoOpAction : () -> Unit {
        override fun invoke() {}
    }

    private object IgnoreGiftSelect : (GiftChooseModel) -> Unit {
        override fun invoke(p1: GiftChooseModel) {}
    }


    /**
     * Created lazily because it needs a context. createAdapter returns this same instance.
     */
    private val giftAdapter by lazy {
        GiftChooseAdapter(requireContext())
    }


    @SuppressLint("NotifyDataSetChanged")
    private fun observeGiftState() {
        giftViewModel.giftListObserver.observeState(this) {
            onSuccess {
                // The cache is rewritten on every success, even when the grid is not redrawn,
                // under the key prefix plus the category id.
                KVPrefs.putString(
                    "KEY_GIFT_LIST_BY_CATEGORY" + categoryId,
                    Gson().toJson(it)
                )
                // 新列表与缓存的礼物一致时不重新展示
                val oldIds = olderGiftResult?.gifts?.map { gift -> gift.id } ?: emptyList()
                val newIds = it.gifts?.map { gift -> gift.id } ?: emptyList()
                // Redraws only when the count differs or a new id is missing from the old list.
                // For example, old [1,2,3] and new [3,1,2] is skipped, while old [1,2] and new
                // [1,4] is redrawn.
                if (oldIds.size != newIds.size || !oldIds.containsAll(newIds)) {
                    handleGiftResult(it)
                }

            }
            onError {
                showToast(it?.message ?: getString(R.string.net_error))
            }
        }
    }

    private fun showGifts(gifts: List<GiftChooseModel>) {
        // 选中第一个礼物（沿用之前的选中礼物）
        if ((chosenGiftId ?: 0L) <= 0) {
            // 之前没有选择过礼物，默认选中第一个
            gifts.getOrNull(0)?.apply {
                this.selected = true
            }
        } else {
            // 之前选中过礼物，默认选中该礼物
            var selectedIndex = 0
            // Every match overwrites the index, so the last match wins. With no match, index 0 is
            // selected.
            gifts.forEachIndexed { index, it ->
                if (it.gift.id == chosenGiftId) {
                    chosenGiftPos = index
                    selectedIndex = index
                }
            }
            gifts[selectedIndex].selected = true
            chosenGiftId = 0L // 用完选中的礼物后，要置0，否则因为 chosenGiftId!=0，下次进来就不会选中第一个了
        }
        giftAdapter.setNewData(gifts.toMutableList())
        checkBtnClickable()
    }


    /**
     * When needSelect is true and no gift was preselected, the first gift's id is stored.
     * showGifts then finds it at index 0 and resets the id to 0. Passing false skips onGiftSelect,
     * but showGifts still marks a gift as selected.
     */
    private fun handleGiftResult(result: GiftResult, needSelect: Boolean = true) {

        // Missing gift assets are checked and downloaded in the background on a scope not tied to
        // this fragment. The grid is shown without waiting for them.
        GlobalScope.launch {
            GiftStore.checkLossAndDownload(result.gifts, 0L)
        }
        val gifts = result.gifts.map {
            GiftChooseModel(it)
        }
        if (gifts.isNotEmpty() && needSelect) {
            if ((chosenGiftId ?: 0L) <= 0) {
                gifts[0].selected = true
                chosenGiftId = gifts[0].gift.id
                onGiftSelect(gifts[0])
            } else {
                val idGifts = gifts.filter { gift ->
                    gift.gift.id == chosenGiftId
                }
                if (idGifts.isEmpty()) {
                    gifts[0].selected = true
                } else {
                    idGifts[0].selected = true
                    onGiftSelect(idGifts[0])
                }
            }
        }
        giftResult = result


        showGifts(gifts)


        // Posting defers the scroll until after the new data have been laid out.
        requireView().findViewById<RecyclerView>(R.id.rv).post {
            requireView().findViewById<RecyclerView>(R.id.rv)
                .smoothScrollToPosition(chosenGiftPos ?: 0)
            chosenGiftPos = 0
        }
    }

    /**
     * No fetch is started on creation. The cached list is shown first, and the network list is
     * requested later.
     */
    override fun shouldRefreshOnCreate(): Boolean {
        return false
    }

    override fun loadInitialData() {
        // The observer is registered before the cached render, so the cache comparison in
        // onSuccess sees olderGiftResult once it is parsed.
        observeGiftState()
        arguments?.let {
            categoryId = it.getInt(ArgKeys2.categoryIdKey)
            val isMain = arguments?.getBoolean("KEY_IS_MAIN", false) ?: false
            val cache = KVPrefs.getString("KEY_GIFT_LIST_BY_CATEGORY" + categoryId, "")
            // A cached value that fails to parse is dropped silently, leaving the grid empty until
            // a fetch succeeds.
            runCatching {
                olderGiftResult = Gson().fromJson(cache, GiftResult::class.java)
                olderGiftResult?.apply {
                    handleGiftResult(this, isMain)
                }
            }
        }
    }

    /**
     * Flags only the selected item as hitting and redraws just that row. clearSelectedHitting
     * reverses this.
     */
    fun markSelectedHitting() {
        giftAdapter.data.forEachIndexed { index, giftChooseModel ->
            if (giftChooseModel.selected) {
                giftChooseModel.hitting = true
                giftAdapter.notifyItemChanged(index)
            }
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_gift_choose
    }

    override fun refresh() {
        super.refresh()
        giftViewModel.getGiftList(categoryId)
    }

    fun clearSelectedHitting() {
        giftAdapter.data.forEachIndexed { index, giftChooseModel ->
            if (giftChooseModel.selected) {
                giftChooseModel.hitting = false
                giftAdapter.notifyItemChanged(index)
            }
        }
    }

    override fun initView() {
        super.initView()
        chosenGiftId = arguments?.getLong(ArgKeys2.giftIdKey)
        requireView().findViewById<RecyclerView>(R.id.rv).apply {
            setPadding(DensityUtils.dpToPx(14), 0, DensityUtils.dpToPx(14), 0)
            // Without an item animator, the per-item notifyItemChanged calls below redraw in place
            // without change animations.
            itemAnimator = null
            this@GiftChooseFragment.context?.apply {
                layoutManager = GridLayoutManager(this, 4)
                adapter = giftAdapter
                giftAdapter.setTime(enterTime)
                Log.i("TAG", "enterTime=$enterTime")

                giftAdapter.apply {

                    setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { _, _, i ->
                        hasRefreshed = true
                        // Clicks are ignored while the parent reports that a gift is being sent.
                        val parent = parentFragment as? DetailGiftChooseDialog
                        if (parent?.isGiftSending() == true) return@OnItemClickListener
                        CoroutineScope(Dispatchers.Main).launch {
                            // The host is told first. Then every selected row is cleared and
                            // redrawn, and only the clicked row is marked, so at most one item
                            // stays selected.
                            onGiftSelect(data[i])
                            data.forEachIndexed { index, giftChooseModel ->
                                if (giftChooseModel.selected) {
                                    giftChooseModel.selected = false
                                    notifyItemChanged(index)
                                }
                            }
                            data[i].selected = true
                            notifyItemChanged(i)
                            checkBtnClickable()

                        }
                    })
                    setOnRefreshListener {
                        checkBtnClickable()
                    }
                    // For each selected item, clears its hitting flag and forwards the gift and
                    // count to the parent. With one selected item, the parent gets exactly one
                    // call.
                    setOnGiftCountListener { giftModel, count ->
                        data.forEachIndexed { index, giftChooseModel ->
                            if (giftChooseModel.selected) {
                                giftChooseModel.hitting = false
                                notifyItemChanged(index)
                                val parent = parentFragment as? DetailGiftChooseDialog
                                parent?.onGiftSent(giftModel, count)
                            }
                        }
                    }
                    setOnGiftDetailClickListener { view, item, position ->

                        (parentFragment as DetailGiftChooseDialog).onGiftDetailClick(
                            item,
                            view,
                            position
                        )
                    }
                }
            }
        }
    }

    override fun createAdapter(): BaseQuickAdapter<GiftChooseModel, BaseQuickViewHolder> =
        giftAdapter

    /**
     * Called when this category page gains or loses selection. On gaining it, the host is re-sent
     * the current selection, and the list is fetched if the grid is empty or no item was clicked
     * yet.
     */
    fun applySelection(isSelected: Boolean) {
        this.isSelected = isSelected
        if (isSelected) {
            if (giftAdapter.data.isNotEmpty()) {
                val p = giftAdapter.data.filter {
                    it.selected
                }.getOrNull(0)
                if (p != null) {
                    onGiftSelect(p)
                }
            }
            if (giftAdapter.data.isEmpty() || !hasRefreshed) {
                giftViewModel.getGiftList(categoryId)
            }
        }
    }

    override fun getPageName() = "GiftChooseFragment"
    /**
     * Both hasRefresh and hasLoadMore return false: the list is loaded whole and refreshed only
     * through refresh or applySelection.
     */
    override fun hasRefresh(): Boolean {
        return false
    }

    override fun hasLoadMore(): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
