package com.valtemex.melody.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import java.io.File
import java.io.FileOutputStream

/**
 * Re-encodes pictures as WebP, which is smaller than JPEG or PNG at the same look, before they are
 * uploaded.
 */
object WebpConverter {

    private const val QUALITY = 80

    /**
     * Writes file as WebP into the app's cache folder and returns the WebP file. A file that can't
     * be decoded or written is returned as it is, after onError has been told why.
     */
    fun convert(context: Context, file: File, onError: (Throwable) -> Unit): File {
        return try {
            val bitmap = BitmapFactory.decodeFile(file.absolutePath)
                ?: throw IllegalArgumentException("not a picture: ${file.absolutePath}")
            val target = File(context.cacheDir, file.nameWithoutExtension + ".webp")
            @Suppress("DEPRECATION")
            val format = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Bitmap.CompressFormat.WEBP_LOSSY
            } else {
                Bitmap.CompressFormat.WEBP
            }
            FileOutputStream(target).use { out ->
                if (!bitmap.compress(format, QUALITY, out)) {
                    throw IllegalStateException("WebP encoding failed: ${file.absolutePath}")
                }
            }
            bitmap.recycle()
            target
        } catch (e: Exception) {
            onError(e)
            file
        }
    }
}
