/*
 * Gathers the parts of a moment on one screen and sends them through a fixed chain. Pictures from
 * the album, the camera and the GIF panel all go through addPictures, which keeps them within the
 * adapter's MAX_COUNT. The voice panel fills voicePath and voiceDuration, and a topic tap fills
 * selectedTopic. Only one bottom panel sits in fl_panel at a time, and panelMode tracks which one.
 * publish sets the publishing flag, then runs the voice upload, the picture upload and postMoment
 * in that order, each step starting the next on the main thread. Both success and onPublishFailed
 * clear the flag and the loading dialog.
 */
package com.valtemex.melody.ui.pubpage

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.detail.post.VoiceRecorderFragment
import app.detail.topic.MomentTopicViewModel
import app.dynamic.feed.adapter.PicChooseAdapter
import app.dynamic.feed.adapter.PicItem
import app.dynamic.feed.adapter.TopicChooseAdapter
import app.emoji.panel.GifPanelFragment
import app.image.glide.PhotoPickerConfig
import app.ui.photochoose.PhotoChooseDialog
import com.alibaba.android.arouter.facade.annotation.Route
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.valtemex.melody.MainApplication
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.TopicDataBean
import com.valtemex.melody.api.restapi.requestbody.SendPostMessageBody
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.KeyboardUtils
import com.valtemex.melody.utils.OSSUploadHelper
import com.valtemex.melody.utils.PhotoUtil
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.liveeventbus.LiveEventBus
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.utils.media.voice.VoiceRecorder
import com.valtemex.melody.utils.permission.PermissionUtil
import com.valtemex.melody.weiget.TitleBar
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import viewmodel.detail.requests.CommentViewModel
import viewmodel.detail.requests.commentPersonalMomentTopic

/**
 * 发布动态
 *
 * Writes a moment: its text, up to four pictures (album, camera or a GIF of the GIF panel), one
 * voice clip and a topic. Opened by Routers.toEditPublishActivity, which has already turned away a
 * user under a moment ban. Publishing uploads the voice clip and the local pictures first, then
 * posts the moment; the feeds reload once it is taken.
 */
@Route(path = "/app/moment/create")
class PublishEditActivity : BaseActivity() {

    companion object {
        /**
         * Request codes given to the album picker and the camera; onActivityResult tells the two
         * results apart by them.
         */
        private const val REQUEST_ALBUM = 1
        private const val REQUEST_CAMERA = 2

        /**
         * Values of panelMode, saying which panel fragment, if any, fills fl_panel.
         */
        private const val PANEL_NONE = 0
        private const val PANEL_GIF = 1
        private const val PANEL_VOICE = 2

        /** Moment types: 1 text with pictures (the feeds show the text of a moment of a type other than 0), 3 a voice clip (with its text). */
        private const val TYPE_TEXT = 1
        private const val TYPE_VOICE = 3

        /**
         * Tag under which togglePanel puts the panel fragment, so closePanel can find whichever
         * panel is open.
         */
        private const val TAG_PANEL = "publish_panel"
    }

    private val logTag = "PublishEditActivity"

    /**
     * The GIF group the GIF panel of this page shows: the default group (0), as in the rooms.
     */
    var trendingTag: Long = 0L

    private lateinit var viewModel: CommentViewModel
    private lateinit var topicViewModel: MomentTopicViewModel
    private lateinit var picAdapter: PicChooseAdapter
    private lateinit var topicAdapter: TopicChooseAdapter

    /**
     * The topic the moment is posted under; null posts it with topic id 0.
     */
    private var selectedTopic: TopicDataBean? = null

    /** The recorded voice clip: its local file and its length in ms. */
    private var voicePath: String? = null
    private var voiceDuration = 0L

    /** The file the camera writes the photo being taken into. */
    private var cameraFile: File? = null

    /**
     * togglePanel compares against this to close the open panel, and onBackPressed uses it to
     * close a panel before leaving the page.
     */
    private var panelMode = PANEL_NONE
    /**
     * True from the start of publish until the post succeeds or a step fails; taps on publish in
     * between are ignored.
     */
    private var publishing = false

    override fun getLayoutId(): Int = R.layout.activity_publish_edit

    override fun getPageName(): String = "PublishEditActivity"

