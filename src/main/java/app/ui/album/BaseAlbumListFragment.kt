/*
 * Pages a list of albums. loadInitialData reads the user id and subscribes once to the view
 * model's album answers. refresh and loadMore each let the base list update its state before
 * loadAlbums asks for pageIndex. Every answer, first page or later, goes through that one observer
 * into handleSuccess or, on failure, into a toast and onLoadFail. Subclasses change the source by
 * overriding loadAlbums and reach the same view model through getAlbumViewModel.
 */
package app.ui.album

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.album.viewmodel.AlbumViewModel
import app.api.ActivityConstants.ArgKeys2
import app.list.BaseListFragment2
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.HostAlbumListDetailBean
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

/**
 * 专辑列表：默认列出主播（参数 [ArgKeys2.userIdKey]）的专辑，子类可改为别的专辑列表（见 [loadAlbums]）。
 */
open class BaseAlbumListFragment : BaseListFragment2<HostAlbumListDetailBean.DetailAlbumData>() {

    private var mAlbumViewModel: AlbumViewModel? = null

    private var mUserId = 0L

    /**
     * Created on first use and cached, so loadInitialData and every later load share one instance
     * scoped to this fragment.
     */
    fun getAlbumViewModel(): AlbumViewModel {
        return mAlbumViewModel ?: ViewModelProvider(this)[AlbumViewModel::class.java].also {
            mAlbumViewModel = it
        }
    }

    override fun getPageName(): String = javaClass.simpleName

    /**
     * Asks for the album page at [pageIndex]; the result arrives in the view model's
     * hostAlbumListObserver.
     */
    open fun loadAlbums() {
        getAlbumViewModel().getHostAlbumList(mUserId, pageIndex)
    }

    override fun loadInitialData() {
        // 0 when the argument is missing; getHostAlbumList then receives 0.
        mUserId = arguments?.getLong(ArgKeys2.userIdKey, 0L) ?: 0L
        getAlbumViewModel().hostAlbumListObserver.observe(this, Observer<WrapResult<HostAlbumListDetailBean>> {
            // A success without a body counts as a failure; a null albums list becomes an empty
            // page and a null pageNo becomes 0.
            if (it.isSuccess && it.result != null) {
                // The server's page number, when given, decides the next page.
                handleSuccess(it.result!!.albums ?: listOf(), it.result!!.hasNext, it.result!!.pageNo ?: 0)
            } else {
                showToast(it.exception?.message ?: getString(R.string.net_error))
                onLoadFail()
            }
        })
    }

    override fun createAdapter(): BaseQuickAdapter<HostAlbumListDetailBean.DetailAlbumData, BaseQuickViewHolder> {
        // No album page exists (Routers.toAlbumActivity's route is the registration page): a tap opens nothing.
        return AlbumDetailAdapter(requireContext())
    }

    override fun refresh() {
        super.refresh()
        loadAlbums()
    }

    override fun loadMore() {
        super.loadMore()
        loadAlbums()
    }
}
