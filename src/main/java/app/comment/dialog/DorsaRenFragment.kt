/*
 * Shows up to three zones owned by one user in a horizontal list, loaded through
 * SilentZoneViewModel. initView reads the user id from the arguments and installs the click
 * handler. loadInitialData creates the view model and registers the observer. refresh then
 * requests page 1, and the result arrives only through that observer. Until loadInitialData has
 * run, the view model is null and refresh sends no request. A click on a card opens that zone's
 * page and records a tracking event.
 */
package app.comment.dialog

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ActivityConstants.ArgKeys2
import app.list.BaseListFragment2
import app.dorsaren.viewmodel.SilentZoneViewModel
import com.liaoinstan.springview.widget.SpringView
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.api.restapi.model.SzoneDetailBean
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.utils.tracking.TrackingEvent
import com.valtemex.melody.utils.tracking.TrackingHelper
import com.valtemex.melody.utils.tracking.TrackingKey
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

class DorsaRenFragment : BaseListFragment2<SzoneDetailBean>() {

    private var mSzoneDetailViewModel: SilentZoneViewModel? = null

    /**
     * Stays 0 until initView reads the argument, and also falls back to 0 when the fragment has no
     * arguments.
     */
    private var mUserId: Long = 0

    /**
     * Receives the full count before trimming: with five zones, three are shown and the callback
     * gets 5. The default does nothing.
     */
    var onListNumberCallback: (num: Int) -> Unit = { }

    override fun loadInitialData() {
        mSzoneDetailViewModel = ViewModelProvider(this).get(SilentZoneViewModel::class.java)
        mSzoneDetailViewModel?.szoneListByUserObserver?.observe(this, Observer {
            if (it.isSuccess && it.result != null) {
                val list = it.result?.list ?: arrayListOf()
                // An empty list calls neither loadSuccess nor the callback, so the adapter keeps
                // whatever it held before.
                if (list.size > 0) {
                    // only the first three zones are shown
                    val trimIns = arrayListOf<SzoneDetailBean>()
                    // Keeps only indexes 0, 1 and 2.
                    for (w in list.withIndex()) {
                        if (w.index <= 2) {
                            trimIns.add(w.value)
                        }
                    }
                    // hasNext is false because this list has no paging.
                    loadSuccess(trimIns, false)
                    onListNumberCallback.invoke(list.size)
                }
            } else {
                // On failure the SpringView with id srl gets its header enabled before the failure
                // state is shown.
                view?.findViewById<SpringView>(R.id.srl)?.setEnableHeader(true)
                onLoadFail()
            }
        })
    }


    override fun refresh() {
        super.refresh()
        // Always asks for page 1 of mUserId's zones.
        mSzoneDetailViewModel?.getSzoneDiscoveryListByUser(
            pageNo = 1,
            userId = mUserId
        )
    }

    override fun getNetErrorText(): CharSequence {
        return getString(R.string.list_net_error)
    }

    override fun initView() {
        super.initView()
        mUserId = arguments?.getLong(ArgKeys2.KEY_USER_ID) ?: 0
        val rv = requireView().findViewById<RecyclerView>(R.id.rv)
        rv.layoutManager = LinearLayoutManager(
            requireActivity(),
            RecyclerView.HORIZONTAL,
            false
        )
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val bean = adapter.data[position] as SzoneDetailBean
            // The view count rises only when the signed-in user does not own the zone, for example
            // from 10 to 11, and the row is redrawn before navigating. The change is made to the
            // local bean only.
            if (bean.owner?.userId != AccountManager.currentUserInfo.userId) {
                bean.pv = bean.pv + 1
                adapter.notifyItemChanged(position)
            }
            Routers.toDorsaRenPage(
                context = requireActivity(),
                userId = bean.owner.userId,
                roomId = bean.id,
                data = bean,
                source = "DorsaRenFragment"
            )
            trackCardClick(bean)
        }
    }

    override fun createAdapter(): BaseQuickAdapter<SzoneDetailBean, BaseQuickViewHolder> {
        return SzoneAdapter(requireActivity())
    }

    /**
     * Together with hasLoadMore this turns off both pull-to-refresh and paging.
     */
    override fun hasRefresh(): Boolean {
        return false
    }

    override fun hasLoadMore(): Boolean {
        return false
    }

    override fun getEmptyText(): CharSequence {
        // The text differs depending on whether the profile being viewed is the signed-in user's
        // own.
        return if (mUserId == AccountManager.currentUserInfo.userId) {
            getString(R.string.leave_msg_to_me)
        } else {
            getString(R.string.leave_msg_to_her)
        }

    }

    override fun getEmptyIcon(): Int = 0
    override fun getErrorIcon(): Int = 0
    override fun getPageName(): String {
        return "DorsaRenFragment"
    }

    private fun trackCardClick(data: SzoneDetailBean) {
        try {
            // Both branches send the same topic and host; only the event differs, one for the
            // user's own page and one for another user's page.
            if (mUserId == AccountManager.currentUserInfo.userId) {
                TrackingHelper.event(TrackingEvent.CLICK_S_ZONE_CARD_IN_PERSONAL_PAGE)
                    .addParams(TrackingKey.TOPIC, data.topic)
                    .addParams(TrackingKey.HOST, data.owner.nickname)
                    .track()
            } else {
                TrackingHelper.event(TrackingEvent.CLICK_S_ZONE_CARD_IN_OTHER_PAGE)
                    .addParams(TrackingKey.TOPIC, data.topic)
                    .addParams(TrackingKey.HOST, data.owner.nickname)
                    .track()
            }
        } catch (e: Throwable) {
            // tracking failures are ignored
        }
    }

    override fun onLoadFail() {
        super.onLoadFail()
    }

    /**
     * Passes the trimmed list straight to the base class unchanged.
     */
    override fun loadSuccess(originList: List<SzoneDetailBean>, hasNext: Boolean?) {
        super.loadSuccess(originList, hasNext)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
