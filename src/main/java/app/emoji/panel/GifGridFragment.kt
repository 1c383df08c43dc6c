/*
 * Shows one gif group as a paged grid of four columns and passes the url of a tapped gif to
 * whatever function is stored in onItemLayoutClick. refresh and loadMore ask the shared
 * CommentViewModel for a page of the group that the parent fragment names. The observer set up in
 * loadInitialData feeds each successful result into the list through loadSuccess. loadInitialData
 * must run before refresh or loadMore, because both use mViewModel, which is lateinit and only
 * assigned there.
 */
package app.emoji.panel

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.comment.dialog.CollectionGifHost
import app.detail.chat.FeedGifHost
import app.detail.appointment.AppointmentDialogFragment
import app.detail.live.DetailLiveFragment
import app.list.BaseListFragment2
import app.replay.listener.MusicListenerFragment
import app.dorvotor.player.RecommendGifHost
import viewmodel.detail.requests.CommentViewModel
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.GifGroupInfoBean
import com.valtemex.melody.api.restapi.model.GifGroupInfoBean.GifInfo
import com.valtemex.melody.utils.ImageUtils
import com.valtemex.melody.utils.extension.loadImage
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.weiget.adapter.loadmore.EmptyBottomLoadMoreView

open class GifGridFragment : BaseListFragment2<GifGroupInfoBean.GifInfo>() {
    override fun getPageName(): String =
        "GifGridFragment"
    /**
     * Taken from the parent fragment's ViewModelProvider, so the grid and its host share one
     * CommentViewModel instance.
     */
    lateinit var mViewModel: CommentViewModel

    // Receives the url of the tapped gif
    var onItemLayoutClick: (String) -> Unit = {}

    override fun createAdapter(): BaseQuickAdapter<GifInfo, BaseQuickViewHolder> =
            GifGridAdapter(requireActivity())

    override fun loadInitialData() {
        val parent = parentFragment as Fragment
        // Scoping to the parent instead of this fragment lets the host and the grid work through
        // the same gif LiveData. parentFragment must be a non-null Fragment here, or the cast
        // throws.
        val viewModel = ViewModelProvider(parent).get(CommentViewModel::class.java)
        this.mViewModel = viewModel
        // The observer follows this fragment's lifecycle. A null LiveData means nothing is
        // observed. A failed result, or one with a null body, only logs, so the grid keeps its
        // current items.
        mViewModel.gifGroupLiveData()?.observe(this, Observer {
            val result = it as WrapResult<GifGroupInfoBean>;
            if (result.isSuccess && result.result != null) {
                loadSuccess(result.result!!.gifs)
            } else {
                Log.e("chao", "initViewModel: gif load 失败")
            }
        })
    }


    override fun refresh() {
        super.refresh()
        // Each branch reads gifGroupId from its host type and requests the current pageIndex, read
        // after super.refresh() returns. If the parent matches none of these types, no request is
        // made and no new data arrives.
        when (parentFragment) {
            is DetailLiveFragment -> {
                mViewModel.loadGifs((parentFragment as DetailLiveFragment).gifGroupId(), pageIndex)
            }
            is AppointmentDialogFragment -> {
                mViewModel.loadGifs((parentFragment as AppointmentDialogFragment).gifGroupId(), pageIndex)
            }
            is MusicListenerFragment -> {
                mViewModel.loadGifs((parentFragment as MusicListenerFragment).gifGroupId(), pageIndex)
            }
            is FeedGifHost -> {
                mViewModel.loadGifs((parentFragment as FeedGifHost).gifGroupId(), pageIndex)
            }
            is CollectionGifHost -> {
                mViewModel.loadGifs((parentFragment as CollectionGifHost).gifGroupId(), pageIndex)
            }
            is RecommendGifHost -> {
                mViewModel.loadGifs((parentFragment as RecommendGifHost).gifGroupId(), pageIndex)
            }
        }
    }

    override fun loadMore() {
        super.loadMore()
        // Uses the same host dispatch as refresh. pageIndex is read after super.loadMore()
        // returns, and the request goes to the same group id.
        when (parentFragment) {
            is DetailLiveFragment -> {
                mViewModel.loadGifs((parentFragment as DetailLiveFragment).gifGroupId(), pageIndex)
            }
            is AppointmentDialogFragment -> {
                mViewModel.loadGifs((parentFragment as AppointmentDialogFragment).gifGroupId(), pageIndex)
            }
            is MusicListenerFragment -> {
                mViewModel.loadGifs((parentFragment as MusicListenerFragment).gifGroupId(), pageIndex)
            }
            is FeedGifHost -> {
                mViewModel.loadGifs((parentFragment as FeedGifHost).gifGroupId(), pageIndex)
            }
            is CollectionGifHost -> {
                mViewModel.loadGifs((parentFragment as CollectionGifHost).gifGroupId(), pageIndex)
            }
            is RecommendGifHost -> {
                mViewModel.loadGifs((parentFragment as RecommendGifHost).gifGroupId(), pageIndex)
            }
        }
    }

    override fun loadSuccess(originList: List<GifInfo>, hasNext: Boolean?) {
        super.loadSuccess(originList, hasNext)
    }

    override fun onFragmentCreated(bundle: Bundle?) {
        // four gifs per row
        spanCount = 4
        super.onFragmentCreated(bundle)
        // position indexes adapter.data directly, so a tap reports the url of the GifInfo bound at
        // that row.
        adapter.setOnItemClickListener { _, _, position ->
            onItemLayoutClick(adapter.data[position].url)
        }
    }

    override fun initView() {
        super.initView()
        // The footer with white text is only installed when hasLoadMore() reports paging.
        if (hasLoadMore()) {
            adapter.run {
                setLoadMoreView(EmptyBottomLoadMoreView().also {
                    it.setTextColor(resources.getColor(R.color.white))
                })
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Binds each GifInfo to item_gif_select by loading its image into iv_gif, with R.color.white
     * passed to loadImage.
     */
    class GifGridAdapter(val context: Context) : BaseQuickAdapter<GifInfo, BaseQuickViewHolder>(context, R.layout.item_gif_select) {
        override fun convert(holder: BaseQuickViewHolder?, url: GifInfo?) {
            if (holder != null && url != null) {
                // Items with a null url are left unbound. The image url is rewritten by
                // ImageUtils.reformatUrl with image_comment_small_size in pixels as both
                // dimensions, so every cell requests a square.
                url.url?.let { url ->
                    val size = context.resources.getDimensionPixelSize(R.dimen.image_comment_small_size)
                    val image = holder.getView<ImageView>(R.id.iv_gif)
                    image.loadImage(ImageUtils.reformatUrl(url, size, size), R.color.white)
                }
            }
        }

    }


}
