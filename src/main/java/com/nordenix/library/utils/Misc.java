/*
 * Handles the device serial. getSerial prefers a serial saved in a text file at the storage root.
 * Without one, it uses the hardware serial on devices whose brand matches, and otherwise a random
 * 20-character value, optionally saved in dashed groups. getRCode and getCCode cut fixed slices
 * from such a code.
 */
package com.nordenix.library.utils;

import android.util.Log;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.nordenix.library.log.YHLog;
import com.nordenix.library.random.RandomString;

import java.io.IOException;

/**
 * misc functions
 */
public class Misc {
    public static final String OUR_BRAND = "NORDENIX";
    public static final String SERIAL_FILE = Environment
            .getExternalStorageDirectory().getAbsolutePath() + "/serial.txt";

    /**
     * 获取注册码
     * @param code
     * @return
     */
    public static String getRCode(String code){
        // Needs at least 12 characters or substring throws; getCCode returns characters 8 to 11,
        // the last four of this prefix.
        return code.substring(0,12);
    }
    public static String getCCode(String code){
        return code.substring(8,12);
    }
    public static String getSerial() {
        return getSerial(true);
    }

    public static String getSerial(boolean isSave) {
        try {
            if (FileUtil.isExist(SERIAL_FILE)) {
                // Dashes written by formatSerial are stripped, so a saved value reads back as its
                // raw characters.
                String s = FileUtil.fileRead(SERIAL_FILE).replace("-", "");
                YHLog.d(Misc.class.getSimpleName(), "serial is " + s + ".");
                return s;
            }
        } catch (Exception e) {
            YHLog.e(Misc.class.getSimpleName(),
                    Log.getStackTraceString(e));
        }

        String serialNo;
        if (isOurDevice()) {
            serialNo = Build.SERIAL.replace("-", "");
            // The process exits when the hardware serial has fewer than the 12 characters getRCode
            // needs.
            if (TextUtils.isEmpty(serialNo) || serialNo.length() < 12) {
                YHLog.e(Misc.class.getSimpleName(), "serialNo is invalid: "
                        + serialNo);
                System.exit(1);
            }
        } else {
            serialNo = RandomString.randomAlphanumeric(20);
            if (isSave) {
                try {
                    String f = formatSerial(serialNo);
                    FileUtil.fileWrite(SERIAL_FILE, f);
                } catch (IOException e) {
                    YHLog.e(Misc.class.getSimpleName(),
                            Log.getStackTraceString(e));
                }
            }
        }

        return serialNo;
    }

    /**
     * Adds a dash after every fourth character, including after the last full group, e.g. ABCDEFGH
     * becomes ABCD-EFGH-.
     */
    public static String formatSerial(String serialNo) {
        StringBuilder stringBuilder = new StringBuilder(20);
        for (int i = 0; i < serialNo.length(); ++i) {
            stringBuilder.append(serialNo.charAt(i));
            if (i % 4 == 3) {
                stringBuilder.append("-");
            }
        }

        return stringBuilder.toString();
    }

    public static boolean isOurDevice() {
        return OUR_BRAND.equals(Build.BRAND);
    }
}
