/*
 * Drives the comment input in a host fragment's layout. init wires a text watcher and the buttons,
 * and the send button's state follows the typed text and the picked GIF. panelMode records which
 * panel fragment sits in fl_input_panel. togglePanel swaps in a new GifGridFragment or
 * VoiceRecorderFragment, and closePanel or showKeyboard removes it. A GIF pick stays in
 * selectedGifUrl until it is sent or deleted, while a finished recording is uploaded and passed to
 * send at once. init must run after the fragment has a view.
 */
package app.comment.dialog

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.detail.post.VoiceRecorderFragment
import app.emoji.panel.GifGridFragment
import com.google.android.material.imageview.ShapeableImageView
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.requestbody.SendPostMessageBody
import com.valtemex.melody.utils.KeyboardUtils
import com.valtemex.melody.utils.OSSUploadHelper
import com.valtemex.melody.utils.extension.hideLoading
import com.valtemex.melody.utils.extension.loadImage
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.showLoading
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.utils.media.voice.VoiceRecorder
import com.valtemex.melody.weiget.ui.detail.MentionEditText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The input at the bottom of a page of posts (a moment, an S-zone): text, a GIF picked in the panel
 * below it, or a voice clip recorded there and uploaded. What is written goes to [send] as text, a
 * GIF (url) with its text, or the clip (audio), with its type.
 */
