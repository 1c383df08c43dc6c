package com.valtemex.melody.ui.wrok_union

import android.os.Bundle
import android.widget.TextView
import app.list.BaseFragment2
import com.valtemex.melody.R
import com.valtemex.melody.config.IntentKeys
import com.valtemex.melody.utils.extension.setOnSingleClickListener

/**
 * How the user signed with the union (argument KEY_SIGN_STATUS: 1 offline, 2 online) and the
 * server's words on it (KEY_RESULT_TEXT); refresh asks the server again.
 */
class SignStatusFragment : BaseFragment2() {

    override fun getLayoutId(): Int = R.layout.fragment_sign_status

    override fun onFragmentCreated(savedInstanceState: Bundle?) {
        val status = arguments?.getInt(IntentKeys.KEY_SIGN_STATUS) ?: 0
        val root = requireView()
        root.findViewById<TextView>(R.id.tv_status).setText(
            if (status == 1) R.string.union_signed_offline else R.string.union_signed_online
        )
        root.findViewById<TextView>(R.id.tv_result).text = arguments?.getString(IntentKeys.KEY_RESULT_TEXT) ?: ""
        root.findViewById<TextView>(R.id.tv_refresh).setOnSingleClickListener {
            (activity as? UnionAgreementActivity)?.refreshContent()
        }
    }

    override fun getPageName(): String = "SignStatusFragment"
}
