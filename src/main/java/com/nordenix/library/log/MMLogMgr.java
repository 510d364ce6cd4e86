/*
 * Writes log lines to a file through java.util.logging when the debug flag is set, and to
 * Android's Log otherwise. init opens one appending FileHandler in the app's external log
 * directory, first clearing that directory if it is over the size cap, and attaches the handler to
 * the shared logger named after this class; release detaches and closes it. LogFormatter formats
 * each file line with a device id and a timestamp. isDebuggable picks debug mode by checking
 * whether the app's signing certificate has the standard Android debug subject.
 */
package com.nordenix.library.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.nordenix.library.YHLibrary;
import com.nordenix.library.utils.DirUtils;
import com.nordenix.library.utils.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.security.auth.x500.X500Principal;

/**
 * 应用日志，替换android自带日志系统
 */
public class MMLogMgr {

    /**
     * Subject of the certificate that the Android build tools use for debug signing.
     */
    private static final X500Principal DEBUG_DN = new X500Principal("CN=Android Debug,O=Android,C=US");
    /**
     * Static cache shared by all instances. Only a true result is kept, so a false answer is
     * worked out again on every call.
     */
    private static boolean debuggable = false;
    private String logFile = "Log.dat";
    private boolean isDebug = false;
    private Logger logger = null;
    private FileHandler fileHandler = null;
    /**
     * Cap on the log directory: 10 * 1024 * 1024 = 10485760 bytes. Above it, init clears the
     * directory through DirUtils.delFolder before opening a new file.
     */
    private long maxLogDirSize = 10 * 1024 * 1024;

    public MMLogMgr() {
    }