class CommentInputBar(
    private val fragment: Fragment,
    private val send: (text: String, url: String?, audio: SendPostMessageBody.Audio?, type: Int) -> Unit
) {

    companion object {
        /**
         * PANEL_NONE is the state that isPanelOpen tests against.
         */
        private const val PANEL_NONE = 0
        private const val PANEL_GIF = 1
        private const val PANEL_VOICE = 2

        /** Types of what is written: 0 text, 2 a GIF with its text, 3 a voice clip. */
        private const val TYPE_TEXT = 0
        private const val TYPE_GIF = 2
        private const val TYPE_VOICE = 3

        /**
         * The one tag under which closePanel finds the current panel again.
         */
        private const val TAG_INPUT_PANEL = "input_panel"
    }

    private var panelMode = PANEL_NONE
    private var selectedGifUrl: String? = null

    /**
     * Read fresh each time; it is null once the fragment's view is gone, and the methods using it
     * then return early.
     */
    private val view: View? get() = fragment.view

    /** True while the GIF or voice panel shows below the input. */
    val isPanelOpen: Boolean get() = panelMode != PANEL_NONE

    fun init() {
        // requireView throws if the fragment has no view yet, so init belongs in onViewCreated or
        // later.
        val root = fragment.requireView()
        val input = root.findViewById<MentionEditText>(R.id.eet_comment)
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                updateSendState()
            }
        })
        root.findViewById<TextView>(R.id.tv_gif).setOnSingleClickListener { togglePanel(PANEL_GIF) }
        root.findViewById<TextView>(R.id.tv_voice).setOnSingleClickListener { togglePanel(PANEL_VOICE) }
        root.findViewById<TextView>(R.id.tv_send).setOnSingleClickListener { sendTyped() }
        root.findViewById<TextView>(R.id.tv_media_delete).setOnSingleClickListener {
            selectedGifUrl = null
            root.findViewById<ShapeableImageView>(R.id.iv_img_content).setImageDrawable(null)
            updateSendState()
        }
        updateSendState()
    }

    private fun updateSendState() {
        val root = view ?: return
        val text = root.findViewById<MentionEditText>(R.id.eet_comment).text
        val send = root.findViewById<TextView>(R.id.tv_send)
        // Whitespace-only text keeps send disabled, while any picked GIF enables it. A disabled
        // button is drawn at half opacity.
        send.isEnabled = selectedGifUrl != null || !text.isNullOrBlank()
        send.alpha = if (send.isEnabled) 1f else 0.5f
        root.findViewById<FrameLayout>(R.id.fl_edit_media).visibility =
            if (selectedGifUrl != null) View.VISIBLE else View.GONE
    }

    private fun togglePanel(mode: Int) {
        // Tapping the open panel's button again returns to the keyboard, which also closes the
        // panel.
        if (panelMode == mode) {
            showKeyboard()
            return
        }
        view?.findViewById<MentionEditText>(R.id.eet_comment)?.let {
            KeyboardUtils.hideKeyBoard(fragment.requireContext(), it)
        }
        // A fresh panel fragment is made on every switch, and its callbacks write back into this
        // bar.
        val panel: Fragment = if (mode == PANEL_GIF) {
            GifGridFragment().also { gif ->
                gif.onItemLayoutClick = { url ->
                    selectedGifUrl = url
                    view?.findViewById<ShapeableImageView>(R.id.iv_img_content)?.loadImage(url)
                    updateSendState()
                }
            }
        } else {
            VoiceRecorderFragment().also { recorder ->
                recorder.onFinishRecord = { duration -> uploadVoice(duration) }
                recorder.onKeyboardBtnClick = { showKeyboard() }
            }
        }
        // commitNow puts the panel in place before the container shows and panelMode changes, so
        // closePanel can find it by tag right away.
        fragment.childFragmentManager.beginTransaction()
            .replace(R.id.fl_input_panel, panel, TAG_INPUT_PANEL)
            .commitNow()
        view?.findViewById<FrameLayout>(R.id.fl_input_panel)?.visibility = View.VISIBLE
        panelMode = mode
    }

    fun closePanel() {
        // State and visibility are reset even when no panel fragment is present.
        panelMode = PANEL_NONE
        view?.findViewById<FrameLayout>(R.id.fl_input_panel)?.visibility = View.GONE
        val manager = fragment.childFragmentManager
        val panel = manager.findFragmentByTag(TAG_INPUT_PANEL) ?: return
        // Committing after the host's state is saved would throw, so the panel is then left
        // attached but hidden.
        if (!manager.isStateSaved) {
            manager.beginTransaction().remove(panel).commit()
        }
    }

    fun showKeyboard() {
        closePanel()
        // The panel closes first, so the keyboard and a panel never show together.
        val input = view?.findViewById<MentionEditText>(R.id.eet_comment) ?: return
        input.requestFocus()
        val imm = fragment.requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(input, 0)
    }

    private fun uploadVoice(duration: Long) {
        val path = VoiceRecorder.filePath
        // No recording file means nothing to upload, and loading has not been shown yet.
        if (path.isNullOrEmpty()) {
            TrendLog.e("CommentInputBar", "录音文件丢失")
            return
        }
        fragment.showLoading()
        // Progress is ignored, and the result callback moves to the main thread before touching
        // views.
        OSSUploadHelper().uploadWithPath(path, "client/voice", { _, _ -> }, { success, url ->
            GlobalScope.launch(Dispatchers.Main) {
                // If the fragment is gone when the upload ends, loading is not hidden and nothing
                // is sent.
                if (!fragment.isAdded) return@launch
                fragment.hideLoading()
                if (success) {
                    // A clip goes out with empty text and no url as type 3, with the duration the
                    // recorder reported.
                    send("", null, SendPostMessageBody.Audio(url, duration), TYPE_VOICE)
                } else {
                    fragment.showToast(R.string.upload_fail)
                }
            }
        }, true)
    }

    private fun sendTyped() {
        // The text is trimmed, so "  hi " is sent as "hi" and whitespace alone counts as empty.
        val text = view?.findViewById<MentionEditText>(R.id.eet_comment)?.text?.toString()?.trim() ?: ""
        val gifUrl = selectedGifUrl
        if (text.isEmpty() && gifUrl == null) return
        // Nothing is cleared here; the caller decides when to call clear().
        send(text, gifUrl, null, if (gifUrl != null) TYPE_GIF else TYPE_TEXT)
    }

    /** What was written went out: the input empties and the keyboard and panel close. */
    fun clear() {
        val root = view ?: return
        val input = root.findViewById<MentionEditText>(R.id.eet_comment)
        // Emptying the text fires the watcher whenever there was text, so updateSendState may run
        // twice here.
        input.setText("")
        selectedGifUrl = null
        root.findViewById<ShapeableImageView>(R.id.iv_img_content).setImageDrawable(null)
        closePanel()
        updateSendState()
        KeyboardUtils.hideKeyBoard(fragment.requireContext(), input)
    }
}
