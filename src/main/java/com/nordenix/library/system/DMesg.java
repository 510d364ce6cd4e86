/*
 * Copies kernel log output into files from a background thread. init picks one of ten numbered
 * subfolders, keeps its number in idx.txt and advances it only shortly after boot, then starts
 * run. run polls dmesg every half second and appends only lines newer than the last timestamp it
 * saw, each prefixed with the wall-clock time. Once the file reaches 1 MiB, run moves it to
 * dmesg.last and starts a new one.
 */
package com.nordenix.library.system;

import android.os.Environment;
import android.os.SystemClock;

import com.nordenix.library.log.YHLog;
import android.util.Log;
import com.nordenix.library.utils.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DMesg {
    static final String INDEX_FILE_NAME = "idx.txt";

    static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.CHINA);

    /**
     * Current subfolder number, 0 to 9, written by init and read by the logging thread.
     */
    static int index = 0;

    static String dir = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static void init(String path) {
        try {
            if (!FileUtil.isExist(path))
                FileUtil.mkdir(path);
            dir = path;

            String file = path + "/" + INDEX_FILE_NAME;
            if (FileUtil.isExist(file)) {
                // Less than 100 seconds of uptime is taken as a new boot: the stored index
                // advances modulo 10, so 9 wraps to 0, and the new value is saved. Later calls
                // reuse the stored index, so a restarted app keeps writing into the same folder. A
                // non-numeric value on that path reaches the outer catch, which logs it and starts
                // no thread.
                if (SystemClock.uptimeMillis() < 100000) {
                    try {
                        index = (Integer.parseInt(FileUtil.fileRead(file)) + 1) % 10;
                    } catch (NumberFormatException e) {
                        YHLog.e(DMesg.class.getSimpleName(), Log.getStackTraceString(e));
                        index = 0;
                    }
                    FileUtil.fileWrite(file, "" + index);
                } else
                    index = Integer.parseInt(FileUtil.fileRead(file));
            } else {
                FileUtil.fileWrite(file, "" + index);
            }
            FileUtil.mkdir(path + "/" + index);

            // The thread's loop has no exit, so it runs for the life of the process; a second init
            // call starts another writer on the same files.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    DMesg.run();
                }

            }).start();
        } catch (Exception e) {
            YHLog.e(DMesg.class.getSimpleName(), Log.getStackTraceString(e));
        }
    }

    static void run() {
        // Timestamp, in seconds, of the last kernel line handled. It is declared outside the outer
        // loop, so it survives file rollovers and errors, and already-written lines are not
        // written again.
        double msec = 0;
        while (true) {
            String s = "";
            File file;
            FileOutputStream fos = null;
            long length = 0;
            try {
                file = new File(dir + "/" + index + "/" + "dmesg");
                fos = new FileOutputStream(file, true);
                length = file.length();
                while (true) {
                    // 1 << 20 is 1048576 bytes. At that size the file is closed and moved to
                    // dmesg.last, and the outer loop opens a fresh dmesg.
                    if (length >= (1 << 20)) {
                        fos.close();
                        FileUtil.fileMove(dir + "/" + index + "/" + "dmesg", dir + "/" + index + "/" + "dmesg" + ".last", true);
                        break;
                    }
                    Process process = Runtime.getRuntime().exec("dmesg");
                    BufferedReader buffer = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    boolean ok = false;
                    String last = null;
                    try {
                        s = buffer.readLine();
                        while (s != null) {
                            String next = s;
                            // Until the first line newer than msec, each line is checked. After
                            // that line, the rest of the round's output is written without checks,
                            // and lines without brackets seen before it are written in every
                            // round.
                            if (!ok) {
                                int i = s.indexOf('[');
                                int j = s.indexOf(']');
                                if (i < 0 || j < 0) {
                                    next = "[UNKNOWN_TIME] " + s;
                                } else if (Double.parseDouble(s.substring(i + 1, j)) > msec) {
                                    ok = true;
                                } else {
                                    // already written in an earlier round
                                    next = null;
                                }
                            }
                            if (next != null) {
                                try {
                                    fos.write((format.format(new Date()) + "\t" + next + "\n").getBytes());
                                } catch (Exception e) {
                                    // Puts the failing line in s so the catch below logs it.
                                    s = next;
                                    throw e;
                                }
                                // Only the kernel text is counted, in characters, not the time
                                // prefix, tab or newline.
                                length += next.length();
                            }
                            last = s;
                            s = buffer.readLine();
                        }
                    } finally {
                        process.destroy();
                        buffer.close();
                    }
                    // remember the time of the last line read
                    if (last != null) {
                        // A final line without brackets gives indexes of -1, so substring throws.
                        // The outer handler then closes the file, waits three seconds and reopens
                        // it.
                        int i = last.indexOf('[');
                        int j = last.indexOf(']');
                        msec = Double.parseDouble(last.substring(i + 1, j));
                    }
                    Thread.sleep(500);
                }
            } catch (Exception e) {
                YHLog.e(DMesg.class.getSimpleName(), "s=" + s + "," + Log.getStackTraceString(e));
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e2) {
                        YHLog.e(DMesg.class.getSimpleName(), Log.getStackTraceString(e2));
                    }
                }
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e1) {
                    YHLog.e(DMesg.class.getSimpleName(), Log.getStackTraceString(e1));
                }
            }
        }
    }
}
