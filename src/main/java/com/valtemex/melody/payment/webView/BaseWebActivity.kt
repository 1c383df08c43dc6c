/*
 * Base screen for pages that host a WebView. It lets the user pick one image from the album,
 * optionally crop it to a square, upload it, and hand the uploaded path back to the page through a
 * JavaScript call. Control runs from clickPicSelectAction to the album picker, then to
 * onActivityResult, then through the crop screen or straight to upload, and ends in the page's
 * uploadImageResult. Subclasses supply the WebView through findWebView and turn cropping on
 * through hasCrop. Each resume pushes the account token into the page, and destruction cancels any
 * drawing id recorded through didChangeDrawingId.
 */
package com.valtemex.melody.payment.webView

import android.content.Intent
import android.webkit.WebView
import androidx.lifecycle.ViewModelProvider
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView
import com.valtemex.melody.MainApplication
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import app.image.glide.PhotoPickerConfig
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.OSSUploadHelper
import com.valtemex.melody.utils.extension.hideLoading
import com.valtemex.melody.utils.extension.showLoadingFix
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.utils.manager.NetworkManager
import com.valtemex.melody.utils.permission.PermissionUtil
import com.valtemex.melody.viewmodel.web.WebViewModel
import com.valtemex.melody.web.handler.CodeHandlerFactory
import java.util.Locale

abstract class BaseWebActivity: BaseActivity() {
    /**
     * An empty value means there is no drawing to cancel.
     */
    var drawingId = ""

    /**
     * This request code is given to the album picker and matched again in onActivityResult.
     */
    val REQUEST_CODE_ALBUM = 100

    /**
     * The authority is the package name plus ".fileprovider", and the picker is given it for
     * building file URIs.
     */
    private var PHOTO_FILE_PROVIDER = MainApplication.getInstance().packageName + ".fileprovider"

    // Falls back to a plain instance if the provider-backed delegate can't be created
    private val mWebViewModel: WebViewModel by try {
        lazy { ViewModelProvider(this).get(WebViewModel::class.java) }
    } catch (e: Throwable) {
        e.printStackTrace()
        lazy { WebViewModel::class.java.newInstance() }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_ALBUM -> {
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // Only the first photo is read, because the picker is started with
                        // setCount(1).
                        val photoList = data.getParcelableArrayListExtra<Photo>("keyOfEasyPhotosResult")
                        if (photoList != null) {
                            val path = photoList[0].path ?: ""
                            // The check ignores case, so a path ending in ".GIF" is rejected too.
                            // It also matches ".gif" anywhere in the path, not only at the end.
                            if (path.lowercase(Locale.ROOT).contains(".gif")) {
                                showToast("暂不支持上传gif图片")
                                return
                            }

                            // When cropping, the upload waits for the crop result handled in the
                            // 203 branch. The crop is locked to 1:1 and requested at 300x300.
                            if (hasCrop()) {
                                CropImage.activity(photoList[0].uri)
                                    .setFixAspectRatio(true)
                                    .setAspectRatio(1, 1)
                                    .setRequestedSize(300, 300)
                                    .setCropShape(CropImageView.CropShape.RECTANGLE)
                                    .start(this)
                            } else {
                                upload(path)
                            }
                        }
                    }
                }
            }
            // For this code with RESULT_OK, the crop result comes from
            // CropImage.getActivityResult, and its file path is uploaded. A null path is passed on
            // as an empty string.
            203 -> {
                if (resultCode == RESULT_OK) {
                    val result = CropImage.getActivityResult(data)
                    val resultFileUrl = result.uri
                    upload(resultFileUrl.path ?: "")
                }
            }
        }
    }

    /**
     * Subclasses return true to send picked images through the square crop before upload.
     */
    open fun hasCrop() = false

    fun clickPicSelectAction() {
        // The callback receives whether the storage permission was granted. On a refusal, only a
        // toast is shown.
        PermissionUtil.requestFilePermission(this) { result ->
            if (result) {
                TrendLog.d("chopht", "begin to getPhotoFromAlbumWithFragment in EDIT")

                EasyPhotos.createAlbum(this, true, true, PhotoPickerConfig.getInstance())
                    .setCount(1)
                    .setFileProviderAuthority(PHOTO_FILE_PROVIDER)
                    .start(REQUEST_CODE_ALBUM)
            } else {
                TrendLog.d("chopt", "no permission for photo in edit")
                showToast(getString(R.string.please_give_permission_of_storage))
            }
        }
    }

    private fun updateToken() {
        // Nothing is sent if there is no WebView or it has not loaded a URL yet.
        findWebView()?.apply {
            val url = this.url
            if (url != null) {
                // The token is placed inside single quotes in a JS assignment, which is handed
                // with the current URL to CodeHandlerFactory.loadJsCode.
                val jsCode = "token ='${AccountManager.getToken()}'"

                TrendLog.d("with_webView", "get token")

                CodeHandlerFactory.loadJsCode(url, jsCode)
            }
        }
    }

    abstract fun findWebView(): WebView?

    private fun upload(path : String) {

        val netWorkManager = NetworkManager.getInstance(this)
        // The network is checked before the loading dialog appears, so an offline attempt returns
        // without showing it.
        if (!netWorkManager.isNetworkOk) {
            showToast(getString(R.string.net_error))
            return
        }

        showLoadingFix()
        val uploadHelper = OSSUploadHelper()

        // hideLoading runs on both outcomes. The callback comes on the upload's thread, so the
        // loading dialog, the WebView and the toast are only touched inside runOnUiThread.
        uploadHelper.uploadImageBeforeZip(path, callback = {
                success, filePath ->
            runOnUiThread { hideLoading() }
            if (success) {
                runOnUiThread {
                    findWebView()?.apply {
                        // The uploaded filePath is placed inside single quotes as the argument of
                        // the page's uploadImageResult function.
                        val jsCode = "javascript:uploadImageResult('$filePath')"
                        loadUrl(jsCode)
                        // The same javascript URL is also passed with this WebView to the
                        // analytics helper.
                        SensorsDataAutoTrackHelper.loadUrl2(this, jsCode)
                    }
                }
            } else {
                runOnUiThread { showToast(getString(R.string.upload_fail)) }
            }
        })
    }

    /**
     * Overrides that skip super leave drawingId unchanged, so onDestroy would cancel the old id or
     * none.
     */
    open fun didChangeDrawingId(id: String) {
        drawingId = id
    }

    private fun cancelDrawing() {
        if (drawingId.isNotEmpty()) {
            mWebViewModel.cancelDrawing(drawingId)
        }
    }

    override fun onDestroy() {
        // This runs on every destruction, including configuration changes, so a recorded drawing
        // is cancelled each time.
        cancelDrawing()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Because this runs on every resume, a token that changed while another screen was in
        // front reaches the page on return.
        updateToken()
    }
}
