/*
 * Shows a non-cancelable privacy dialog whose list holds a header, a text item and a footer, and
 * passes the user's choice to two replaceable callbacks. initView2 styles the window, then
 * initData builds the adapter, fills it in order and wires the cancel and confirm views.
 */
package app.login.privacy

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import app.list.BaseDialogFragment
import com.valtemex.melody.R
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity
import kotlinx.android.synthetic.main.fragment_login_privacy.*

class PrivacyDialog(
    var onConfirmClick: () -> Unit = {},
    var onCancelClick: () -> Unit = {}
) : BaseDialogFragment() {
    override fun initView2() {
        super.initView2()
        // Back presses and outside taps no longer dismiss the dialog.
        isCancelable = false
        // The ?. call skips styling when no dialog has been created.
        dialog?.apply {
            window?.setBackgroundDrawableResource(R.drawable.bg_login_privacy_content)
        }
    }

    private var mAdapter: BaseQuickAdapter<MultiItemEntity, BaseQuickViewHolder>? = null

    override fun initData(savedInstanceState: Bundle?) {
        rv_privacy.layoutManager =
            LinearLayoutManager(requireContext())

        // If context is null, no adapter is attached and neither button gets a click listener.
        context?.apply {
            mAdapter = PrivacyAdapter(this)
            rv_privacy.adapter = mAdapter

            // Rows show in insertion order, with the header first and the footer last.
            mAdapter?.addData(PrivacyHeaderItem())
            mAdapter?.addData(
                PrivacyTextItem(
                    ""
                )
            )
            mAdapter?.addData(PrivacyFooterItem())

            tv_cancel
                .setOnSingleClickListener {
                    onCancelClick()
                }

            tv_confirm
                .setOnSingleClickListener {
                    onConfirmClick()
                }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_login_privacy
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
