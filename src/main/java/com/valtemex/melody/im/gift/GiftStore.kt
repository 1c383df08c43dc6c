/*
 * Keeps gift animation files in a cache folder, named by each gift's effect md5, downloads the big
 * gifts that are missing, and answers lookups by md5 or id. A gift list first goes through
 * checkLossGiftByLocal, which renames local files whose content hash matches a gift and collects
 * the missing gifts. startDownloadTask then queues them and, after a delay,
 * downloadForAllLossGifts downloads them one at a time, each finished download starting the next.
 * Failures collect in lossGifts, and RetryDownloadLossGiftsFinished runs them again in further
 * rounds. downloadingList, lossGifts and the counters are shared by all chains and guarded by the
 * object's lock.
 */
package com.valtemex.melody.im.gift

import app.anim.player.GiftFileType
import app.gift.GiftViewModel
import com.valtemex.melody.MainApplication
import com.valtemex.melody.im.gift.model.BIG_GIFT
import com.valtemex.melody.im.gift.model.Gift
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.FileUtil
import com.valtemex.melody.utils.downloader.DownloadManager
import com.valtemex.melody.utils.log.TrendLog
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object GiftStore {
    /**
     * Files here are named "<md5>.<ext>", with the extension taken from the download url, so
     * getGiftPathByMd5 finds them by their name without the extension.
     */
    val GIFT_PATH = MainApplication.getInstance().cacheDir?.absolutePath + File.separator + "gift"
    /**
     * Gifts whose download failed; a finished chain hands them to a retry round, which empties
     * this list before it starts.
     */
    private val lossGifts = arrayListOf<Gift>()
    private var videoExt = ".mp4"
    private val svgaExt = ".svga"
    private var TAG = "GiftStore"
    private var MAX_RETRY_COUNT = 3
    /**
     * Gifts queued or being downloaded, read by isGiftIsDownloading; an entry leaves this list
     * when its download completes, whatever the outcome.
     */
    private val downloadingList = arrayListOf<Gift>()
    var downloading = false
    private var giftListRetryCount = 0
    /**
     * Counts retry rounds; with the check "<= MAX_RETRY_COUNT", rounds start at counts 0 through
     * 3, so at most four retry rounds follow a first pass unless addGiftAddToLossQueue resets the
     * count.
     */
    private var retryCount = 0

    /**
     * One shared object is the end callback of every chain, so any chain that empties its queue
     * may start a retry round; it runs inside downloadForAllLossGifts while the lock is held.
     */
    private object RetryDownloadLossGiftsFinished : Function0<Unit> {
        override fun invoke() {
            //是否还有缺省文件未下载
            if (retryCount <= MAX_RETRY_COUNT && lossGifts.isNotEmpty()) {
                retryCount += 1
                retryDownloadLossGifts() // 继续下载
                TrendLog.i(TAG, "尝试重新下载缺省文件")
            } else {
                downloading = false
                // 下载完成，或则达到最大重试次数，放弃重试
            }
        }
    }

    /**
     * 对比本地礼物列表和网络的礼物列表，找出未下载的礼物
     */
    fun checkLossAndDownload(gifts: List<Gift>, delay: Long = 3000) {
        // The delay is applied inside the launched coroutine, so this returns at once, but the
        // local check itself runs on the caller's thread.
        startDownloadTask(checkLossGiftByLocal(gifts).toMutableList(), delay)
    }

    /**
     * 查找缺省本地的礼物资源文件
     */
    private fun checkLossGiftByLocal(allGiftList: List<Gift>): List<Gift> {
        TrendLog.i(TAG, "查找缺省本地Gift文件")

        // 网络大礼物的 md5 列表
        val localGifMd5 = ArrayList<String>()
        // 本地文件名列表
        val localFiles: Array<out String?>?
        // 缺失的列表
        val lossGiftList = arrayListOf<Gift>()

        // 本地缓存目录
        val cacheDirFile = File(GIFT_PATH)
        // 判断缓存目录是否存在，不存在直接下载
        if (!cacheDirFile.exists()) {
            // With no folder, every gift is reported missing, not only the big ones, and nothing
            // is hashed.
            TrendLog.i(TAG, "本地Gift文件为空")
            cacheDirFile.mkdirs()
            return allGiftList
        } else {
            // 获取本地已下载的列表
            localFiles = cacheDirFile.list()!!
        }

        // 只下载分类中的有大礼物-SVGA 礼物
        val svgaGifts = allGiftList.filter { it.showType == BIG_GIFT }

        // 网络的 给定文件名类表
        svgaGifts.forEach { gift ->
            localGifMd5.add(findMd5(gift))
        }

        TrendLog.i(TAG, "本地Gift文件数量:${localFiles.size}")

        // 检测本地弄虚文件名的文件，用给定名替换
        // 对比 md5 和 文件路径
        val md5list: MutableMap<String, String> = HashMap()
        // Each file's content is hashed, so a file saved under another name is still recognized;
        // if two files share a hash, the one listed later wins.
        for (localFile in localFiles.filterNotNull()) {
            md5list[FileUtil.getFileMd5(File("$GIFT_PATH${File.separator}$localFile"))] =
                "$GIFT_PATH${File.separator}$localFile"
        }
        TrendLog.i(TAG, "查找本地改名文件")
        // Example: a local file x.svga whose content hashes to "a1" matches a gift with md5 "a1";
        // if no file named a1.* exists yet, it becomes a1.svga. All gifts are checked here, not
        // only the big ones.
        allGiftList.forEach { gift ->
            if (md5list.keys.contains(findMd5(gift)) && getGiftPathByMd5(findMd5(gift)) == null) {
                val originalPath = md5list[findMd5(gift)]!!
                val originalFile = File(originalPath)
                val newFilePath =
                    "$GIFT_PATH${File.separator}${findMd5(gift)}.${FileUtil.getFileExt(originalPath)}"
                val newFile = File(newFilePath)
                val result = originalFile.renameTo(newFile)
                TrendLog.i(
                    TAG,
                    "更改本地文件名$result：$originalPath ->$newFilePath"
                )
            }
        }

        // 本地文件的 md5
        val localFileReNameList: MutableSet<String> = md5list.keys
        // 有交集的是本地已存在的文件
        val resultList = arrayListOf<String>()
        // The keys are content hashes taken before the renames, so a renamed file still counts as
        // present.
        localFileReNameList.forEach {
            if (localGifMd5.contains(it)) {
                resultList.add(it)
            }
        }
        // 取差集
        // 如果本地文件夹没有内容，那么把所有需要下载的列表都认为是本地缺失的
        if (localFiles.isEmpty()) {
            svgaGifts.forEach { gift ->
                lossGiftList.add(gift)
            }
        } else {
            // Example: big gifts with md5 "a1" and "b2" and one local file hashing to "a1" leave
            // only the "b2" gift missing.
            svgaGifts.forEach { gift ->
                //过滤有大礼物-SVGA的礼物
                if (!resultList.contains(findMd5(gift))) {
                    lossGiftList.add(gift)
                }
            }
        }

        //删除多余无效资源
        lossGiftList.forEach { gift ->
            runCatching {
                // A leftover "<md5>.mp4" of a missing gift cannot have matching content, so it is
                // removed; a failed delete is ignored.
                FileUtil.deleteFileOrFolder(File("$GIFT_PATH${File.separator}${gift.effect?.md5}$videoExt"))
            }
        }
        TrendLog.i(TAG, "本地Gift缺失数量:${lossGiftList.size}")
        return lossGiftList
    }


    /**
     * 开启下载缺省地礼物资源文件线程
     */
    @Synchronized
    private fun startDownloadTask(lossGiftList: MutableList<Gift>, delay: Long) {
        // The gifts are recorded before the delay, so isGiftIsDownloading reports them at once.
        downloadingList.addAll(lossGiftList)
        GlobalScope.launch {
            delay(delay)
            downloadForAllLossGifts(
                lossGiftList,
                RetryDownloadLossGiftsFinished
            )
        }
    }

    // Each page and each gift list starts its own chain, and downloads finish on the downloader's
    // threads, so the chains take the store's lock for the shared lists and the retry rounds.
    @Synchronized
    private fun downloadForAllLossGifts(
        downloadingList: MutableList<Gift>,
        allFinish: () -> Unit
    ) {
        // The parameter is this chain's own queue, consumed from the front; the field of the same
        // name is reached as GiftStore.downloadingList.
        downloading = true
        // removeAt(0) on an empty queue throws, which runCatching turns into null, and that ends
        // the chain.
        val data = runCatching {
            downloadingList.removeAt(0)
        }.getOrNull()
        if (data == null) {
            downloading = false
            TrendLog.i(TAG, "循环下载完成")
            allFinish.invoke()
            return
        }
        TrendLog.i(TAG, "下载本地缺省文件:${data.name}")
        downloadGift(data) { success ->
            synchronized(this) {
                // The callback may run on the downloader's thread, so it takes the lock again
                // before touching the shared lists and recursing; the next gift starts only after
                // this one completes.
                GiftStore.downloadingList.remove(data)
                if (!success) {
                    // 记录下载失败的记录，以便下次重新下载
                    lossGifts.add(data)
                    TrendLog.i(TAG, "下载失败:${data.name}")
                } else {
                    TrendLog.i(TAG, "下载成功:${data.name}")
                }
                //继续下一个文件
                downloadForAllLossGifts(downloadingList, allFinish)
            }
        }
    }

    /**
     * When the gift has no effect or no url, onDone is called with false, so the chain in
     * downloadForAllLossGifts moves on to the next gift.
     */
    private fun downloadGift(gift: Gift, onDone: (Boolean) -> Unit) {
        gift.effect?.let { effect ->
            effect.url?.let { giftUrl ->
                val fileName = findMd5(gift)
                val fileExt = FileUtil.getFileExt(giftUrl)
                val fileDownloadPath = "$GIFT_PATH${File.separator}$fileName.$fileExt"
                // The file is saved under the gift's md5, so a later check finds it by name; the
                // downloader's result goes to onDone unchanged.
                DownloadManager.downloadFile(giftUrl, fileDownloadPath) { success -> onDone(success) }
                return
            }
        }
        onDone(false)
    }

    /**
     * 提取Gift中的资源文件md5
     */
    private fun findMd5(gift: Gift): String {
        return gift.effect?.md5 ?: ""
    }

    /**
     * 下载下载失败的文件
     */
    private fun retryDownloadLossGifts() {
        TrendLog.i(TAG, "检查本地缺省文件:${lossGifts.size}")
        // lossGifts is copied and cleared before downloading, so failures in this round are
        // collected afresh for the next round.
        if (lossGifts.isEmpty()) return
        downloading = true
        // 缺省的文件列表
        val lossGiftRetryList: MutableList<Gift> = ArrayList(lossGifts)
        lossGifts.clear()
        // The tracking list is emptied and refilled with only this batch.
        downloadingList.clear()
        downloadingList.addAll(lossGiftRetryList)
        TrendLog.i(TAG, "准备下载本地缺省文件:${lossGiftRetryList.size}")
        downloadForAllLossGifts(
            lossGiftRetryList,
            RetryDownloadLossGiftsFinished
        )
    }

    @Synchronized
    fun addGiftAddToLossQueue(gift: Gift) {
        downloadingList.add(gift)
        lossGifts.add(gift)
        // The new gift is only downloaded when some chain finishes and starts a retry round;
        // resetting the count gives it the full number of rounds.
        retryCount = 0 //单个文件，下载进入下载失败队列后，重置下载队列的重试次数
    }

    fun downloadGiftFromServer(activity: BaseActivity, giftViewModel: GiftViewModel) {
        giftListRetryCount = 0
        var pageIndex = 1
        //同步获取最新礼物列表
        CoroutineScope(Dispatchers.Main).launch {
            // Pages are fetched from 1 upward until an empty page comes back, and each non-empty
            // page starts its own download chain. Page 11 is the last one requested: after it, the
            // counter goes back to 0 and the loop stops.
            while (true) {
                val result = giftViewModel.requestGiftList(
                    GiftRepository.getInstance()
                        .buildGiftListBuyType(pageIndex)
                )
                if (result.isEmpty()) break
                checkLossAndDownload(
                    gifts = result,
                    3000
                )
                if (giftListRetryCount < 10) {
                    giftListRetryCount += 1
                    pageIndex += 1 //逐页获取最新礼物列表
                } else {
                    giftListRetryCount = 0
                    break
                }
            }
        }
    }

    /**
     * 通过礼物的md5找到礼物保存的绝对地址
     */
    fun getGiftPathByMd5(md5: String): String? {
        // listFiles has no defined order, so if several files carry one md5 name, any of them may
        // be returned.
        val fileList = File(GIFT_PATH).listFiles()
        // listFiles() returns null when the directory is missing or unreadable; no path is found
        // then.
        fileList?.forEach { file ->
            if (FileUtil.getFileNameWithoutExt(file.absolutePath) == md5) {
                return file.absolutePath
            }
        }
        return null
    }

    /**
     * 判断 id 为 [id]  的礼物是否在下载列队中
     */
    @Synchronized
    fun isGiftIsDownloading(id: Long): Boolean {
        // Gifts are matched by id here, not by md5.
        val list = downloadingList.map { it.id }
        return list.contains(id)
    }

    /**
     * 获取本地礼物文件类型: svga / webp / mp4
     */
    fun getGiftFileType(md5: String): GiftFileType? {
        // The extension is compared case-insensitively; any other extension, or no local file,
        // gives null.
        val localGiftPath: String? = getGiftPathByMd5(md5)
        localGiftPath?.let { path ->
            FileUtil.getFileExt(path)?.let { ext ->
                return when (ext.lowercase()) {
                    "svga" -> GiftFileType.SVGA
                    "webp" -> GiftFileType.WEBP
                    "mp4" -> GiftFileType.MP4
                    else -> {
                        null
                    }
                }
            }
        }
        return null
    }
}
