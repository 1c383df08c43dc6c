/*
 * Shows a paged list of topic records for one column, drawn by TopicListAdapter. The column id
 * comes from the fragment arguments. refresh and loadMore pass that id to a ColumnViewModel shared
 * with the parent fragment. The observer registered in loadInitialData turns each result into
 * either loaded items with a has-next flag or a failure with a toast. Because mViewModel is
 * lateinit, loadInitialData must run before refresh or loadMore. A separate method downloads an
 * mp3 into the public Downloads folder and has it scanned into media once it finishes.
 */
package app.column.desc

import android.os.Bundle
import android.os.Environment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.api.ActivityConstants.ArgKeys2
import app.gift.ColumnViewModel
import app.list.BaseListFragment2
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.RoomRecordBean
import com.valtemex.melody.ui.adapter.column.TopicListAdapter
import com.valtemex.melody.utils.downloader.DownloadManager
import com.valtemex.melody.utils.downloader.DownloadProgressListener
import com.valtemex.melody.utils.PhotoUtil
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

class ColumnTopicFragment : BaseListFragment2<RoomRecordBean>() {
    lateinit var mViewModel: ColumnViewModel
    private val TAG = ColumnTopicFragment::class.java.simpleName
    private var mColumnId = -1L
    override fun createAdapter(): BaseQuickAdapter<RoomRecordBean, BaseQuickViewHolder> {
        return TopicListAdapter(requireActivity())
    }

    override fun getPageName(): String = "ColumnTopicFragment"

    override fun loadInitialData() {
        // Scoped to the parent fragment, so the parent and any sibling that asks for
        // ColumnViewModel the same way get this same instance and its topic data.
        mViewModel = ViewModelProvider(parentFragment as Fragment).get(ColumnViewModel::class.java)
        mViewModel.topicListData().observe(this, Observer {
            // A success flag with a null result still counts as a failure, and the toast falls
            // back to net_error when there is no exception message.
            if (it.isSuccess && it.result != null) {
                loadSuccess(it.result!!.list, it.result!!.hasNext)
            } else {
                onLoadFail()
                showToast(it.exception?.message ?: getString(R.string.net_error))
            }
        })
    }

    override fun onFragmentCreated(bundle: Bundle?) {
        // Stays at -1 when there are no arguments or the key is absent; it is set before super so
        // the id is in place during base creation.
        mColumnId = arguments?.getLong(ArgKeys2.KEY_COLUMN_ID, -1L) ?: -1L
        super.onFragmentCreated(bundle)
    }

    override fun loadMore() {
        super.loadMore()
        // The only difference from refresh is the false flag passed to loadTopics.
        mViewModel.loadTopics(mColumnId, false)
    }

    override fun refresh() {
        super.refresh()
        mViewModel.loadTopics(mColumnId, true)
    }


    fun downloadTestSong() {
        val localPath =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .toString() + "/test.mp3"
        DownloadManager.downloadFile(
            "http://media-bucket.example/1eecbb7ea82c498f822b73f2381ca3ab.mp3",
            localPath,
            object : DownloadProgressListener {
                override fun onDownloadSuccess() {
                    TrendLog.d("devtester", "onDownloadSuccess")
                    // The scan lets media apps see the new file; requireContext needs the fragment
                    // to still be attached when this callback runs.
                    PhotoUtil.scanMediaFile(requireContext(), localPath)
                }

                override fun onDownloadFail() {
                    TrendLog.d("devtester", "onDownloadFailed")
                }

                override fun onDownloading(percent: Float, totalByte: Long) {
                    TrendLog.d("devtester", "onDownloadProgress " + percent)

                }
            })
    }

    override fun initView() {
        super.initView()
        // Item clicks are ignored
        adapter.setOnItemClickListener { adapter, view, position -> }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
