package com.valtemex.melody.utils.downloader

/**
 * Progress of one download of DownloadManager, called on its download thread.
 */
interface DownloadProgressListener {
    fun onDownloadSuccess()

    fun onDownloadFail()

    /**
     * percent is the share received so far, from 0 to 1; totalByte the file size (-1 when the
     * server doesn't tell it, and percent stays 0 then).
     */
    fun onDownloading(percent: Float, totalByte: Long)
}
