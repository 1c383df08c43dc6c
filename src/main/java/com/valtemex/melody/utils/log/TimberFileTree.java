/*
 * Appends each Timber log call as a text line to a per-day file and keeps the folder under a size
 * cap. log() packs the call into a pooled LogObj and queues it to a handler on a dedicated
 * background thread. That thread writes the line through doLog and then recycles the object. init
 * sets the folder and the cap and queues clearExpired on the same thread, so writes and pruning
 * run one at a time in queue order. Lines handled before init have no folder; the exception this
 * causes inside doLog is swallowed and the line is dropped.
 */
package com.valtemex.melody.utils.log;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

public class TimberFileTree extends Timber.Tree 
{
    public static final String LOG_DIR = "logs";

    /**
     * Used when naming the files and again when clearExpired and dayKey pick them out, so files
     * under any other prefix are never pruned.
     */
    public static final String LOG_PREFIX = "log_";

    private static final int MSG_LOG = 1;

    private static final int MSG_CLEAR_EXPIRED = 2;

    /**
     * SimpleDateFormat is not thread-safe; here it is used only in doLog, which the handler calls
     * on its single thread.
     */
    private final SimpleDateFormat mDateFormat;

    private static TimberFileTree sInstance;

    /**
     * Null until init is called.
     */
    private File mLogDir;

    /**
     * Cap in bytes for all log_ files together; 5 MiB until init replaces it.
     */
    private long mLogMaxSize;

    private final LogHandler mHandler;

