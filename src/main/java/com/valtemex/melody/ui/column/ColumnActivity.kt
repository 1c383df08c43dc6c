package com.valtemex.melody.ui.column

import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import app.api.ActivityConstants
import app.column.desc.ColumnFragment
import app.column.desc.OwnColumnFragment
import app.column.desc.TopicUploadDialog
import app.gift.ColumnViewModel
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.weiget.TitleBar

/**
 * 专栏页
 *
 * Opened by Routers.toColumnActivity with the column's id (and the id of a topic to show, and the
 * tracking source). The column's detail is loaded first: the user's own column gets
 * [OwnColumnFragment] (upload a topic, start a live), any other [ColumnFragment]; the page is handed
 * the detail and the extras as its arguments.
 */
class ColumnActivity : BaseActivity() {

    private lateinit var viewModel: ColumnViewModel

    /**
     * The open topic upload dialog; it starts the camera, the album and the crop from this
     * activity, so their results are handed on to it.
     */
    private var topicUploadDialog: TopicUploadDialog? = null

    fun setTopicUploadDialog(dialog: TopicUploadDialog?) {
        topicUploadDialog = dialog
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        topicUploadDialog?.onActivityResult(requestCode, resultCode, data)
    }

    override fun getLayoutId(): Int = R.layout.activity_common

    override fun getPageName(): String = "ColumnActivity"

    override fun doInit() {
        super.doInit()
        val titleBar = findViewById<TitleBar>(R.id.title_bar)
        titleBar.setTitle("")
        // After a recreation the fragment manager brings the page back itself.
        if (supportFragmentManager.findFragmentById(R.id.content) != null) {
            return
        }
        val columnId = intent.getLongExtra(ActivityConstants.ArgKeys2.columnIdKey, 0L)
        viewModel = ViewModelProvider(this).get(ColumnViewModel::class.java)
        viewModel.columnDetailResult().observe(this) { result ->
            hideLoading()
            val detail = result.result
            if (!result.isSuccess || detail == null) {
                showToast(result.exception?.message ?: getString(R.string.net_error))
                finish()
                return@observe
            }
            if (supportFragmentManager.findFragmentById(R.id.content) != null) {
                return@observe
            }
            titleBar.setTitle(detail.column?.name ?: "")
            val fragment = if (AccountManager.isSelf(detail.owner?.userId ?: 0L)) OwnColumnFragment() else ColumnFragment()
            fragment.mBean = detail
            fragment.arguments = intent.extras
            supportFragmentManager.beginTransaction()
                .replace(R.id.content, fragment)
                .commitAllowingStateLoss()
        }
        showLoading()
        viewModel.fetchColumnDetail(columnId)
    }
}
