package app.emoji.panel

import android.util.Log
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.GifGroupInfoBean
import com.valtemex.melody.ui.pubpage.PublishEditActivity
import viewmodel.detail.requests.CommentViewModel

/**
 * Pages GIF groups from a CommentViewModel shared with the host activity and hands successful
 * results to the grid base class via loadSuccess. loadInitialData must run before loadMore or
 * refresh, since both use mViewModel. Paging reads trendingTag by casting the activity, so the
 * host must be a PublishEditActivity.
 */
class GifPanelFragment : GifGridFragment() {

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun loadInitialData() {
        // Scoped to the activity, so this fragment and the activity share one instance.
        mViewModel = ViewModelProvider(requireActivity()).get(CommentViewModel::class.java)
        mViewModel.gifGroupLiveData()?.observe(this, Observer {
            val res = it as WrapResult<*>
            // A failed or empty result is only logged, and the grid is left unchanged.
            if (res.isSuccess() && res.getResult() != null) {
                val gifs = (res.getResult() as GifGroupInfoBean).gifs
                loadSuccess(gifs)
            } else {
                Log.e("dev", "initViewModel: gif load 失败")
            }
        })
    }

    override fun loadMore() {
        // The base call runs first, so any page state it changes is set before pageIndex is read.
        super.loadMore()
        mViewModel.loadGifs((requireActivity() as PublishEditActivity).trendingTag, pageIndex)
    }

    override fun refresh() {
        super.refresh()
        parentFragment
        mViewModel.loadGifs((requireActivity() as PublishEditActivity).trendingTag, pageIndex)
    }
}
