/*
 * A bottom-sheet dialog collects a topic title, a cover image and an audio file, and uploads each
 * media file as soon as it is picked. Cover images come from the camera or the album through
 * PhotoChooseDialog and pass through a crop step. The cropped file is then uploaded to
 * "client/pic". Audio is copied into the cache directory and uploaded to "client/voice". Both
 * uploads go through uploadFile, and the shared isUploadCover flag, set just before each upload,
 * decides whether handleUploadResult fills coverUrl or audioUrl and which views it updates. The
 * dialog registers itself with a ColumnActivity host in initData and unregisters in onDestroyView.
 */
package app.column.desc

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.valtemex.melody.MainApplication
import com.valtemex.melody.R
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.ui.column.ColumnActivity
import com.valtemex.melody.utils.OSSUploadHelper
import com.valtemex.melody.utils.PhotoUtil
import com.valtemex.melody.utils.extension.loadImage
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.utils.permission.PermissionUtil
import app.list.BottomDialogFragment
import app.ui.photochoose.PhotoChooseDialog
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TopicUploadDialog : BottomDialogFragment() {

    // 图片选择和裁剪相关
    var imageFile: File? = null
    /**
     * These request codes are how onActivityResult tells the album, camera, audio and crop results
     * apart, so they must stay distinct.
     */
    val REQUEST_ALBUM = 4
    val REQUEST_PHOTO = 5
    val REQUEST_AUDIO = 6
    val REQUEST_CROP = 7
    /**
     * Every crop writes to this one fixed file in filesDir, and the REQUEST_CROP branch uploads it
     * from there.
     */
    val cropFile = File(MainApplication.getInstance().filesDir, "avatar.png")

    // 状态反馈相关
    var isUploadCover = false
    /**
     * Both URLs stay blank until an upload succeeds, and validateInputs reads a blank value as
     * "not uploaded yet".
     */
    var coverUrl: String = ""
    var audioUrl = ""

    override fun getLayoutId(): Int = R.layout.dialog_topic_upload


    override fun initData(savedInstanceState: Bundle?) {
        (activity as? ColumnActivity)?.setTopicUploadDialog(this)
        (findCachedView(R.id.tv_upload_cover) as TextView).setOnSingleClickListener { showImagePicker() }
        (findCachedView(R.id.iv_cover) as ImageView).setOnSingleClickListener { showImagePicker() }
        (findCachedView(R.id.tv_upload_file) as TextView).setOnSingleClickListener { pickAudio() }
        (findCachedView(R.id.tv_file_name) as TextView).setOnSingleClickListener { pickAudio() }

        (findCachedView(R.id.tv_ok) as TextView).setOnSingleClickListener {
            // The checks run in order: title, then cover, then audio. The first one that fails
            // shows a toast and returns, so only one message appears per tap.
            validateInputs()
        }
    }

    fun validateInputs() {

        if ((findCachedView(R.id.et_topic) as EditText).text.toString().isBlank()) {
            Toast.makeText(requireContext(), "请输入标题", Toast.LENGTH_SHORT).show()
            return
        }
        if (coverUrl.isBlank()) {
            Toast.makeText(requireContext(), "请上传封面", Toast.LENGTH_SHORT).show()
            return
        }
        if (audioUrl.isBlank()) {
            Toast.makeText(requireContext(), "请上传音频", Toast.LENGTH_SHORT).show()
            return
        }
    }

    // 显示图片选择弹窗
    fun showImagePicker() {
        // The chooser reports 0x01 for the camera; any other value falls through to the album
        // branch.
        val photoChooseDialog = PhotoChooseDialog { type ->
            if (type == 0x01) {
                PermissionUtil.requestCameraPermission(requireActivity() as BaseActivity) { isGranted ->
                    if (isGranted) {
                        // The camera target file is kept in imageFile because the capture result
                        // may arrive with no data, and startCrop reads it from here.
                        imageFile = PhotoUtil.takePhoto(requireActivity(), REQUEST_PHOTO)
                    }
                }
            } else {
                PermissionUtil.requestFilePermission(requireActivity() as BaseActivity) { isGranted ->
                    if(isGranted) {
                        PhotoUtil.getPhotoFromAlbum(requireActivity(), REQUEST_ALBUM)
                    }
                }
            }
        }
        photoChooseDialog.showNow(childFragmentManager, "")
    }

    // 音频选择方法
    fun pickAudio() {
        val intent = Intent()
        intent.type = "audio/*"
        intent.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(Intent.createChooser(intent, "选择音频文件"), REQUEST_AUDIO)
    }

    // 重写 onActivityResult 方法
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // A null intent is acted on only for REQUEST_PHOTO, whose image is already in
            // imageFile; any other request without data stops here.
            if (data == null) {
                if (requestCode == REQUEST_PHOTO) {
                    startCrop()
                }
                return
            }

            if (requestCode == REQUEST_ALBUM) {
                // If the album Uri cannot be resolved to a path, nothing further happens.
                val path = PhotoUtil.findImagePathFromUri(requireContext(), data.data)
                if (path != null) {
                    imageFile = File(path)
                    startCrop()
                }
            } else if (requestCode == REQUEST_CROP) {
                // The flag must be set before uploadFile, because the later result handler reads
                // it to decide which field to fill.
                isUploadCover = true
                uploadFile(cropFile.absolutePath, "client/pic")
            } else if (requestCode == REQUEST_AUDIO) {
                // Copies the picked content into the cache directory and uploads that local copy.
                val audioUri = data.data ?: return
                val audioFilePath = copyAudioToCache(audioUri) ?: return
                TrendLog.d("chao", "pick audio: " + audioFilePath)
                isUploadCover = false
                uploadFile(audioFilePath, "client/voice")
            }
        }
    }

    private fun copyAudioToCache(uri: Uri): String? {
        val resolver = requireContext().contentResolver
        // The display name comes from the first row. It falls back to "audio" when the query
        // returns no cursor, no row or a null name, and a later pick with the same name overwrites
        // the earlier copy.
        val name = resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            ?.use { if (it.moveToFirst()) it.getString(0) else null } ?: "audio"
        val file = File(requireContext().cacheDir, name)
        // When no input stream can be opened, null is returned and the caller skips the upload.
        resolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } } ?: return null
        return file.absolutePath
    }

    // 启动裁剪
    fun startCrop() {
        // Crops imageFile into cropFile; the result comes back under REQUEST_CROP.
        PhotoUtil.cropBackgroundImage(requireActivity(), Uri.fromFile(imageFile), Uri.fromFile(cropFile), REQUEST_CROP)
    }

    // 通用文件上传方法
    fun uploadFile(path: String, ossDir: String) {
        hideLoading()
        // The result callback receives the local file name, so "/cache/song.mp3" is shown as
        // "song.mp3".
        OSSUploadHelper().uploadWithPath(
            path,
            ossDir,
            { currentSize, totalSize ->
                onUploadProgress(currentSize, totalSize) // 委托给处理进度
            },
            { result, url ->
                handleUploadResult(result, url, getLastPathSegment(path)) // 委托给处理结果
            }
        )
    }


    // 上传进度处理
    fun onUploadProgress(currentSize: Long, totalSize: Long) {
        // Multiplying before dividing keeps integer precision: 512 of 2048 gives 51200 / 2048 =
        // 25.
        val progress = (currentSize * 100 / totalSize).toInt()
        TrendLog.d("chao", "progress $progress")
        // 更新进度UI
        setProgress(progress)
    }

    // 上传结果处理
    fun handleUploadResult(result: Boolean, url: String, name: String) {
        // The work runs on the main dispatcher because it touches views. It reads isUploadCover at
        // the moment it runs, not when its upload started.
        GlobalScope.launch(Dispatchers.Main) {
            TrendLog.d("chao", "result $result url $url")
            // A failed upload leaves both URLs and the views unchanged.
            if (result) {
                if (isUploadCover) {
                    coverUrl = url
                    (findCachedView(R.id.tv_upload_cover) as TextView).visibility = View.GONE
                    (findCachedView(R.id.iv_cover) as ImageView).loadImage(url)
                } else {
                    audioUrl = url
                    (findCachedView(R.id.tv_upload_file) as TextView).visibility = View.GONE
                    (findCachedView(R.id.tv_file_name) as TextView).text = name
                }
            }

            hideLoading()
        }
    }

    /**
     * Takes the text after the last "/". A path with no slash is returned whole, and a trailing
     * slash yields an empty string.
     */
    fun getLastPathSegment(path: String): String {
        val parts = path.split("/")
        return parts[parts.size - 1]
    }

    /**
     * Clears the host's reference so the activity no longer points at this dialog once its view is
     * gone.
     */
    override fun onDestroyView() {
        (activity as? ColumnActivity)?.setTopicUploadDialog(null)
        super.onDestroyView()
    }

}
