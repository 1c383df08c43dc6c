/*
 * Builds one radio button for each string of report_reasons and, on submit, reports the target
 * read from the intent extras. Each button's tag holds its 1-based position, which becomes the
 * reason of a user report. An S-zone report, target type 5, sends only the id. The submit button
 * is disabled while the request runs and enabled again only on failure; success closes the page.
 */
package com.valtemex.melody.ui.report

import android.graphics.Color
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.lifecycle.lifecycleScope
import app.api.ActivityConstants
import com.alibaba.android.arouter.facade.annotation.Route
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.requestbody.ReportBody
import com.valtemex.melody.api.restapi.requestbody.SzoneIdBody
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.weiget.TitleBar
import kotlinx.coroutines.launch

/**
 * 举报页：选择举报原因后提交。keyTargetType 为 5 时举报的是 S-zone（keyTargetId 为其 id），其余为用户（带原因）
 */
@Route(path = "/app/report")
class ReportActivity : BaseActivity() {

    /**
     * 0 when the extra is missing, and it is sent as it is.
     */
    private var mTargetId = 0L
    private var mTargetType = 0

    override fun getLayoutId(): Int = R.layout.activity_report

    override fun getPageName(): String = "ReportActivity"

    override fun doInit() {
        super.doInit()
        val keys = ActivityConstants
        mTargetId = intent.getLongExtra(keys.keyTargetId, 0L)
        mTargetType = intent.getIntExtra(keys.keyTargetType, 0)
        findViewById<TitleBar>(R.id.title_bar).apply {
            setTitle(getString(R.string.report_title))
            setColor(Color.WHITE)
        }
        val reasons = findViewById<RadioGroup>(R.id.rg_reasons)
        resources.getStringArray(R.array.report_reasons).forEachIndexed { index, reason ->
            reasons.addView(RadioButton(this).apply {
                // Generated ids let the RadioGroup track which button is checked.
                id = View.generateViewId()
                // The tag keeps the reason number apart from the generated id: the third string
                // gives tag 3.
                tag = index + 1
                text = reason
                setTextColor(Color.WHITE)
            })
        }
        val submit = findViewById<View>(R.id.tv_submit)
        submit.setOnSingleClickListener {
            // With nothing chosen checkedRadioButtonId is -1, no view is found, and the user is
            // asked to pick a reason.
            val checked = reasons.findViewById<View>(reasons.checkedRadioButtonId) ?: run {
                showToast(R.string.report_choose_reason)
                return@setOnSingleClickListener
            }
            // Disabling submit before the request keeps a second tap from sending the report
            // again.
            submit.isEnabled = false
            report(checked.tag as Int) { submit.isEnabled = true }
        }
    }

    /**
     * reason is the 1-based position of the chosen reason.
     */
    private fun report(reason: Int, onFail: () -> Unit) {
        showLoading()
        lifecycleScope.launch {
            // Both a thrown exception and an unsuccessful result end in the failure branch, which
            // shows the error or the network-error string and re-enables submit.
            val result = runCatching {
                val api = RequestManager.getInstance().apiService
                // An S-zone report takes only the id, so the chosen reason is not sent for it.
                if (mTargetType == TYPE_SZONE) {
                    api.reportSzone(SzoneIdBody(mTargetId)).dataConvert()
                } else {
                    api.reportUser(ReportBody(mTargetId, reason)).dataConvert()
                }
            }.getOrNull()
            hideLoading()
            if (result != null && result.isSuccess) {
                showToast(R.string.report_success)
                finish()
            } else {
                showToast(result?.exception?.message ?: getString(R.string.net_error))
                onFail()
            }
        }
    }

    companion object {
        /**
         * keyTargetType of an S-zone (ReportAction).
         */
        const val TYPE_SZONE = 5
    }
}
