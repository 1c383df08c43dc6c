/*
 * Lists music in a paged list and marks the tracks already held in PlayerManager's audio list as
 * selected. A CommentViewModel is created in loadInitialData and its LiveData is observed there.
 * Later page loads from refresh or loadMore come back through that same observer. Picking a track
 * in the adapter is passed on to the onAddMusic callback.
 */
package app.ui.music

import androidx.lifecycle.ViewModelProvider
import app.detail.post.MusicAdapter
import app.list.BaseListFragment2
import app.player.PlayerManager
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.MusicListBean
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import viewmodel.detail.requests.CommentViewModel

class MusicFragment : BaseListFragment2<MusicListBean.MusicsBean>() {


    private lateinit var mAdapter: MusicAdapter

    private var mViewModel: CommentViewModel? = null


    /**
     * The default does nothing, so a caller only sets this callback if it needs the selected
     * track.
     */
    var onAddMusic: (MusicListBean.MusicsBean) -> Unit = {}



    override fun loadInitialData() {
        //加载初始化数据
        mViewModel = ViewModelProvider(this).get(CommentViewModel::class.java)
        // loadInitialData must run before refresh or loadMore. Until it does, mViewModel is null
        // and page requests are skipped.
        val data = mViewModel?.getMusicListData()
        data?.observe(this) {
            if (it.isSuccess) {
                //获取当前正在播放的
                val audioList = PlayerManager.mAudioList
                //根据列表来判断
                for (any in audioList) {
                   for(bean in it.result?.musics?: mutableListOf()) {
                       if (bean.id == any.id) {
                           bean.selectedState = 1
                       }
                   }

                }


                // A failed result or a null music list passes an empty list on to loadSuccess.
                loadSuccess(it.result?.musics ?: mutableListOf())
            } else {
                // Uses the exception's message when there is one, and otherwise the generic
                // network error text.
                val error = it.exception?.message ?: getString(R.string.net_error)
               showToast(error)
            }
        }
    }


    override fun loadMore() {
        super.loadMore()
        // super runs first, so anything the base class does to pageIndex happens before the page
        // request is sent.
        mViewModel?.loadPage(pageIndex)
    }

    override fun refresh() {
        super.refresh()
        mViewModel?.loadPage(pageIndex)
    }

    override fun getEmptyText(): String {
        return getString(R.string.no_music)
    }

    /**
     * Pull-to-refresh is turned off for this list.
     */
    override fun hasRefresh() = false

    override fun initView() {
        super.initView()
    }



    override fun createAdapter(): BaseQuickAdapter<MusicListBean.MusicsBean, BaseQuickViewHolder> {
        // The lambda reads onAddMusic each time it is called, so a callback assigned after the
        // adapter exists still receives the tracks.
        mAdapter = MusicAdapter(requireContext()) {
            onAddMusic(it)
        }
        return mAdapter
    }

    override fun getPageName() = "MusicFragment"

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
