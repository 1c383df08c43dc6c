/*
 * Connects the update library's IUpdateHttpService to the app's own networking. An update check
 * runs RequestManager's checkUpdate in a coroutine, turns the result back into a JSON string and
 * answers the library's callback on the main dispatcher. A download is handed to DownloadManager,
 * and its listener events are passed straight on to the library's download callback.
 */
package com.valtemex.melody.utils.update

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.requestbody.UpdateBody
import com.valtemex.melody.utils.downloader.DownloadManager
import com.valtemex.melody.utils.downloader.DownloadProgressListener
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.utils.log.TrendLog
import com.xuexiang.xupdate.proxy.IUpdateHttpService
import com.google.gson.Gson
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UpdateHttpService : IUpdateHttpService {

    private val TAG = "Update"

    override fun asyncGet(
        url: String,
        params: MutableMap<String, Any>,
        callBack: IUpdateHttpService.Callback
    ) {
        TrendLog.i(TAG, "asyncGet：$url")
    }

    // Checks for updates through the app's own API; url and params are not used.
    override fun asyncPost(
        url: String,
        params: MutableMap<String, Any>,
        callBack: IUpdateHttpService.Callback
    ) {
        TrendLog.i(TAG, "asyncPost：$url")
        GlobalScope.launch {
            runCatching {
                // The request runs inside runCatching, so an exception from the call or from
                // dataConvert ends in onFailure and does not escape the coroutine.
                val result = RequestManager.getInstance().apiService.checkUpdate(
                    UpdateBody(UpdateHelper.APPKEY, 84, null)
                ).dataConvert()
                // The callback runs on Dispatchers.Main, not on the background thread that made
                // the request.
                GlobalScope.launch(Dispatchers.Main) {
                    if (result.isSuccess() && result.getResult() != null) {
                        // The library gets the result serialized to JSON. A successful response
                        // whose result is null is treated as an error.
                        callBack.onSuccess(Gson().toJson(result.getResult()))
                    } else {
                        callBack.onError(result.getException())
                    }
                }
            }.onFailure {
                GlobalScope.launch(Dispatchers.Main) { callBack.onError(it) }
            }
        }
    }

    override fun cancelDownload(url: String) {
        TrendLog.i(TAG, "cancelDownload：$url")
    }

    override fun download(
        url: String,
        path: String,
        fileName: String,
        callback: IUpdateHttpService.DownloadCallback
    ) {
        TrendLog.i(TAG, "downloading：$url")
        // Path and fileName are joined with no separator, so path must end with one, e.g.
        // "/cache/" + "app.apk" gives "/cache/app.apk".
        DownloadManager.downloadFile(url, path + fileName, object : DownloadProgressListener {
            override fun onDownloadFail() {
                // The fail event carries no cause, so a generic exception is created here.
                callback.onError(Exception("file download error!"))
            }

            override fun onDownloadSuccess() {
                callback.onSuccess(File(path + fileName))
            }

            override fun onDownloading(percent: Float, totalByte: Long) {
                callback.onProgress(percent, totalByte)
            }

        })
    }

}
