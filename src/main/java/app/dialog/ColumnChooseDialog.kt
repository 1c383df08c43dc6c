/*
 * Shows a dialog that lists columns from a GuestViewModel and hands the row the user taps back to
 * the caller. The list base class drives loading: startLoadMore asks the view model for columns,
 * and the observer registered in initData turns each LiveData result into handleSuccess or
 * onLoadFailed. Refresh is turned off, so load-more is the only request path.
 */
package app.dialog

import androidx.lifecycle.Observer
import app.gift.GuestViewModel
import app.list.BaseListFragment
import app.ui.column.ColumnChooseAdapter
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.ColumnListBean
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

class ColumnChooseDialog(val viewModel: GuestViewModel,val chooseCallback: (ColumnListBean.ColumnBean) -> Unit) : BaseListFragment<ColumnListBean.ColumnBean>() {
    /**
     * The no-argument constructor makes its own GuestViewModel and a callback that does nothing,
     * and it is the only path that sets rebuiltWithoutData.
     */
    constructor() : this(GuestViewModel(), {}) { rebuiltWithoutData = true }

    override fun getLayoutId(): Int = R.layout.dialog_column_choose

    override fun isRefreshEnabled(): Boolean = false

    override fun setupDialogWindow() {
        super.setupDialogWindow()
        dialog?.window?.setBackgroundDrawableResource(R.drawable.shape_bottom_dialog)
    }

    override fun createAdapter(): BaseQuickAdapter<ColumnListBean.ColumnBean, BaseQuickViewHolder> {
        val chooseAdapter = ColumnChooseAdapter(requireContext())
        chooseAdapter.setOnItemClickListener { _, _, position ->
            chooseCallback.invoke(chooseAdapter.data[position])
            // Allowing state loss lets the dialog close even after the host has saved its state.
            dismissAllowingStateLoss()
        }
        return chooseAdapter
    }

    override fun initData() {
        viewModel.columnListLiveData.observe(this, Observer {
            // A success whose result is null is handled as a failure.
            if (it.isSuccess && it.result != null) {
                handleSuccess(it.result!!.columns)
            } else {
                onLoadFailed()
            }
        })
    }

    override fun startLoadMore() {
        super.startLoadMore()
        viewModel.requestColumns(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
