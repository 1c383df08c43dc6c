/*
 * Sets up Timber logging once, after which each message goes both to Timber's debug tree and to a
 * file tree that writes into a cache log directory. Static methods wrap Timber's calls and take a
 * tag. untilFinish uses a latch to wait for work already posted to the file tree. zipLogsSync
 * packs the log directory into a zip in the app cache and returns that zip's path.
 */
package com.valtemex.melody.utils.log;

import android.content.Context;

import com.valtemex.melody.MainApplication;
import com.valtemex.melody.account.AccountManager;
import com.valtemex.melody.utils.FileUtil;
import com.valtemex.melody.utils.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.concurrent.CountDownLatch;

import timber.log.Timber;

public class LogRecorder {
    /**
     * Set after the first init, so later init calls are ignored whatever directory or size they
     * pass.
     */
    private static boolean sInit;

    public static void init(Context context) {
        // Uses the logs subdirectory of the cache and a size limit of 5 * 1024 * 1024 = 5,242,880
        // bytes.
        init(FileUtil.INSTANCE.getSubCacheDirectory(context,"logs"), 5 * 1024 * 1024);
    }



    public static void init(File logFile, long maxSize) {
        if (!sInit) {
            TimberFileTree.get().init(logFile, maxSize);
            Timber.plant(new Timber.DebugTree(), TimberFileTree.get());
            sInit = true;
        }
    }

    public static void v(String tag, String message, Object... more) {
        // Timber.tag applies only to the next log call on this thread, so the tag and the message
        // must be sent back to back.
        Timber.tag(tag);
        Timber.v(message, more);
    }

    public static void i(String tag, String message, Object... more) {
        Timber.tag(tag);
        Timber.i(message, more);
    }

    public static void d(String tag, String message, Object... more) {
        Timber.tag(tag);
        Timber.d(message, more);
    }

    public static void w(String tag, String message, Object... more) {
        Timber.tag(tag);
        Timber.w(message, more);
    }

    public static void e(String tag, String message, Object... more) {
        Timber.tag(tag);
        Timber.e(message, more);
    }

    public static void e(String tag, String message, Throwable throwable, Object... more) {
        Timber.tag(tag);
        Timber.e(throwable, message, more);
    }

    public static void w(String tag, String message, Throwable throwable, Object... more){
        Timber.tag(tag);
        Timber.w(throwable, message, more);
    }

    // Blocks until the tasks already queued on the file tree have run, then runs the given runnable.
    public static void untilFinish(Runnable runnable){
         // The count is one and the posted runnable releases it, so await returns only after the
         // file tree runs that task. An interrupt ends the wait early, and the runnable below
         // still runs.
         final CountDownLatch countDownLatch = new CountDownLatch(1);
         TimberFileTree.get().post(new Runnable() {
             @Override
             public void run() {
                 countDownLatch.countDown();
             }
         });
         try {
             countDownLatch.await();
         } catch (InterruptedException e) {
             e.printStackTrace();
         }
         if(runnable != null) runnable.run();
     }

    public static long getLogMaxSize() {
        return TimberFileTree.get().getLogMaxSize();
    }

    public static File getLogDir() {
        return TimberFileTree.get().getLogDir();
    }

    public static String zipLogsSync(Context context) {
        String accountId = String.valueOf(AccountManager.INSTANCE.getCurrentUserInfo().userId);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = simpleDateFormat.format(System.currentTimeMillis());
        // For user 42 the name is 42_, then the date as yyyy-MM-dd, then _log.zip.
        String nameOfZip = accountId + "_" + dateString + "_log" + ".zip";
        final String logPathName = MainApplication.getInstance().getCacheDir().getAbsolutePath() + File.separator + nameOfZip;
        File myFileOfZip = new File(logPathName);
        try {
            // A failure here is only printed, and the same path is still returned.
            myFileOfZip.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        FileUtil fileUtil = FileUtil.INSTANCE;

        //step1  获取原始log目录，然后把原始log目录转存为zip目录，zip目录名称为 “zipFile“
        String logFileTemp = fileUtil.getSubCacheDirectory(context,"logs").getAbsolutePath();
        fileUtil.zipFolder(logFileTemp,"zipFile");

        try {
            // If zipping throws, the error is printed and the path is returned anyway, so the file
            // there may be empty or missing.
            ZipUtil.zip(fileUtil.getSubCacheDirectory(context,"logs").getAbsolutePath(),logPathName);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return logPathName;
    }
}