    override fun doInit() {
        super.doInit()
        findViewById<TitleBar>(R.id.title_bar).setTitle(getString(R.string.publish_moment_title))
        // The activity scope lets the GIF panel share this view model and its GIF results.
        viewModel = ViewModelProvider(this).get(CommentViewModel::class.java)
        topicViewModel = ViewModelProvider(this).get(MomentTopicViewModel::class.java)
        initPictures()
        initTopics()
        initTools()
        // Dropping the clip only clears the fields and hides its row, so publish then treats the
        // moment as having no voice.
        findViewById<TextView>(R.id.tv_voice_delete).setOnSingleClickListener {
            voicePath = null
            voiceDuration = 0L
            findViewById<LinearLayout>(R.id.ll_voice).visibility = View.GONE
        }
    }

    // ------------------------------------------------------------------ pictures

    private fun initPictures() {
        picAdapter = PicChooseAdapter(this)
        val rvPics = findViewById<RecyclerView>(R.id.rv_pics)
        rvPics.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvPics.adapter = picAdapter
        // An empty add puts the "add a picture" cell in.
        picAdapter.addData(emptyList())
        // The add cell opens the same chooser as the toolbar's picture button.
        picAdapter.onItemAddClick = { choosePicture() }
        // Removing a picture frees a place, and the empty add that follows it puts the add cell
        // back.
        picAdapter.onItemDeleteClick = { position ->
            picAdapter.remove(position)
            // Brings the add cell back when the row was full.
            picAdapter.addData(emptyList())
        }
    }

    private fun choosePicture() {
        closePanel()
        // The dialog reports the chosen source: type 1 is the camera, and any other value opens
        // the album.
        PhotoChooseDialog { type ->
            if (type == 1) {
                PermissionUtil.requestCameraPermission(this) { granted ->
                    if (granted) {
                        // onActivityResult reads the photo from this file, not from the intent
                        // that comes back.
                        cameraFile = PhotoUtil.takePhoto(this, REQUEST_CAMERA)
                    } else {
                        showToast(R.string.please_give_permission)
                    }
                }
            } else {
                PermissionUtil.requestFilePermission(this) { granted ->
                    if (granted) {
                        // The album offers only as many pictures as there is room for. For
                        // example, with a MAX_COUNT of 4 and one picture already chosen, setCount
                        // gets 3.
                        EasyPhotos.createAlbum(this, false, false, PhotoPickerConfig.getInstance())
                            .setCount(picAdapter.MAX_COUNT - picAdapter.countRealItems())
                            .setFileProviderAuthority(MainApplication.getInstance().packageName + ".fileprovider")
                            .start(REQUEST_ALBUM)
                    } else {
                        showToast(R.string.please_give_permission_of_storage)
                    }
                }
            }
        }.showNow(supportFragmentManager, "")
    }

    private fun addPictures(items: List<PicItem>) {
        // Items past the free room are dropped. With 3 free places and 5 picked items, only the
        // first 3 are added; with no room at all, nothing is added and a toast says the row is
        // full.
        val room = picAdapter.MAX_COUNT - picAdapter.countRealItems()
        if (room <= 0) {
            showToast(getString(R.string.publish_picture_full, picAdapter.MAX_COUNT))
            return
        }
        picAdapter.addData(items.take(room))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled album pick or photo changes nothing on the page.
        if (resultCode != RESULT_OK) return
        when (requestCode) {
            REQUEST_ALBUM -> {
                val photos = data?.getParcelableArrayListExtra<Photo>(EasyPhotos.RESULT_PHOTOS) ?: return
                addPictures(photos.map { PicItem(it) })
            }
            REQUEST_CAMERA -> {
                val file = cameraFile ?: return
                // A missing or empty file means no photo was written, so nothing is added;
                // cameraFile is cleared either way.
                if (file.exists() && file.length() > 0) {
                    addPictures(listOf(PicItem(Photo(Uri.fromFile(file), file.absolutePath))))
                }
                cameraFile = null
            }
        }
    }

    // ------------------------------------------------------------------ topics

    private fun initTopics() {
        topicAdapter = TopicChooseAdapter(this)
        val rvTopics = findViewById<RecyclerView>(R.id.rv_topics)
        rvTopics.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvTopics.adapter = topicAdapter
        // Tapping a topic replaces any topic chosen before, so only one is ever kept.
        topicAdapter.setOnItemClickListener { _, _, position ->
            selectTopic(topicAdapter.data[position])
        }
        findViewById<TextView>(R.id.tv_topic_delete).setOnSingleClickListener {
            selectTopic(null)
        }
        // A failed topic list is only logged, and the list keeps what it showed before.
        topicViewModel.momentTopicListLiveData.observe(this) {
            if (it.isSuccess && it.result != null) {
                topicAdapter.setNewData(it.result!!.list ?: listOf())
            } else {
                TrendLog.e(logTag, "topic list: ${it.exception?.message}")
            }
        }
        // Category 0 is every topic.
        topicViewModel.getMomentTopicList(0L, true)
    }

