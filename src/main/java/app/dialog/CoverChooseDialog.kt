/*
 * Shows a bottom dialog with a horizontal gallery of covers, scrolls to the cover whose id matches
 * selectedId, and hands the tapped cover to chooseCallback before dismissing. initData wires the
 * gallery and adapter first, then observes the view model's cover list, so the adapter exists
 * whenever results arrive.
 */
package app.dialog

import android.os.Bundle
import app.gallery.GalleryItemTransformer
import app.gift.GuestViewModel
import app.list.BottomDialogFragment
import app.ui.column.CoverAdapter
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.CoverListBean
import com.valtemex.melody.utils.extension.showToast
import github.hellocsl.layoutmanager.gallery.GalleryLayoutManager
import kotlinx.android.synthetic.main.dialog_cover_choose.*

class CoverChooseDialog(
    val viewModel: GuestViewModel,
    val selectedId: Long,
    val chooseCallback: (cover: CoverListBean.BgPicsBean) -> Unit
) : BottomDialogFragment() {
    // No-argument constructor supplies a new view model, id 0 and a callback that does nothing,
    // and sets rebuiltWithoutData.
    constructor() : this(GuestViewModel(), 0L, {}) { rebuiltWithoutData = true }

    private var adapter: CoverAdapter? = null
    private lateinit var layoutManager: GalleryLayoutManager

    override fun getLayoutId(): Int = R.layout.dialog_cover_choose

    override fun initData(savedInstanceState: Bundle?) {
        setupViews()
        loadCovers()
        // A list already present in the view model is reused; a load is only requested when no
        // value exists.
        if (viewModel.coverList.value == null) {
            viewModel.loadCoverList(true)
        }
    }

    private fun setupViews() {
        layoutManager = GalleryLayoutManager(0)
        layoutManager.attach(rv_cover)
        layoutManager.setItemTransformer(GalleryItemTransformer())
        adapter = CoverAdapter(requireContext())
        rv_cover.adapter = adapter
        adapter?.setOnItemClickListener { _, _, pos ->
            chooseCallback(adapter!!.data[pos])
            // The callback runs before the dialog is dismissed.
            dismissAllowingStateLoss()
        }
    }

    private fun loadCovers() {
        viewModel.coverList.observeState(this) {
            onSuccess {
                it.bgPics?.let { covers ->
                    if (covers.size > 0) {
                        // Takes the first cover with a matching id; with no match, nothing is
                        // scrolled.
                        var current: CoverListBean.BgPicsBean? =
                            covers.find { it.id == selectedId }
                        adapter?.addData(covers)
                        // scroll to the cover that is currently selected
                        current?.let {
                            val target = covers.indexOf(it)
                            // Posting defers the scroll until the newly added items have been laid
                            // out.
                            rv_cover?.post {
                                rv_cover?.smoothScrollToPosition(
                                    target
                                )
                            }
                        }
                    }
                }
            }
            onError {
                // Falls back to the generic network error text when the error or its message is
                // null.
                showToast(it?.message ?: getString(R.string.net_error))
            }
        }
    }
}
