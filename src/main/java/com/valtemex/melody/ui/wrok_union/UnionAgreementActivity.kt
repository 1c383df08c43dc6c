/*
 * Shows either a sign-agreement fragment or a sign-status fragment for one union in rl_container.
 * When the launch Intent carries a non-zero sign status, the choice is made from the Intent's
 * extras. Otherwise it comes from the result of UnionAgreementViewModel.fetchSignStatus. The
 * observer is registered before any fetch is started, so results from the first fetch and from
 * refreshContent go through the same branching. Status 1 or 2 leads to the status page, and any
 * other status leads to the agreement page.
 */
package com.valtemex.melody.ui.wrok_union

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.valtemex.melody.R
import com.valtemex.melody.config.IntentKeys
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.StatusBarCompat
import com.valtemex.melody.utils.extension.showToast
import com.gyf.immersionbar.ImmersionBar

@Route(
    path = "/app/sign_agreement"
)
class UnionAgreementActivity : BaseActivity() {

    var mViewModel: UnionAgreementViewModel? = null
    /**
     * Set from the launch Intent in doInit and defaults to 0 when the extra is absent.
     * refreshContent fetches again with this id.
     */
    var mUnionId: Long = 0

    override fun getLayoutId(): Int = R.layout.activity_work_union_agreement

    override fun fullScreen(): Boolean = true

    private fun changeToSignAgreement(unionId: Long, signStatus: Int, unionName: String) {

        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        val fragment = SignAgreementFragment()
        val bundle = Bundle()
        bundle.putLong(IntentKeys.KEY_UNION_ID, unionId)
        bundle.putInt(IntentKeys.KEY_SIGN_STATUS, signStatus)
        bundle.putString(IntentKeys.KEY_UNION_NAME, unionName)
        fragment.arguments = bundle
        ft.replace(R.id.rl_container, fragment)
        // commitAllowingStateLoss does not throw if the swap is triggered after the activity's
        // state has been saved. The cost is that the transaction may be lost when state is
        // restored.
        ft.commitAllowingStateLoss()
    }

    fun changeToStatusPage(signStatus: Int, resultText: String) {

        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        val fragment = SignStatusFragment()
        val bundle = Bundle()
        bundle.putInt(IntentKeys.KEY_SIGN_STATUS, signStatus)
        bundle.putString(IntentKeys.KEY_RESULT_TEXT, resultText)
        fragment.arguments = bundle
        ft.replace(R.id.rl_container, fragment)
        ft.commitAllowingStateLoss()
    }

    fun refreshContent() {
        mViewModel?.fetchSignStatus(mUnionId)
    }

    override fun doInit() {
        super.doInit()
        StatusBarCompat.setStatusBarColor(
            this,
            resources.getColor(R.color.home_bg_dark_141621)
        )

        mViewModel = ViewModelProvider(this).get(UnionAgreementViewModel::class.java)
        mViewModel?.getSignStatusResult()?.observe(this) {
            // A failed call and a success with a null result both fall through to the toast
            // branch. If the exception or its message is null, the generic net_error string is
            // shown instead.
            if (it.isSuccess && it.result != null) {
                it.result?.let { signInfo ->
                    if (signInfo.signStatus == 1 || signInfo.signStatus == 2) {
                        changeToStatusPage(signInfo.signStatus, signInfo.resultText)
                    } else {
                        changeToSignAgreement(signInfo.associationId, signInfo.signStatus, signInfo.associationName)
                    }
                }
            } else {
                // runCatching swallows anything thrown while showing the toast.
                kotlin.runCatching {
                    showToast(it.exception?.message ?: resources.getString(R.string.net_error))
                }
            }
        }

        val intent = intent
        val signStatus = intent.getIntExtra(IntentKeys.KEY_SIGN_STATUS, 0)
        val unionId = intent.getLongExtra(IntentKeys.KEY_UNION_ID, 0L)
        this.mUnionId = unionId
        // Zero is both the default for a missing extra and the signal to ask the server. For
        // example, a launch with status 3 and no name opens the agreement page at once with an
        // empty union name.
        if (signStatus != 0) {
            val resultText = intent.getStringExtra(IntentKeys.KEY_RESULT_TEXT) ?: ""
            val associationName = intent.getStringExtra(IntentKeys.KEY_UNION_NAME) ?: ""
            if (signStatus == 1 || signStatus == 2) {
                changeToStatusPage(signStatus, resultText)
            } else {
                changeToSignAgreement(unionId, signStatus, associationName)
            }
        } else {
            mViewModel?.fetchSignStatus(unionId)
        }

        with(ImmersionBar.with(this)) {
            statusBarColor(R.color.home_bg_dark_141621)
            init()
        }


    }
}
