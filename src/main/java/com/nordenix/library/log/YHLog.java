/*
 * Routes tagged log messages through a java.util.logging Logger to the console, to rotating files
 * under external storage, to both or to neither, depending on the mode bits. init sets the
 * directory, slot count and level, picks the newest existing file, then builds handlers in
 * initLogger; print calls init for console-only output if no logger exists yet. Each logged
 * message adds to the shared size estimate, and once it reaches FILE_SIZE resetLogger zips the
 * full file on a background thread and moves to the next slot, wrapping modulo capacity.
 */
package com.nordenix.library.log;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.nordenix.library.exception.BaseException;
import com.nordenix.library.utils.FileUtil;
import com.nordenix.library.utils.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class YHLog {

    /**
     * 日志输出到控制台
     */
    public static final int MODE_CONSOLE = 1;
    /**
     * 日志输出到文件
     */
    public static final int MODE_FILE = 2;
    /**
     * 日志输出到文件和控制台
     */
    public static final int MODE_BOTH = 3;
    /**
     * 不输出日志
     */
    public static final int MODE_NONE = 0;
    /**
     * Rotation threshold of 10 MiB (10,485,760 bytes), checked against the real file length at
     * startup and against the running size estimate.
     */
    static final long FILE_SIZE = 10 * 1024 * 1024;

    /**
     * Bit set tested with &: MODE_CONSOLE is bit 1, MODE_FILE is bit 2, and MODE_BOTH sets both. A
     * failed file setup subtracts MODE_FILE, which leaves console output only.
     */
    static int mode = MODE_NONE;
    static String dir;
    static Level level;
    /**
     * Number of file slots reused as a ring; current stays in 0..capacity-1 because rotation takes
     * the modulo.
     */
    static int capacity = 10;
    static int current = 0;
    static Logger logger = null;
    static String prefix = "yhlog_";
    /**
     * Estimated bytes in the current file. print updates it outside the class lock; rotation
     * resets it.
     */
    static AtomicLong size = new AtomicLong(0);

    static final int pid = android.os.Process.myPid();

    /**
     * Handlers from an earlier init are closed first so their files are released. dir and capacity
     * must be set before getCurrent, which builds file names from them. capacity is whole files
     * plus one: logLength 0 gives 1 slot, and 25 MiB gives 25/10 = 2, plus 1 = 3.
     */
    public static synchronized void init(Context context, String subDir, int mode, Level level, long logLength) {
        Log.d("test", "start init log...");
        if (YHLog.mode != MODE_NONE && logger != null) {
            for (Handler handler : logger.getHandlers()) {
                logger.removeHandler(handler);
                handler.close();
            }
        }
        YHLog.level = level;
        YHLog.mode = mode;
        // The path is <external storage>/<package name, or YHLog without a
        // context>/YHLOG_<subDir>/. It ends in a slash because getFileName appends directly.
        dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + (context == null ? "YHLog" : context.getPackageName()) + "/YHLOG_" + subDir + "/";
        Log.d("test", "mkdir(" + dir + ")");
        capacity = (int) (logLength / FILE_SIZE + 1);
        logger = Logger.getLogger(context == null ? "YHLog" : context.getPackageName());
        logger.setUseParentHandlers(false);
        logger.setLevel(level);
        current = getCurrent();
        initLogger();
    }

    /**
     * If the current slot's file already exceeds FILE_SIZE, this rotates before opening it: the
     * old file is zipped and deleted off-thread, the next slot and its leftovers are cleared, and
     * size restarts at 0. Otherwise size resumes from the file length, and FileHandler appends to
     * the file.
     */
    static synchronized void initLogger() {
        //logger已经初始化
        for (Handler handler : logger.getHandlers()) {
            logger.removeHandler(handler);
            handler.close();
        }
        if ((mode & MODE_CONSOLE) > 0) {
            ConsoleHandler consoleHandler = new ConsoleHandler();
            consoleHandler.setLevel(level);
            consoleHandler.setFormatter(new ConsoleLogFormatter());
            logger.addHandler(consoleHandler);
        }
        if ((mode & MODE_FILE) > 0) {
            try {
                File fileDir = new File(dir);
                try {
                    FileUtil.mkdir(dir);
                } catch (BaseException be) {
                    throw new IOException("mkdir " + dir + " failed");
                }
                File file = new File(getFileName(current));
                if (file.exists()) {
                    size.set(file.length());
                    if (size.get() > FILE_SIZE) {
                        // The slot number is copied before current advances, so the thread zips
                        // the full file and not the new one.
                        final int deleteIdx = current;
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    ZipUtil.ZipFile(getFileName(deleteIdx), getZipFileName(deleteIdx));
                                    FileUtil.deleteFile(getFileName(deleteIdx));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();

                        // With capacity 3 and current 2, this gives (2+1) % 3 = 0, which reuses
                        // the oldest slot.
                        current = (++current) % capacity;
                        file = new File(getFileName(current));
                        if (file.exists()) {
                            FileUtil.deleteFile(getFileName(current));
                        }
                        // Removes the numbered .1 to .3 files and their .lck lock files that a
                        // FileHandler may leave beside the slot's base name.
                        for (int i = 1; i <= 3; ++i) {
                            file = new File(getFileName(current) + "." + i);
                            if (file.exists() && !file.delete()) {
                                throw new IOException("delete file " + file.getName() + " failed");
                            }
                            file = new File(getFileName(current) + "." + i + ".lck");
                            if (file.exists() && !file.delete()) {
                                throw new IOException("delete file " + file.getName() + " failed");
                            }
                        }
                        size.set(0);
                    }
                } else {
                    size.set(0);
                }
                d(YHLog.class.getSimpleName(), "size=" + size + ",current=" + current);
                FileHandler fileHandler = new FileHandler(getFileName(current), true);
                fileHandler.setEncoding("UTF-8");
                fileHandler.setFormatter(new FileLogFormatter());
                fileHandler.setLevel(level);
                logger.addHandler(fileHandler);
            } catch (Exception e) {
                e.printStackTrace();
                mode -= MODE_FILE;
            }
        }
    }

    /**
     * print calls this once the estimate reaches FILE_SIZE. Repeating the check under the class
     * lock means callers waiting behind a file-mode rotation find size back at 0 and do nothing.
     * This always advances to the next slot and does not check the real file length.
     */
    static synchronized void resetLogger() {
        if (size.get() >= FILE_SIZE) {
            for (Handler handler : logger.getHandlers()) {
                logger.removeHandler(handler);
                handler.close();
            }
            if ((mode & MODE_CONSOLE) > 0) {
                ConsoleHandler consoleHandler = new ConsoleHandler();
                consoleHandler.setLevel(level);
                consoleHandler.setFormatter(new ConsoleLogFormatter());
                logger.addHandler(consoleHandler);
            }
            if ((mode & MODE_FILE) > 0) {
                try {
                    File file = new File(getFileName(current));
                    size.set(file.length());
                    new Thread(new Runnable() {
                        // This initializer runs when the Runnable is built, before current
                        // advances, so it holds the slot that was just filled.
                        int deleteIdx = current;

                        public void run() {
                            try {
                                ZipUtil.ZipFile(getFileName(deleteIdx), getZipFileName(deleteIdx));
                                FileUtil.deleteFile(getFileName(deleteIdx));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();

                    current = (++current) % capacity;
                    file = new File(getFileName(current));
                    if (file.exists()) {
                        FileUtil.deleteFile(getFileName(current));
                    }
                    for (int i = 1; i <= 3; ++i) {
                        file = new File(getFileName(current) + "." + i);
                        if (file.exists() && !file.delete()) {
                            throw new IOException("delete file " + file.getName() + " failed");
                        }
                        file = new File(getFileName(current) + "." + i + ".lck");
                        if (file.exists() && !file.delete()) {
                            throw new IOException("delete file " + file.getName() + " failed");
                        }
                    }
                    size.set(0);
                    FileHandler fileHandler = new FileHandler(getFileName(current), true);
                    fileHandler.setEncoding("UTF-8");
                    fileHandler.setFormatter(new FileLogFormatter());
                    fileHandler.setLevel(level);
                    logger.addHandler(fileHandler);
                } catch (Exception e) {
                    e.printStackTrace();
                    mode -= MODE_FILE;
                }
            }
        }
    }

    /**
     * Returns the slot whose plain or zipped file was modified most recently, and stops at the
     * first slot that has neither. Ties go to the higher index because of <=, and with no files it
     * returns 0. Example: an older yhlog_00.log.zip, a newer yhlog_01.log and no slot 2 give 1.
     */
    static int getCurrent() {
        long time = 0;
        int idx = 0;
        for (int i = 0; i < capacity; ++i) {
            File fileN = new File(getFileName(i));
            File fileZ = new File(getZipFileName(i));
            if (fileN.exists()) {
                if (time <= fileN.lastModified()) {
                    time = fileN.lastModified();
                    idx = i;
                }
            } else {
                if (fileZ.exists()) {
                    if (time <= fileZ.lastModified()) {
                        time = fileZ.lastModified();
                        idx = i;
                    }
                } else {
                    break;
                }
            }
        }
        return idx;
    }

    static String getFileName(int idx) {
        // Pads the index to two digits, so slot 3 becomes yhlog_03.log.
        return dir + prefix + new DecimalFormat("00").format(idx) + ".log";
    }

    static String getZipFileName(int idx) {
        return getFileName(idx) + ".zip";
    }

    public static byte[] read(int idx, long offset, int size) throws IOException {
        return read(getFileName(idx), offset, size);
    }

    /**
     * Makes a single read of at most size bytes from offset, which may return fewer. The result is
     * trimmed to the count actually read; at or past end of file read returns -1, which gives an
     * empty array.
     */
    public static byte[] read(String file, long offset, int size) throws IOException {
        RandomAccessFile rf = new RandomAccessFile(file, "r");
        rf.seek(offset);
        byte[] buf = new byte[size];
        try {
            rf.seek(offset);
            int read = rf.read(buf);
            return Arrays.copyOfRange(buf, 0, read >= 0 ? read : 0);
        } finally {
            rf.close();
        }
    }

    public static void d(String tag, String message) {
        print(Level.FINE, tag, message);
    }

    public static void e(String tag, String message) {
        print(Level.SEVERE, tag, message);
    }

    public static void i(String tag, String message) {
        print(Level.INFO, tag, message);
    }

    public static void v(String tag, String message) {
        print(Level.FINEST, tag, message);
    }

    /**
     * Logs only the message, at FINEST, with no stack trace; a null message appears as the text
     * null.
     */
    public static void printThrowable(Throwable throwable) {
        print(Level.FINEST, "Throwable", throwable.getMessage());
    }

    /**
     * A call made before init sets up console-only output at Level.ALL with one slot. The estimate
     * grows only for loggable levels, by the message's character count plus FIX_FORMAT_COUNT per
     * line.
     */
    static void print(Level level, String tag, String message) {
        if (logger == null) {
            init(null, "default", MODE_CONSOLE, Level.ALL, 0);
        }

        String msg = formatMsg(tag, message);
        logger.log(level, msg);
        if (logger.isLoggable(level) && size.addAndGet(msg.length() + FileLogFormatter.FIX_FORMAT_COUNT) >= FILE_SIZE) {
            resetLogger();
        }
    }

    static String formatMsg(String tag, String msg) {
        return tag + " " + msg;
    }

    static class ConsoleLogFormatter extends Formatter {
        public String format(LogRecord record) {
            StringBuilder sb = new StringBuilder();
            sb.append(record.getLevel()).append(" ").append(record.getMessage()).append("\n");
            return sb.toString();
        }
    }

    /**
     * Each file line holds the formatting time, the level, the process and thread ids, and the
     * message, e.g. <time> FINE[1234-2] tag message.
     */
    static class FileLogFormatter extends Formatter {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.CHINA);
        public static final int FIX_FORMAT_COUNT = 23;

        public String format(LogRecord record) {
            StringBuilder sb = new StringBuilder();
            sb.append(df.format(new Date())).append(" ").append(record.getLevel()).append("[").append(pid).append("-").append(Thread.currentThread().getId()).append("] ").append(record.getMessage()).append("\n");
            return sb.toString();
        }
    }
}
