package com.valtemex.melody.utils.downloader

import com.valtemex.melody.utils.KVPrefs
import com.valtemex.melody.utils.log.TrendLog
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * Downloads files to a given path on a background thread, one download at a time per thread of
 * a small pool. A download is written to "<path>.tmp" and renamed to the path only once it is
 * complete, so a failed download never leaves a broken file behind. Finished downloads are
 * remembered by url, so findDownloadedFile can tell where a url's file was saved.
 */
object DownloadManager {

    private const val TAG = "DownloadManager"
    private const val KEY_PREFIX = "downloaded_file_"

    private val executor = Executors.newFixedThreadPool(3)

    /**
     * onDone gets true once the file is saved at path, false when the download failed.
     */
    fun downloadFile(url: String, path: String, onDone: (Boolean) -> Unit) {
        downloadFile(url, path, object : DownloadProgressListener {
            override fun onDownloadSuccess() {
                onDone(true)
            }

            override fun onDownloadFail() {
                onDone(false)
            }

            override fun onDownloading(percent: Float, totalByte: Long) {
            }
        })
    }

    fun downloadFile(url: String, path: String, listener: DownloadProgressListener) {
        executor.execute {
            if (download(url, path, listener)) {
                KVPrefs.putString(KEY_PREFIX + url, path)
                listener.onDownloadSuccess()
            } else {
                listener.onDownloadFail()
            }
        }
    }

    /**
     * Where url's file was downloaded to, null when it never was or the file is gone since.
     */
    fun findDownloadedFile(url: String?): String? {
        if (url.isNullOrEmpty()) return null
        val path = KVPrefs.getString(KEY_PREFIX + url, "")
        if (path.isNullOrEmpty()) return null
        return if (File(path).isFile) path else null
    }

    private fun download(url: String, path: String, listener: DownloadProgressListener): Boolean {
        val target = File(path)
        val temp = File("$path.tmp")
        var connection: HttpURLConnection? = null
        return try {
            target.parentFile?.mkdirs()
            connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = 10 * 1000
            connection.readTimeout = 60 * 1000
            if (connection.responseCode !in 200..299) {
                TrendLog.e(TAG, "download failed, http ${connection.responseCode}: $url")
                return false
            }
            val total = connection.contentLengthLong
            var received = 0L
            connection.inputStream.use { input ->
                FileOutputStream(temp).use { output ->
                    val buffer = ByteArray(8192)
                    var read = input.read(buffer)
                    while (read != -1) {
                        output.write(buffer, 0, read)
                        received += read
                        listener.onDownloading(if (total > 0) received.toFloat() / total else 0f, total)
                        read = input.read(buffer)
                    }
                }
            }
            if (total > 0 && received != total) {
                TrendLog.e(TAG, "download incomplete ($received of $total bytes): $url")
                temp.delete()
                return false
            }
            if (target.exists()) {
                target.delete()
            }
            temp.renameTo(target)
        } catch (e: Exception) {
            TrendLog.e(TAG, "download failed: $url, ${e.message}")
            temp.delete()
            false
        } finally {
            connection?.disconnect()
        }
    }
}
