package com.valtemex.melody.utils

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.math.BigInteger
import java.security.MessageDigest
import java.text.DecimalFormat
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object FileUtil {

    /**
     * The folder name under the app's cache folder (the external one when there is one), made if
     * it is missing.
     */
    fun getSubCacheDirectory(context: Context, name: String): File {
        val cacheDir = context.externalCacheDir ?: context.cacheDir
        val dir = File(cacheDir, name)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    /**
     * The extension of a path or url without the dot ("a/b.mp4?x=1" gives "mp4"), null when the
     * name has none.
     */
    fun getFileExt(path: String?): String? {
        path ?: return null
        val name = path.substringBefore('?').substringAfterLast('/')
        val dot = name.lastIndexOf('.')
        if (dot < 0 || dot == name.length - 1) {
            return null
        }
        return name.substring(dot + 1)
    }

    /**
     * The file name of a path without its folder and extension ("a/b.mp4" gives "b").
     */
    fun getFileNameWithoutExt(path: String): String {
        val name = path.substringAfterLast(File.separatorChar)
        val dot = name.lastIndexOf('.')
        return if (dot > 0) name.substring(0, dot) else name
    }

    /**
     * The last path segment of a url, without query ("https://host/dir/key?x=1" gives "key"):
     * the object key the server knows an upload by.
     */
    fun findNameFromUrl(url: String): String {
        val segment = runCatching { Uri.parse(url).lastPathSegment }.getOrNull()
        return segment ?: url.substringBefore('?').substringAfterLast('/')
    }

    /**
     * The md5 of a file's content as 32 lower-case hex digits; an unreadable file gives "".
     */
    fun getFileMd5(file: File): String {
        if (!file.isFile) return ""
        return runCatching {
            val digest = MessageDigest.getInstance("MD5")
            FileInputStream(file).use { input ->
                val buffer = ByteArray(8192)
                var read = input.read(buffer)
                while (read != -1) {
                    digest.update(buffer, 0, read)
                    read = input.read(buffer)
                }
            }
            String.format("%032x", BigInteger(1, digest.digest()))
        }.getOrDefault("")
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    fun deleteFileOrFolder(file: File): Boolean {
        if (!file.exists()) return false
        return file.deleteRecursively()
    }

    /**
     * A byte count as a readable size: "512B", "1.50KB", "2.00MB", "1.00GB".
     */
    fun formetFileSize(size: Long): String {
        val df = DecimalFormat("#.00")
        return when {
            size < 1024 -> "${size}B"
            size < 1024 * 1024 -> df.format(size.toDouble() / 1024) + "KB"
            size < 1024 * 1024 * 1024 -> df.format(size.toDouble() / (1024 * 1024)) + "MB"
            else -> df.format(size.toDouble() / (1024 * 1024 * 1024)) + "GB"
        }
    }

    /**
     * Zips the files of folder srcPath into a zip file named zipName beside the folder, and
     * returns it (null when the folder doesn't exist or writing fails).
     */
    fun zipFolder(srcPath: String, zipName: String): File? {
        val src = File(srcPath)
        if (!src.isDirectory) return null
        val zipFile = File(src.parentFile, zipName)
        return runCatching {
            ZipOutputStream(FileOutputStream(zipFile)).use { out ->
                src.walkTopDown().filter { it.isFile }.forEach { file ->
                    out.putNextEntry(ZipEntry(file.relativeTo(src).path))
                    FileInputStream(file).use { it.copyTo(out) }
                    out.closeEntry()
                }
            }
            zipFile
        }.getOrNull()
    }
}
