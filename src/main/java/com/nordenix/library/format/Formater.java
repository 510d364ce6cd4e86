package com.nordenix.library.format;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Formater {

    public static String DATE_FORMAT_1 = "yyyy-MM-dd'T'HH:mm:ss.SSS";
    public static String DATE_FORMAT_2 = "yyyy-MM-dd' 'HH:mm:ss";
    public static String DATE_FORMAT_3 = "HH:mm:ss";

    /**
     * byte转换大小单位
     */
    public static String formatBytes(long sizebyte) {
        // Always two decimals: 512 bytes gives "512.00B", 0 bytes "0.00B".
        DecimalFormat df = new DecimalFormat("0.00");
        String string;
        double size = sizebyte;
        String[] units = {"B", "KB", "MB", "GB", "TB", "PB"};
        int i = 0;
        // Each pass divides by 1024 and moves one unit up: 1536 becomes 1.50KB, and 1073741824
        // becomes 1.00GB.
        // 到达最大单位时停止换算
        while (size >= 1024 && i < units.length - 1) {
            i++;
            size = size / 1024;
        }
        string = df.format(size);
        string += units[i];
        return string;
    }

    /**
     * The part of size that progress (0-100) covers, e.g. 50 of 2048 bytes gives "1.00KB".
     */
    public static String formatProgressSize(long size, int progress) {
        return formatBytes(size * progress / 100);
    }

    public static String formatProgress(long size, int progress) {
        return formatProgressSize(size, progress);
    }

    public static String formatUsedSize(long used, long total) {
        return formatBytes(used);
    }

    /**
     * used of total as a whole percent, e.g. 1 of 3 gives "33%"; a total of 0 gives "0%".
     */
    public static String getPercent(long used, long total) {
        return (total <= 0 ? 0 : Math.round(used * 100.0 / total)) + "%";
    }

    public static String formatDate(String dateFormat, long timestamp) {
        Date date = new Date(timestamp);
        return formatDate(dateFormat, date);
    }

    public static String formatDate(String dateFormat, Date date) {
        // A new formatter is made on every call because SimpleDateFormat is not thread-safe, and
        // the fixed locale keeps the output the same on every device.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.CHINA);
        return formatter.format(date);
    }
}