    private fun selectTopic(topic: TopicDataBean?) {
        selectedTopic = topic
        val llTopic = findViewById<LinearLayout>(R.id.ll_topic)
        if (topic == null) {
            llTopic.visibility = View.GONE
        } else {
            llTopic.visibility = View.VISIBLE
            // A topic without a name shows as a bare #.
            findViewById<TextView>(R.id.tv_topic).text = "#${topic.name ?: ""}"
        }
    }

    // ------------------------------------------------------------------ GIF and voice panels

    private fun initTools() {
        findViewById<TextView>(R.id.tv_add_pic).setOnSingleClickListener {
            // countRealItems leaves out the add cell, so a full row shows the toast instead of
            // opening the chooser.
            if (picAdapter.countRealItems() >= picAdapter.MAX_COUNT) {
                showToast(getString(R.string.publish_picture_full, picAdapter.MAX_COUNT))
            } else {
                choosePicture()
            }
        }
        findViewById<TextView>(R.id.tv_gif).setOnSingleClickListener { togglePanel(PANEL_GIF) }
        findViewById<TextView>(R.id.tv_voice).setOnSingleClickListener { togglePanel(PANEL_VOICE) }
        findViewById<TextView>(R.id.tv_publish).setOnSingleClickListener { publish() }
    }

    /**
     * Opens the panel of mode in place of the keyboard; the button of the open panel closes it.
     */
    private fun togglePanel(mode: Int) {
        // The button of the open panel closes it; the other button replaces the panel with its
        // own.
        if (panelMode == mode) {
            closePanel()
            return
        }
        KeyboardUtils.hideKeyBoard(this, findViewById<EditText>(R.id.et_content))
        // A new fragment is built on each open, with its callbacks wired here. A tapped GIF
        // becomes a picture item with only a url, a finished recording goes to onVoiceRecorded,
        // and the recorder's keyboard button closes the panel.
        val panel: Fragment = if (mode == PANEL_GIF) {
            GifPanelFragment().also { gif ->
                gif.onItemLayoutClick = { url -> addPictures(listOf(PicItem(null, url = url))) }
            }
        } else {
            VoiceRecorderFragment().also { recorder ->
                recorder.onFinishRecord = { duration -> onVoiceRecorded(duration) }
                recorder.onKeyboardBtnClick = { closePanel() }
            }
        }
        // commitNow adds the panel at once, before fl_panel is shown and panelMode is set.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_panel, panel, TAG_PANEL)
            .commitNow()
        findViewById<FrameLayout>(R.id.fl_panel).visibility = View.VISIBLE
        panelMode = mode
    }

    private fun closePanel() {
        // panelMode and the container are reset even when no panel fragment is found.
        panelMode = PANEL_NONE
        findViewById<FrameLayout>(R.id.fl_panel).visibility = View.GONE
        val panel = supportFragmentManager.findFragmentByTag(TAG_PANEL) ?: return
        // A commit after the state is saved would throw, so in that case the fragment stays in
        // place while fl_panel stays hidden.
        if (!supportFragmentManager.isStateSaved) {
            supportFragmentManager.beginTransaction().remove(panel).commit()
        }
    }

    private fun onVoiceRecorded(duration: Long) {
        val path = VoiceRecorder.filePath
        // Without a recorded file the clip is dropped, and the voice row keeps whatever it showed
        // before.
        if (path.isNullOrEmpty()) {
            TrendLog.e(logTag, "录音文件丢失")
            return
        }
        // The recorder writes every clip into the same file, so the clip is kept under a name of
        // its own until it is uploaded.
        val kept = File(cacheDir, "moment_voice_${System.currentTimeMillis()}.amr")
        // If the copy fails, the recorder's own file is used as the clip instead.
        val copied = runCatching { File(path).copyTo(kept, true) }.isSuccess
        voicePath = if (copied) kept.absolutePath else path
        voiceDuration = duration
        findViewById<LinearLayout>(R.id.ll_voice).visibility = View.VISIBLE
        // The length is shown in whole seconds, rounded down: 5800 ms shows as 5″.
        findViewById<TextView>(R.id.tv_voice_duration).text = "${duration / 1000}″"
        closePanel()
    }