    /**
     * Builds the path of today's file and creates the folder if needed; the file itself is created
     * when doLog opens it for append. Month and day are not zero-padded, so the third month's
     * fifth day gives a name ending in -3-5.log.
     */
    private File ensureLogFile() 
    {
        // check dir
        File file = mLogDir;
        if (!file.exists()) 
        {
            file.mkdirs();
        }

        // check file
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1.
        String realName = String.format(Locale.US, LOG_PREFIX + "%d-%d-%d.log", calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
        file = new File(file, realName);

        return file;
    }

    /**
     * getLooper waits until the started thread has its looper, so the handler is bound to that
     * thread and not to the caller's.
     */
    public TimberFileTree()
    {
        mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        mLogMaxSize = 5 * 1024 * 1024;
        HandlerThread logThread = new HandlerThread("timber_log");
        logThread.start();
        mHandler = new LogHandler(logThread.getLooper());
    }

    /**
     * Lazily creates one shared instance; the constructor is also public, and each instance starts
     * its own thread.
     */
    public static TimberFileTree get() {
        if (sInstance == null) {
            synchronized (TimberFileTree.class) {
                if (sInstance == null) {
                    sInstance = new TimberFileTree();
                }
            }
        }
        return sInstance;
    }

    /**
     * Maps Android priority constants to one letter; any other value is kept as a number, so 9
     * gives "UNKNOWN_9".
     */
    private String priorityStr(int priority) 
    {
        String str = null;
        switch (priority) {
            case Log.VERBOSE:
                str = "V";
                break;

            case Log.DEBUG:
                str = "D";
                break;

            case Log.INFO:
                str = "I";
                break;

            case Log.WARN:
                str = "W";
                break;

            case Log.ERROR:
                str = "E";
                break;

            case Log.ASSERT:
                str = "A";
                break;

            default:
                str = "UNKNOWN_" + priority;
        }

        return str;
    }

    /**
     * Keeps the total size of log_ files at or below mLogMaxSize by deleting files from the front
     * of the date order. It does nothing before init, or when the directory is missing or holds no
     * matching files.
     */
    public void clearExpired() {

        File dir = mLogDir;
        if (dir == null || !dir.exists()) {
            return;
        }

        // Only regular files whose names start with the prefix count toward the cap.
        File[] files = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File path) {
                return path.isFile()
                        && !TextUtils.isEmpty(path.getName())
                        && path.getName().startsWith(LOG_PREFIX);
            }
        });

        if (files == null || files.length == 0) {
            return;
        }

        // The date in each name stands in for age, read as numbers so unpadded months and days
        // order correctly. Names that do not hold a date sort last, by name.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File file, File file2) {
                long key = dayKey(file.getName());
                long key2 = dayKey(file2.getName());
                if (key != key2) {
                    return key < key2 ? -1 : 1;
                }
                return file.getName().compareTo(file2.getName());
            }
        });

        // check file total size
        int i = 0;
        // Sums the sizes of all matched files, including today's.
        long size = 0;
        if (files != null) {
            for (File f : files) {
                size += f.length();
            }
        }

        if (size > mLogMaxSize) {
            // Deletes oldest first until the total fits. With a 5 MiB cap and files of 3, 2 and 1
            // MiB in date order, the 6 MiB total drops to 3 MiB after the first is removed. A
            // single newest file over the cap is deleted too.
            while (i < files.length && size > mLogMaxSize) {
                File file = files[i];
                size -= file.length();
                file.delete();
                i++;
            }
        }
    }

    /**
     * Writes one line as "timestamp pid-threadId/threadName P/tag: message", followed by a stack
     * trace if there is one. The stream is opened and closed on every call. Any exception drops
     * the line silently.
     */
    public void doLog(LogObj obj) {

        OutputStream os = null;

        try {

            // ensure output file
            File realFile = ensureLogFile();

            os = new FileOutputStream(realFile, true);

            StringBuilder builder = new StringBuilder();
            builder.append(mDateFormat.format(new Date(obj.mTimestamp)))
                    .append(" ").append(android.os.Process.myPid()).append("-")
                    .append(obj.mThreadId).append("/").append(obj.mThreadName).append(" ")
                    .append(priorityStr(obj.mPriority)).append("/").append(obj.mTag).append(": ")
                    .append(obj.mMessage).append(System.getProperty("line.separator"));

            // getBytes uses the platform default charset.
            os.write(builder.toString().getBytes());

            if (obj.mThrowable != null) {
                // The writer is only flushed, not closed, so the stream stays open for the
                // trailing separator; finally closes it.
                PrintWriter printWriter = new PrintWriter(os);
                obj.mThrowable.printStackTrace(printWriter);
                printWriter.flush();
                os.write(System.getProperty("line.separator").getBytes());
            }

            os.flush();

        } catch (Exception e) {
            // no-op
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Turns "Y-M-D" after the prefix into Y*10000+M*100+D. Month 3 day 12 gives ...0312 and month
     * 11 day 2 gives ...1102, which sorts by date where plain string order would put "11" before
     * "3". Names without three numeric parts get Long.MAX_VALUE and sort last. Expects a name that
     * starts with the prefix.
     */
    private static long dayKey(String name) {
        String body = name.substring(LOG_PREFIX.length());
        if (body.endsWith(".log")) {
            body = body.substring(0, body.length() - 4);
        }
        String[] parts = body.split("-");
        if (parts.length == 3) {
            try {
                return Long.parseLong(parts[0]) * 10000L + Long.parseLong(parts[1]) * 100L
                        + Long.parseLong(parts[2]);
            } catch (NumberFormatException e) {
                // not a dated name
            }
        }
        return Long.MAX_VALUE;
    }

    public File getLogDir() {
        return mLogDir;
    }

    public long getLogMaxSize() {
        return mLogMaxSize;
    }

    /**
     * Pruning is queued, so it runs after any lines already waiting in the queue.
     */
    public void init(File logDir, long logMaxSize) {
        mLogDir = logDir;
        mLogMaxSize = logMaxSize;
        mHandler.sendEmptyMessage(MSG_CLEAR_EXPIRED);
    }

    @Override
    public void log(int priority, String tag, String message, Throwable t) {
        Message msg = mHandler.obtainMessage(MSG_LOG);
        msg.obj = LogObj.obtain(priority, tag, message, t);
        mHandler.sendMessage(msg);
    }

    /**
     * Runs r on the log thread after everything queued before it, e.g. to wait until earlier lines
     * are written.
     */
    public void post(Runnable r) {
        mHandler.post(r);
    }

    /**
     * Carries one log call to the log thread; up to six idle objects are kept for reuse.
     */
    public static class LogObj {

        public int mPriority;

        public String mTag;

        public String mMessage;

        public Throwable mThrowable;

        public long mTimestamp;

        public long mThreadId;

        public String mThreadName;

        private static final int POOL_SIZE = 6;

        private static final LogObj[] sPool = new LogObj[POOL_SIZE];

        public static LogObj obtain(int priority, String tag, String message, Throwable t) {
            LogObj obj = obtain();
            synchronized (obj) {
                obj.mPriority = priority;
                obj.mTag = tag;
                obj.mMessage = message;
                obj.mThrowable = t;
                obj.mTimestamp = System.currentTimeMillis();
                obj.mThreadId = Thread.currentThread().getId();
                obj.mThreadName = Thread.currentThread().getName();
            }
            return obj;
        }

        /**
         * Clears the fields and puts the object in the first empty slot; if all six are full it is
         * simply dropped. It must not be used after this.
         */
        public void recycle() {
            synchronized (this) {
                this.mPriority = 0;
                this.mTag = null;
                this.mMessage = null;
                this.mThrowable = null;
                this.mTimestamp = 0L;
                this.mThreadId = 0L;
                this.mThreadName = null;
            }
            synchronized (sPool) {
                for (int i = 0; i < POOL_SIZE; i++) {
                    if (sPool[i] == null) {
                        sPool[i] = this;
                        break;
                    }
                }
            }
        }

        /**
         * Takes the first pooled object or allocates a new one when the pool is empty.
         */
        public static LogObj obtain() {
            synchronized (sPool) {
                for (int i = 0; i < POOL_SIZE; i++) {
                    LogObj obj = sPool[i];
                    if (obj != null) {
                        sPool[i] = null;
                        return obj;
                    }
                }
            }
            return new LogObj();
        }
    }

    public class LogHandler extends Handler
    {
        public LogHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOG: {
                    Object obj = msg.obj;
                    if (obj instanceof LogObj) {
                        LogObj logObj = (LogObj) obj;
                        doLog(logObj);
                        // Recycled only after doLog has read every field.
                        logObj.recycle();
                    }
                    break;
                }

                case MSG_CLEAR_EXPIRED: {
                    clearExpired();
                    break;
                }

                default: {
                    super.dispatchMessage(msg);
                    break;
                }
            }
        }
    }
}
