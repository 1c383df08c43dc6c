/*
 * Uploads local files to Alibaba Cloud OSS. Each public entry point fetches a temporary STS token
 * from the app's API using the file's suffix, builds a fresh OSS client from it into the shared
 * oss field, then starts doUpload on the IO dispatcher. The image variants first shrink the file
 * with Luban and convert it to WebP, while GIFs are sent unchanged. Single-file results return
 * through callback(success, keyOrUrl), with an empty string on failure, and byte progress through
 * progressCallback. Because oss is replaced by each call and read later by doUpload, overlapping
 * calls on one instance share whichever client was set last.
 */
package com.valtemex.melody.utils

import android.util.Log
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.valtemex.melody.MainApplication
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.model.OSSToken
import com.valtemex.melody.api.restapi.requestbody.OssBody
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.utils.extension.getSuffix
import com.valtemex.melody.utils.log.TrendLog
import top.zibin.luban.Luban
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OSSUploadHelper {
    companion object {
        /** The object storage; the system property melody.oss.endpoint points it elsewhere. */
        var endpoint: String = System.getProperty("melody.oss.endpoint", "https://oss-cn-beijing.aliyuncs.com")
    }

    private val TAG = "OSS"

    /**
     * Set by every entry point just before doUpload is launched; it stays null only until a token
     * request first succeeds, and doUpload reports failure while it is null.
     */
    private var oss: OSS? = null

    /**
     * Suspends through compression and the token request, but returns as soon as the upload is
     * launched, so callback fires later from doUpload. Each failure before launch calls
     * callback(false, "") once and returns.
     */
    private suspend fun zipAndUploadInternal(
        filePath: String,
        callback: (Boolean, String) -> Unit = { _, _ -> },
        progressCallback: (Long, Long) -> Unit = { _, _ -> },
        needFullUrl: Boolean = false
    ) {

        var finalPath = filePath
        var ext = FileUtil.getFileExt(filePath)
        // ext may be null; null and any extension other than gif, in any letter case, go through
        // compression, e.g. "a.GIF" skips it but "a.png" or a name without an extension does not.
        if (ext?.lowercase() != "gif") {
            var compressedPath: String = ""
            runCatching {
                compressedPath = withContext(Dispatchers.IO) { compressImage(filePath) }.absolutePath
            }.onFailure { e ->
                TrendLog.e("chao", "uploadImageBeforeZip error because ${e.message}")
                callback(false, "")
                // Non-local return from the suspend function, so no token is requested after
                // compression fails.
                return
            }
            finalPath = compressedPath
        }

        // The suffix comes from the original path, not finalPath, so a PNG converted to WebP still
        // asks for a token with the PNG suffix.
        var file = File(filePath)
        var suffix = file.getSuffix()

        var openOssToken = getAccessToken(suffix)
        if (openOssToken == null) {
            callback.invoke(false, "")
            return
        }
        oss = initOSS(
            OSSStsTokenCredentialProvider(
                openOssToken.accessKeyId,
                openOssToken.accessKeySecret,
                openOssToken.securityToken
            )
        )

        // Launched detached, so the caller's coroutine moves on while the upload runs; the token's
        // user_id becomes the object key.
        GlobalScope.launch(Dispatchers.IO) {
            doUpload(
                callback,
                openOssToken.user_id,
                finalPath,
                progressCallback,
                needFullUrl
            )
        }
    }

    /**
     * Runs Luban on the single input and takes the first output, then converts that to WebP; any
     * exception propagates to the runCatching in zipAndUploadInternal.
     */
    @Throws(IOException::class)
    private suspend fun compressImage(filePath: String): File {
        Log.i(TAG, "压缩前图片大小：" + FileUtil.formetFileSize(File(filePath).length()))
        val context = MainApplication.getInstance()
        val newFile = Luban.with(context)
            .load(filePath)
            .ignoreBy(200) // autoFilter, 200KB，如果达不到则不进行压缩
            .setFocusAlpha(false)
            .get()[0]
        Log.i(TAG, "压缩后图片大小：" + FileUtil.formetFileSize(newFile.length()))
        val file2 = WebpConverter.convert(context, newFile) { }
        Log.i(TAG, "压缩WebP后图片大小：" + FileUtil.formetFileSize(file2.length()))
        return file2
    }

    /**
     * Any throwable from the request or from dataConvert becomes null, as does a missing result,
     * and each caller turns null into callback(false, "").
     */
    private suspend fun getAccessToken(fileType: String): OSSToken? {
        return try {
            RequestManager.getInstance().getApiService().getOSSAccessToken(OssBody(fileType)).dataConvert().result
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * A new client is built from each token's credentials rather than updating an existing one;
     * timeouts are in milliseconds, so 15 * 1000 is 15 seconds.
     */
    private fun initOSS(provider: OSSCredentialProvider): OSS {
        val conf = ClientConfiguration()
        conf.connectionTimeout = 15 * 1000 // 连接超时
        conf.socketTimeout = 15 * 1000 // socket超时
        conf.maxConcurrentRequest = 5 // 最大并发请求数
        conf.maxErrorRetry = 3 // 失败后最大重试次数
        // the Host header the SDK sends to an endpoint other than its own domains
        conf.ipWithHeader = java.net.URI(endpoint).authority
        OSSLog.disableLog()
        return OSSClient(
            MainApplication.getInstance(),
            endpoint,
            provider,
            conf
        )

    }

    /**
     * Starts the asynchronous put and returns at once; the SDK's onSuccess or onFailure later
     * reports the result through callback, while progress is forwarded as current and total byte
     * counts.
     */
    private fun doUpload(
        callback: (Boolean, String) -> Unit,
        fileKey: String,
        filePath: String,
        progressCallback: (Long, Long) -> Unit,
        needFullUrl: Boolean = false,
        bucketPath: String = ""
    ) {
        if (oss == null) {
            callback.invoke(false, "")
            return
        }
        // The prefix and a slash are added only for a non-empty bucketPath, e.g. bucketPath "chat"
        // and fileKey "u42/x.webp" give "chat/u42/x.webp"; the bucket is always "with-oss".
        val finalObjectKey = if (bucketPath.isNotEmpty()) {
            "$bucketPath/$fileKey"
        } else {
            fileKey
        }
        val put = PutObjectRequest("with-oss", finalObjectKey, filePath)
        put.progressCallback = object : OSSProgressCallback<PutObjectRequest?> {
            override fun onProgress(
                request: PutObjectRequest?,
                currentSize: Long,
                totalSize: Long
            ) {
                Log.i(TAG, "currentSize: $currentSize totalSize: $totalSize");
                progressCallback.invoke(currentSize, totalSize)
            }
        }
        oss!!.asyncPutObject(put, object :
            OSSCompletedCallback<PutObjectRequest?, PutObjectResult?> {
            override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                TrendLog.i(TAG, "uploadSuccess")
                if (needFullUrl) {
                    // Builds an unsigned URL from the client's endpoint, the bucket and the key.
                    val url = oss!!.presignPublicObjectURL("with-oss", finalObjectKey)
                    TrendLog.i(TAG, url.toString())
                    callback.invoke(true, url)
                } else {
                    TrendLog.i(TAG, finalObjectKey)
                    callback.invoke(true, finalObjectKey)
                }
            }

            override fun onFailure(
                request: PutObjectRequest?,
                clientException: ClientException?,
                serviceException: ServiceException?
            ) {
                // 请求异常。
                if (clientException != null) {
                    // 本地异常，如网络异常等。
                    TrendLog.e(TAG, "uploadFail,client error=${clientException.message}")
                    clientException.printStackTrace()
                }
                if (serviceException != null) {
                    // 服务异常。
                    TrendLog.e(TAG, "uploadFail,server error=${serviceException.message}")
                    serviceException.printStackTrace()
                }
                // Either exception may be null or set; the caller gets the same (false, "") in
                // every case.
                callback.invoke(false, "")
            }
        })


    }

    /**
     * Sends the file without compression. The token request runs in a Main-dispatched coroutine,
     * so a failed-token callback arrives on the main thread, while upload results come from the
     * SDK's callbacks.
     */
    fun upload(
        filePath: String,
        progressCallback: (Long, Long) -> Unit = { _, _ -> }, //开始百分比结束百分比时的回调
        callback: (Boolean, String) -> Unit = { _, _ -> }, //成功与否额回调
        needFullUrl: Boolean = false
    ) {

        GlobalScope.launch(Dispatchers.Main) {
            var file = File(filePath)
            var suffix = file.getSuffix()
            var openOssToken = getAccessToken(suffix)
            if (openOssToken == null) {
                callback.invoke(false, "")
                return@launch
            }
            oss = initOSS(
                OSSStsTokenCredentialProvider(
                    openOssToken.accessKeyId,
                    openOssToken.accessKeySecret,
                    openOssToken.securityToken
                )
            )
            GlobalScope.launch(Dispatchers.IO) {
                doUpload(
                    callback,
                    openOssToken.user_id,
                    filePath,
                    progressCallback,
                    needFullUrl
                )
            }

        }
    }

    /**
     * Calls zipAndUploadInternal from a Main coroutine; the compression step switches to IO inside
     * it.
     */
    fun uploadImageBeforeZip(
        filePath: String,
        progressCallback: (Long, Long) -> Unit = { _, _ -> },
        callback: (Boolean, String) -> Unit = { _, _ -> },
        needFullUrl: Boolean = false
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            zipAndUploadInternal(
                filePath,
                callback = callback,
                progressCallback = progressCallback,
                needFullUrl = needFullUrl
            )
        }
    }


    /**
     * 上传时，图片类型会被压缩
     */
    fun uploadImageBeforeZipMulti(
        filePath: List<Photo>,
        progressCallback: (Long, Long) -> Unit = { _, _ -> },
        callback: (Boolean, List<Photo>?) -> Unit = { _, _ -> },
        needFullUrl: Boolean = false
    ) {
        // Records each photo's position so results, which are added in completion order, can be
        // sorted back to input order.
        filePath.forEachIndexed { index, photo ->  photo.index = index}

        val results = mutableListOf<Photo>()
        // With an empty list the loop launches nothing, so callback is never invoked.
        GlobalScope.launch(Dispatchers.Main) {
            // Photos are compressed and given tokens one after another, since each
            // zipAndUploadInternal suspends until its upload is launched; the uploads themselves
            // then overlap.
            filePath.forEach { photo ->
                zipAndUploadInternal(photo.path, { success, url ->
                    if (success) {
                        // Completion callbacks can run concurrently, so the list is guarded;
                        // success is reported once the count reaches the input size, e.g. three
                        // photos finishing in order 2, 0, 1 are sorted to 0, 1, 2.
                        synchronized(results) {
                            photo.path = url
                            results.add(photo)
                            if (results.size == filePath.size) {
                                results.sortBy { it.index }
                                callback(true, results)
                            }
                        }
                    } else {
                        // Called with null for each photo that fails; successes already collected
                        // are not passed on.
                        callback(false, null)
                    }
                }, needFullUrl = needFullUrl) //开始上传图片
            }
        }
    }

    /**
     * 上传文件到指定路径
     */
    fun uploadWithPath(
        filePath: String,
        bucketPath: String,
        progressCallback: (Long, Long) -> Unit = { _, _ -> },
        callback: (Boolean, String) -> Unit = { _, _ -> },
        needFullUrl: Boolean = false
    ) {
        // Same flow as upload, except bucketPath is passed to doUpload as the object key prefix;
        // the file is not compressed.
        GlobalScope.launch(Dispatchers.Main) {
            var file = File(filePath)
            var suffix = file.getSuffix()
            var openOssToken = getAccessToken(suffix)
            if (openOssToken == null) {
                callback.invoke(false, "")
                return@launch
            }
            oss = initOSS(
                OSSStsTokenCredentialProvider(
                    openOssToken.accessKeyId,
                    openOssToken.accessKeySecret,
                    openOssToken.securityToken
                )
            )
            GlobalScope.launch(Dispatchers.IO) {
                doUpload(
                    callback,
                    openOssToken.user_id,
                    filePath,
                    progressCallback,
                    needFullUrl,
                    bucketPath
                )
            }
        }
    }
}
