/*
 * Downloads a URL to a file path and offers a helper that closes streams and sockets while
 * ignoring IOException. download opens the response before touching the target, replaces any
 * existing file, copies the body in 8 KB chunks, syncs it to disk and returns true, or returns
 * false after deleting the file on failure.
 */
package com.valtemex.melody.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;

public class HttpUrlDownload {
    /**
     * Null is ignored and an IOException from close is swallowed; any other type throws
     * IllegalArgumentException, which is not caught here.
     */
    public static final void closeSilently(Object c) {
        if (c == null) return;
        try {
            if (c instanceof Closeable) {
                ((Closeable) c).close();
            } else if (c instanceof Socket) {
                ((Socket) c).close();
            } else if (c instanceof ServerSocket) {
                ((ServerSocket) c).close();
            } else {
                throw new IllegalArgumentException(
                        "Unknown object to close");
            }
        } catch (IOException e) {
        }
    }

    /**
     * Returns false for an empty url or a failure while connecting, preparing the file or copying
     * the stream; a partially written file is deleted.
     */
    public static boolean download(String downloadUrl, String savePath) {
        if (TextUtils.isEmpty(downloadUrl)) return false;

        File file = null;
        HttpURLConnection urlConnection = null;

        try {
            URL url = new URL(downloadUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            // A connect taking over 5 seconds or a read stalled over 60 seconds throws, and the
            // method returns false.
            urlConnection.setConnectTimeout(5 * 1000);
            urlConnection.setReadTimeout(60 * 1000);

            // Opening the response first means a connection or HTTP error leaves an existing file
            // at savePath in place.
            InputStream inputStream = urlConnection.getInputStream();
            File saveFile = new File(savePath);
            if (saveFile.exists()) {
                saveFile.delete();
            }
            saveFile.createNewFile();
            // With ownerOnly false, the file is readable and writable by all users.
            saveFile.setReadable(true, false);
            saveFile.setWritable(true, false);
            // 文件准备好后才在失败时删除
            file = saveFile;

            Log.d("downloadFile", "downloadUrl " + downloadUrl + "\n save to " + file);
            FileOutputStream fos = new FileOutputStream(file);
            try {
                byte[] data = new byte[8192];
                int length = -1;
                while ((length = inputStream.read(data)) != -1) {
                    fos.write(data, 0, length);
                }
                fos.flush();
                fos.getFD().sync();
            } catch (Exception downError) {
                downError.printStackTrace();
                // Rethrowing sends the error to the outer handler, which deletes the partial file
                // and returns false.
                throw downError;
            } finally {
                closeSilently(fos);
                closeSilently(inputStream);
            }
            Log.d("downloadFile", "download complete url=" + downloadUrl + ", fileSize= " + file.length());
        } catch (Exception e) {
            Log.w("downloadFile", e);
            if (file != null) {
                file.delete();
            }
            return false;
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return true;
    }
}