    override fun onBackPressed() {
        // Back first closes an open panel; only the next back leaves the page.
        if (panelMode != PANEL_NONE) {
            closePanel()
            return
        }
        super.onBackPressed()
    }

    // ------------------------------------------------------------------ publishing

    private fun publish() {
        if (publishing) return
        // The text is trimmed, so text made only of blanks counts as empty.
        val text = findViewById<EditText>(R.id.et_content).text?.toString()?.trim() ?: ""
        // The add cell is left out, so only real pictures count.
        val pictures = picAdapter.data.filter { !it.isAdd() }
        // A moment needs at least one of these: text, a picture or a voice clip.
        if (text.isEmpty() && pictures.isEmpty() && voicePath == null) {
            showToast(R.string.content_can_not_be_empty)
            return
        }
        publishing = true
        showLoading(false)
        // The clip path is taken at the moment of the tap, so this is the file that gets uploaded.
        val path = voicePath
        if (path == null) {
            uploadPictures(text, pictures, null)
        } else {
            // The voice clip goes up first. Its url and voiceDuration become the moment's Audio,
            // and a failed upload stops the chain before any picture is uploaded.
            OSSUploadHelper().uploadWithPath(path, "client/voice", { _, _ -> }, { success, url ->
                lifecycleScope.launch(Dispatchers.Main) {
                    if (success) {
                        uploadPictures(text, pictures, SendPostMessageBody.Audio(url, voiceDuration))
                    } else {
                        onPublishFailed(getString(R.string.upload_fail))
                    }
                }
            }, true)
        }
    }

    /**
     * Uploads the pictures taken here (a GIF is already on the server), then posts the moment.
     */
    private fun uploadPictures(text: String, pictures: List<PicItem>, audio: SendPostMessageBody.Audio?) {
        // GIF items carry no photo, so a moment with only GIFs, or with no pictures, goes straight
        // to postMoment.
        val photos = pictures.mapNotNull { it.photo }
        if (photos.isEmpty()) {
            postMoment(text, pictures, audio)
            return
        }
        // Shared by every callback of this upload, so only the first failure reaches
        // onPublishFailed.
        var failed = false
        OSSUploadHelper().uploadImageBeforeZipMulti(photos, { _, _ -> }, { success, _ ->
            lifecycleScope.launch(Dispatchers.Main) {
                // Each failed picture reports on its own; the first one ends the publishing.
                if (failed) return@launch
                if (success) {
                    // The upload put each picture's url into its photo's path.
                    postMoment(text, pictures, audio)
                } else {
                    failed = true
                    onPublishFailed(getString(R.string.upload_fail))
                }
            }
        }, true)
    }

    private fun postMoment(text: String, pictures: List<PicItem>, audio: SendPostMessageBody.Audio?) {
        // Each picture gives one image: a local photo's path, which by now holds its uploaded url,
        // or else a GIF's url. An item with neither is left out.
        val images = pictures.mapNotNull { item ->
            (item.photo?.path ?: item.url)?.let { SendPostMessageBody.MediaBean(it) }
        }
        // A voice clip makes the moment type 3; anything else is type 1, even with no pictures.
        val type = if (audio != null) TYPE_VOICE else TYPE_TEXT
        val topicId = selectedTopic?.id ?: 0L
        lifecycleScope.launch {
            // A thrown exception becomes a null result and ends in onPublishFailed with the
            // network-error string.
            val result = runCatching {
                viewModel.commentPersonalMomentTopic(type, text, listOf(), images, audio, topicId)
            }.getOrNull()
            if (result != null && result.isSuccess) {
                hideLoading()
                publishing = false
                showToast(R.string.publish_success)
                // The moment feeds reload and show it.
                LiveEventBus.get().with("refresh_dynamic_list").post()
                finish()
            } else {
                onPublishFailed(result?.exception?.message ?: getString(R.string.net_error))
            }
        }
    }

    /**
     * Every failed step ends here. The loading dialog goes and the flag is cleared so publish can
     * be tapped again, while the draft stays on screen.
     */
    private fun onPublishFailed(message: String) {
        hideLoading()
        publishing = false
        showToast(message)
    }
}
