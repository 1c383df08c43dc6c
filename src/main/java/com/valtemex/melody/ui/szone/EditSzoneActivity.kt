/*
 * One form both creates and edits an S-zone. The create or edit choice is read once from KEY_TYPE
 * and handed to save(). The chosen cover is kept in bgPic, which showCover sets from the extras,
 * from a tapped thumbnail, or from the first server cover, and save() copies it into the request
 * body. All four observers are registered before the cover and topic requests go out. The create
 * and update observers close the loading that save() shows and, on success, post the zone id on
 * "refresh_szone_list" before leaving.
 */
package com.valtemex.melody.ui.szone

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.api.ActivityConstants
import app.dorsaren.viewmodel.SilentZoneViewModel
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.api.restapi.requestbody.SzoneUpdateBody
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.DensityUtils
import com.valtemex.melody.utils.extension.loadImage
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.liveeventbus.LiveEventBus
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.weiget.TitleBar

/**
 * 创建/编辑空间
 *
 * Opened by Routers.toEditSzoneActivity: creates the user's S-zone (type 1, from the create menu)
 * or edits one (its id and what it shows now). The topic is typed or picked from the server's
 * suggestions, the cover picked from the S-zone covers; a new zone opens once created.
 */
class EditSzoneActivity : BaseActivity() {

    companion object {
        const val KEY_ID = ActivityConstants.keyId
        const val KEY_BG_PIC = "szone_bg_pic"
        const val KEY_DESC = "szone_desc"
        const val KEY_TOPIC = "szone_topic"
        const val KEY_TYPE = "szone_edit_type"

        /** The type that creates a zone; any other edits the zone of the id. */
        const val TYPE_CREATE = 1
    }

    private lateinit var viewModel: SilentZoneViewModel
    /**
     * 0 when no id extra is given; it is sent only in an update body.
     */
    private var szoneId = 0L
    /**
     * Cover url to save; null or empty hides the cover view and lets the first server cover be
     * taken.
     */
    private var bgPic: String? = null

    override fun getLayoutId(): Int = R.layout.activity_edit_szone

    override fun getPageName(): String = "EditSzoneActivity"

    override fun doInit() {
        super.doInit()
        // Any KEY_TYPE other than 1, including a missing extra (0), opens the page in edit mode
        // for szoneId.
        val creating = intent.getIntExtra(KEY_TYPE, 0) == TYPE_CREATE
        szoneId = intent.getLongExtra(KEY_ID, 0L)
        findViewById<TitleBar>(R.id.title_bar).apply {
            setColor(resources.getColor(R.color.white))
            setTitle(getString(if (creating) R.string.create_szone_title else R.string.edit_szone_title))
        }
        findViewById<EditText>(R.id.et_topic).setText(intent.getStringExtra(KEY_TOPIC) ?: "")
        findViewById<EditText>(R.id.et_desc).setText(intent.getStringExtra(KEY_DESC) ?: "")
        // Runs before the cover list arrives, so an edited zone keeps its current cover and the
        // first-cover fallback leaves it alone.
        showCover(intent.getStringExtra(KEY_BG_PIC))
        viewModel = ViewModelProvider(this).get(SilentZoneViewModel::class.java)
        viewModel.szoneCoverListObserver.observe(this) {
            val covers = it.result?.bgPics.orEmpty()
            val row = findViewById<LinearLayout>(R.id.ll_covers)
            // The row is rebuilt on every emission, so a repeated response doesn't duplicate
            // thumbnails.
            row.removeAllViews()
            covers.forEach { cover ->
                val size = DensityUtils.dp(64)
                row.addView(ImageView(this).apply {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    // The thumbnail shows the icon and falls back to the full picture, but a tap
                    // always selects bgPic, never the icon.
                    loadImage(cover.icon ?: cover.bgPic)
                    setOnSingleClickListener { showCover(cover.bgPic) }
                }, LinearLayout.LayoutParams(size, size).apply { marginStart = DensityUtils.dp(8) })
            }
            // A new zone starts with the first cover.
            if (bgPic.isNullOrEmpty()) showCover(covers.firstOrNull()?.bgPic)
        }
        viewModel.getSuggestTopicObserver.observe(this) {
            val row = findViewById<LinearLayout>(R.id.ll_topics)
            row.removeAllViews()
            it.result?.items.orEmpty().forEach { topic ->
                row.addView(TextView(this).apply {
                    text = topic
                    setTextColor(resources.getColor(R.color.white_60alpha))
                    setPadding(DensityUtils.dp(16), 0, DensityUtils.dp(16), 0)
                    gravity = android.view.Gravity.CENTER
                    // Picking a suggestion replaces whatever is typed in the topic field; nothing
                    // is saved until tv_save.
                    setOnSingleClickListener { this@EditSzoneActivity.findViewById<EditText>(R.id.et_topic).setText(topic) }
                }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT))
            }
        }
        viewModel.createSzoneObserver.observe(this) {
            hideLoading()
            val id = it.result?.id
            // A success without an id is handled as a failure, because there is no zone to open.
            if (it.isSuccess && id != null) {
                LiveEventBus.get().with("refresh_szone_list").postValue(id)
                // Opens the new zone as owned by the current user, then finishes so back doesn't
                // return to the form.
                Routers.toDorsaRenPage(this, AccountManager.currentUserInfo.userId, id)
                finish()
            } else {
                showToast(it.exception?.message ?: getString(R.string.net_error))
            }
        }
        viewModel.updateInfoObserver.observe(this) {
            hideLoading()
            if (it.isSuccess) {
                // Posts the edited zone's id so that lists showing it can reload.
                LiveEventBus.get().with("refresh_szone_list").postValue(szoneId)
                finish()
            } else {
                showToast(it.exception?.message ?: getString(R.string.net_error))
            }
        }
        findViewById<TextView>(R.id.tv_save).setOnSingleClickListener { save(creating) }
        viewModel.requestSzoneCoverList(true)
        viewModel.getSuggestTopic()
    }

    private fun showCover(url: String?) {
        bgPic = url
        val cover = findViewById<ImageView>(R.id.iv_cover)
        cover.visibility = if (url.isNullOrEmpty()) View.GONE else View.VISIBLE
        cover.loadImage(url)
    }

    private fun save(creating: Boolean) {
        // The topic is the only required field; the description may be empty and the cover may be
        // null.
        val topic = findViewById<EditText>(R.id.et_topic).text.toString().trim()
        if (topic.isEmpty()) {
            showToast(R.string.szone_topic_empty)
            return
        }
        val body = SzoneUpdateBody().apply {
            this.topic = topic
            description = findViewById<EditText>(R.id.et_desc).text.toString().trim()
            bgPic = this@EditSzoneActivity.bgPic
        }
        // Loading is closed by whichever of createSzoneObserver and updateInfoObserver matches the
        // request sent.
        showLoading(false)
        if (creating) {
            viewModel.createSzone(body)
        } else {
            // The id is set only when editing; a create body carries no id.
            body.id = szoneId
            viewModel.updateSzoneDetailInfo(body)
        }
    }
}
