/*
 * Lets a user in no union search unions page by page and apply to one. The search button and the
 * keyboard's search action start a new search at page 1. The adapter's load-more asks for
 * pageIndex with the same keyword, and the search observer either replaces or appends the list,
 * then advances pageIndex. A tap on a row's apply button opens a confirm dialog. On confirm, this
 * page's own JoinUnionViewModel sends the application, and success asks the host JoinUnionActivity
 * to reload the user's standing.
 */
package app.melody.main.ui.joinunion

import android.content.Context
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.BookingDialog
import app.melody.main.ui.base.BaseJoinFragment
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.UnionInfo
import com.valtemex.melody.utils.extension.loadImage
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

/**
 * For a user in no union: search the unions by name or id and apply to one; once applied the
 * screen loads the user's standing again.
 */
class JoinUnionApplyFragment : BaseJoinFragment() {

    private var keyword = ""
    /**
     * The next page to request; the observer raises it after each successful page, so once page 1
     * arrives it is 2.
     */
    private var pageIndex = 1

    private class UnionAdapter(context: Context) :
        BaseQuickAdapter<UnionInfo, BaseQuickViewHolder>(context, R.layout.item_union) {

        override fun convert(helper: BaseQuickViewHolder?, item: UnionInfo?) {
            if (helper == null || item == null) return
            helper.getView<ImageView>(R.id.iv_icon).loadImage(item.icon)
            helper.setText(R.id.tv_name, item.name ?: "")
            helper.setText(R.id.tv_leader, mContext.getString(R.string.union_leader, item.leader?.nickname ?: ""))
            // The apply button is the only child view registered, so every child click means
            // apply.
            helper.addOnClickListener(R.id.tv_apply)
        }
    }

    private val unionAdapter by lazy { UnionAdapter(requireContext()) }

    // Searching and applying belong to this page: an answer kept by the screen's view model would
    // reach the next apply page again.
    private val pageViewModel by lazy { ViewModelProvider(this).get(JoinUnionViewModel::class.java) }

    override fun getLayoutId(): Int = R.layout.fragment_join_union_apply

    override fun onFragmentCreated(savedInstanceState: Bundle?) {
        val root = requireView()
        root.findViewById<RecyclerView>(R.id.rv).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = unionAdapter
        }
        unionAdapter.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { _, _, position ->
            unionAdapter.data.getOrNull(position)?.let { confirmApply(it) }
        })
        unionAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            pageViewModel.searchUnions(pageIndex, keyword)
        }, root.findViewById(R.id.rv))
        val input = root.findViewById<EditText>(R.id.et_search)
        root.findViewById<TextView>(R.id.tv_search).setOnSingleClickListener { search(input.text.toString()) }
        input.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(v.text.toString())
                true
            } else false
        }

        // Observing with viewLifecycleOwner means a recreated view does not add a second observer
        // to the same LiveData.
        pageViewModel.searchLiveData.observe(viewLifecycleOwner) { result ->
            val page = result.result
            if (result.isSuccess && page != null) {
                val unions = page.list.orEmpty()
                // pageIndex 1 means a new search, so its list replaces the old one; later pages
                // are appended.
                if (pageIndex == 1) unionAdapter.setNewData(unions.toMutableList()) else unionAdapter.addData(unions)
                if (page.hasNext) unionAdapter.loadMoreComplete() else unionAdapter.loadMoreEnd()
                pageIndex++
            } else {
                // pageIndex is not advanced on failure, so the next load-more asks for the same
                // page again.
                unionAdapter.loadMoreFail()
                showToast(result.exception?.message ?: getString(R.string.net_error))
            }
        }
        pageViewModel.applyLiveData.observe(viewLifecycleOwner) { result ->
            if (result.isSuccess) {
                showToast(getString(R.string.union_applied))
                joinActivity()?.refreshData()
            } else {
                showToast(result.exception?.message ?: getString(R.string.net_error))
            }
        }
        // Loads the first page with an empty keyword when the page opens.
        search("")
    }

    private fun search(text: String) {
        // The text is trimmed, so "  a " and "a" search the same.
        keyword = text.trim()
        pageIndex = 1
        pageViewModel.searchUnions(pageIndex, keyword)
    }

    private fun confirmApply(union: UnionInfo) {
        // showNow after the state is saved would throw, so the tap is dropped instead.
        if (childFragmentManager.isStateSaved) return
        BookingDialog().apply {
            setMessage(this@JoinUnionApplyFragment.getString(R.string.union_sure_to_apply, union.name ?: ""))
            setOnConfirm { sure ->
                if (sure) pageViewModel.apply(union.id)
            }
        }.showNow(childFragmentManager, "")
    }

    override fun getPageName(): String = "JoinUnionApplyFragment"
}
