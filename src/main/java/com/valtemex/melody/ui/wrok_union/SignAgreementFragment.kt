/*
 * Shows a union's agreement text and signs it. On creation the title is filled from the union
 * name, observers are attached to both view model results, and only then is the agreement
 * requested. A successful sign passes the returned status and text to the host
 * UnionAgreementActivity, which switches pages.
 */
package com.valtemex.melody.ui.wrok_union

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.list.BaseFragment2
import com.valtemex.melody.R
import com.valtemex.melody.config.IntentKeys
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.showToast

/**
 * The agreement of a union (arguments KEY_UNION_ID, KEY_UNION_NAME) to read and sign online;
 * once signed the screen shows the result.
 */
class SignAgreementFragment : BaseFragment2() {

    private val viewModel by lazy { ViewModelProvider(this).get(UnionAgreementViewModel::class.java) }

    override fun getLayoutId(): Int = R.layout.fragment_sign_agreement

    override fun onFragmentCreated(savedInstanceState: Bundle?) {
        // Missing arguments give union id 0 and an empty name, and both are used as they are.
        val unionId = arguments?.getLong(IntentKeys.KEY_UNION_ID) ?: 0L
        val unionName = arguments?.getString(IntentKeys.KEY_UNION_NAME) ?: ""
        val root = requireView()
        root.findViewById<TextView>(R.id.tv_title).text = getString(R.string.union_agreement_title, unionName)
        val sign = root.findViewById<TextView>(R.id.tv_sign)
        sign.setOnSingleClickListener {
            // The button stays disabled until the sign result arrives, so repeat taps send no
            // extra request. The observer turns it back on after both success and failure.
            sign.isEnabled = false
            viewModel.sign(unionId)
        }
        viewModel.agreementLiveData.observe(viewLifecycleOwner) { result ->
            if (result.isSuccess) {
                root.findViewById<TextView>(R.id.tv_content).text =
                    result.result?.items.orEmpty().joinToString("\n\n")
            } else {
                showToast(result.exception?.message ?: getString(R.string.net_error))
            }
        }
        viewModel.signLiveData.observe(viewLifecycleOwner) { result ->
            sign.isEnabled = true
            val signed = result.result
            if (result.isSuccess && signed != null) {
                (activity as? UnionAgreementActivity)?.changeToStatusPage(signed.signStatus, signed.resultText ?: "")
            } else {
                showToast(result.exception?.message ?: getString(R.string.net_error))
            }
        }
        viewModel.loadAgreement(unionId)
    }

    override fun getPageName(): String = "SignAgreementFragment"
}