    public void init(String fileTag) {
        if (this.logger == null)
            synchronized (this) {
                // Checked again inside the lock, so two threads racing through init attach only
                // one handler.
                if (this.logger == null) {
                    try {
                        String logFilePath;
                        String logDirPath = DirUtils.getDir(DirUtils.DirType.DT_SD_EXT_APP_LOG);
                        if (DirUtils.getDirSize(new File(logDirPath)) > maxLogDirSize)
                            DirUtils.delFolder(logDirPath, false);
                        // The file name is the minute-resolution timestamp, then the tag after
                        // FileUtil.delInvalidFileNameStr, then Log.dat. Because the handler
                        // appends, a second init in the same minute with the same tag reuses the
                        // existing file.
                        logFilePath = logDirPath + getSimpleFormatTimeFileName() + FileUtil.delInvalidFileNameStr(fileTag) + logFile;
                        Log.d("test", "logFileTemp=" + logFilePath);
                        FileHandler filehandler = new FileHandler(logFilePath, true);
                        filehandler.setEncoding("UTF-8");
                        filehandler.setFormatter(new LogFormatter());
                        // Logger.getLogger returns the same named logger for every instance, so
                        // release has to remove the handler or the handler would keep receiving
                        // records.
                        this.logger = Logger.getLogger(MMLogMgr.class.getName());
                        this.logger.setLevel(Level.ALL);
                        this.logger.addHandler(filehandler);
                        this.fileHandler = filehandler;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
    }

    /**
     * Removes the handler before closing it. Setting logger to null afterwards turns later writes
     * into no-ops until init runs again.
     */
    public void release() {
        synchronized (this) {
            if (this.logger != null && this.fileHandler != null) {
                this.logger.removeHandler(this.fileHandler);
                this.fileHandler.close();
            }
            this.fileHandler = null;
            this.logger = null;
        }
    }

    public void setDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }

    public void print(int priority, String tag, String text) {
        // In debug mode lines go only to the file, not to logcat, and the priority is not used.
        if (this.isDebug) {
            this.writeFile(priority, tag, text);
        } else {
            android.util.Log.println(priority, tag, text);
        }
    }

    public synchronized void printThrowable(Throwable t) {
        if (this.isDebug) {
            // Only the throwable's message is written to the file, not its stack trace.
            this.writeFile(-1, Throwable.class.getSimpleName(), t.getMessage());
        } else {
            if (null != t) {
                t.printStackTrace();
            }
        }
    }

    private void writeFile(int priority, String tag, String text) {
        if (this.logger != null) {
            // Every record is logged at INFO, so LogFormatter always takes its timestamped branch
            // for these.
            this.logger.info(tag + " " + text);
        }
    }

    public static boolean isDebuggable(Context context) {
        if (!debuggable) {
            try {
                // GET_SIGNATURES returns the app's signing certificates. Each one is parsed as
                // X.509 and its subject compared with DEBUG_DN, stopping at the first match. Any
                // failure leaves the result false.
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                Signature signatures[] = pInfo.signatures;
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                for (int i = 0; i < signatures.length; i++) {
                    ByteArrayInputStream stream = new ByteArrayInputStream(signatures[i].toByteArray());
                    X509Certificate cert = (X509Certificate) cf.generateCertificate(stream);
                    debuggable = cert.getSubjectX500Principal().equals(DEBUG_DN);
                    if (debuggable)
                        break;
                }
            } catch (Exception e) {
                //debuggable variable will remain false
            }
        }
        return debuggable;
    }

    static class LogFormatter extends Formatter {

        /**
         * A single static calendar is reused by every format call to split the record time into
         * fields.
         */
        private static Calendar mCalendar = Calendar.getInstance();

        private static String devId = "";

        @Override
        public String format(LogRecord record) {
            String result;
            // FINE records are written bare. All others get a prefix of the form [<device
            // id>][MM-dd HH:mm:ss.<ms>]: before the message.
            if (record.getLevel() == Level.FINE) {
                result = record.getMessage() + "\n";
            } else {
                mCalendar.setTimeInMillis(record.getMillis());
                StringBuilder builder = new StringBuilder();
                builder.append("[");
                builder.append(getDeviceId());
                builder.append("]");
                builder.append("[");
                // Calendar months start at 0, hence the +1.
                append(builder, mCalendar.get(Calendar.MONTH) + 1).append("-");
                append(builder, mCalendar.get(Calendar.DAY_OF_MONTH)).append(" ");
                append(builder, mCalendar.get(Calendar.HOUR_OF_DAY)).append(":");
                append(builder, mCalendar.get(Calendar.MINUTE)).append(":");
                append(builder, mCalendar.get(Calendar.SECOND));
                int ms = mCalendar.get(14);
                builder.append(".").append(ms);
                // The last field is not zero-padded. Values under 10 get two trailing spaces and
                // values under 100 get one, so 7 prints as .7 plus two spaces and the bracket
                // lands where it would for a three-digit value.
                if (ms < 10) {
                    builder.append("  ");
                } else if (ms < 100) {
                    builder.append(" ");
                }
                builder.append("]:");
                builder.append(record.getMessage()).append("\n");
                result = builder.toString();
            }
            return result;
        }

        /**
         * Pads single-digit values with a leading zero, so 4 becomes 04.
         */
        private StringBuilder append(StringBuilder builder, int n) {
            if (n < 10)
                builder.append("0");
            return builder.append(n);
        }

        private String getDeviceId() {
            String resultDeviceId;
            // devId is static, so the first non-empty id is reused by every formatter. A null or
            // empty result, including one left by a failed lookup, is tried again on the next call
            // and appended as it stands.
            if (!TextUtils.isEmpty(devId)) {
                resultDeviceId = devId;
            } else {
                try {
                    TelephonyManager phone = (TelephonyManager) YHLibrary.getmContext().getSystemService(Context.TELEPHONY_SERVICE);
                    devId = phone.getDeviceId();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                resultDeviceId = devId;
            }
            return resultDeviceId;
        }
    }

    public String getSimpleFormatTimeFileName() {
        String resultSimpleFormatTime;
        try {
            // The pattern gives eight date digits, an underscore and four time digits. If
            // formatting throws, a fixed stamp is used instead.
            SimpleDateFormat formatter =   new SimpleDateFormat("yyyyMMdd_HHmm");
            Date curDate =   new Date(System.currentTimeMillis());//获取当前时间
            resultSimpleFormatTime = formatter.format(curDate);
        } catch (Exception e) {
            MMLog.printThrowable(e);
            resultSimpleFormatTime = "20140316_1834";
        }
        return resultSimpleFormatTime;
    }

}
