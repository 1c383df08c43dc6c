/*
 * Edits one string and returns it only when it changed. doInit reads the extras into fields,
 * limits input when maxLength is positive and keeps the counter in step through a TextWatcher.
 * save() trims the text, rejects empty text except for the slogan code, and finishes without a
 * result when the text equals the original.
 */
package com.valtemex.melody.ui.user.edit

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.valtemex.melody.R
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.showToast

/**
 * 编辑一段文字（昵称、ID、签名）。参数：title 标题，text 原文，desc 说明（空则不显示），code 所编辑的
 * 项（EditActivity 的请求码），maxLength 最大字数。保存时以 RESULT_OK 返回，新文字在 "text" 里。
 */
class EditTextActivity : BaseActivity() {

    /**
     * Compared with the trimmed input in save() so that an unchanged text is not returned.
     */
    private var mOriginText = ""
    private var mCode = 0
    private var mMaxLength = 0

    override fun getLayoutId(): Int = R.layout.activity_edit_text

    override fun getPageName(): String = "EditTextActivity"

    override fun doInit() {
        super.doInit()
        mOriginText = intent.getStringExtra("text") ?: ""
        // 0 when absent, and any code other than the slogan's forbids empty text.
        mCode = intent.getIntExtra("code", 0)
        // 0 or less means no length filter and a counter without a limit.
        mMaxLength = intent.getIntExtra("maxLength", 0)

        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title")
        val desc = intent.getStringExtra("desc")
        findViewById<TextView>(R.id.tv_desc).apply {
            text = desc
            visibility = if (desc.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

        val editText = findViewById<EditText>(R.id.et_text)
        if (mMaxLength > 0) {
            // LengthFilter cuts typed, pasted and programmatically set text at mMaxLength
            // characters, so the count never passes the limit.
            editText.filters = arrayOf(InputFilter.LengthFilter(mMaxLength))
        }
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                showCount(s?.length ?: 0)
            }
        })
        // Set after the watcher is added, so afterTextChanged fires; the direct showCount below
        // writes the same value.
        editText.setText(mOriginText)
        editText.setSelection(editText.text.length)
        showCount(editText.text.length)

        findViewById<ImageView>(R.id.iv_back).setOnSingleClickListener { finish() }
        findViewById<TextView>(R.id.tv_save).setOnSingleClickListener { save() }
    }

    private fun showCount(length: Int) {
        // For example, 12 characters with a limit of 20 show "12/20", and with no limit just "12".
        findViewById<TextView>(R.id.tv_count).text =
            if (mMaxLength > 0) "$length/$mMaxLength" else length.toString()
    }

    private fun save() {
        val text = findViewById<EditText>(R.id.et_text).text.toString().trim()
        // A nickname or id can't be blank; only the slogan may be cleared.
        if (text.isEmpty() && mCode != EditActivity.sloganRequestCode()) {
            showToast(R.string.content_can_not_be_empty)
            return
        }
        // The trimmed text is compared with the untrimmed original, so an original with outer
        // spaces counts as changed.
        if (text == mOriginText) {
            finish()
            return
        }
        // The code is returned with the text, though EditActivity tells the fields apart by the
        // request code.
        setResult(Activity.RESULT_OK, Intent().putExtra("text", text).putExtra("code", mCode))
        finish()
    }
}
