/*
 * Shows one rank list in a RecyclerView built in code. The arguments set by newInstance decide
 * which GiftViewModel request runs. The giftRankObserver result then fills a GiftRankAdapter2 made
 * for that rank type. Each result replaces all the rows. A failed result shows a toast, and the
 * rows are still replaced by whatever list that result holds, possibly none.
 */
package com.valtemex.melody.ui.rank

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.detail.live.TYPE_CONTRIBUTE
import app.detail.live.TYPE_CURRENT_ROOM
import app.detail.post.GiftRankAdapter2
import app.detail.post.TYPE_SECOND
import app.gift.GiftViewModel
import com.valtemex.melody.R
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity

/**
 * One rank list: the charm (TYPE_ALL_PLATFORM) or contribution (TYPE_CONTRIBUTE) rank of one
 * period (listType 1 live/daily, 2 weekly, 3 monthly), or the charm rank of one room
 * (TYPE_CURRENT_ROOM, of no period), the first three on the podium.
 */
class RankListFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list type is used only by the charm and contribution requests; the room request
        // reads KEY_ROOM_ID instead.
        val type = requireArguments().getInt(KEY_TYPE)
        val listType = requireArguments().getInt(KEY_LIST_TYPE)
        val adapter = GiftRankAdapter2(requireContext(), type)
        (view as RecyclerView).run {
            layoutManager = LinearLayoutManager(requireContext())
            this.adapter = adapter
        }
        // The view model is scoped to this fragment, so each page runs its own request and keeps
        // its own result.
        val viewModel = ViewModelProvider(this)[GiftViewModel::class.java]
        // The observer is tied to the view's lifecycle, so it stops with the view that shows the
        // rows.
        viewModel.giftRankObserver.observe(viewLifecycleOwner, Observer {
            if (!it.isSuccess) {
                showToast(it.exception?.message ?: getString(R.string.net_error))
            }
            // The ranked users are normal rows; the adapter puts the first three on the podium.
            val rows = ArrayList<MultiItemEntity>()
            it.result?.list?.forEach { bean ->
                bean.type = TYPE_SECOND
                rows.add(bean)
            }
            adapter.setNewData(rows)
        })
        // Any type other than TYPE_CURRENT_ROOM and TYPE_CONTRIBUTE is requested as the charm
        // rank.
        if (type == TYPE_CURRENT_ROOM) {
            viewModel.getRoomGiftRank(requireArguments().getLong(KEY_ROOM_ID))
        } else if (type == TYPE_CONTRIBUTE) {
            viewModel.getContributeRank(listType)
        } else {
            viewModel.getCharmGiftRank(listType)
        }
    }

    companion object {
        private const val KEY_TYPE = "type"
        private const val KEY_LIST_TYPE = "list_type"
        private const val KEY_ROOM_ID = "room_id"

        /**
         * roomId defaults to 0 for the platform ranks, which never read it.
         */
        fun newInstance(type: Int, listType: Int, roomId: Long = 0L): RankListFragment = RankListFragment().apply {
            arguments = bundleOf(KEY_TYPE to type, KEY_LIST_TYPE to listType, KEY_ROOM_ID to roomId)
        }
    }
}
