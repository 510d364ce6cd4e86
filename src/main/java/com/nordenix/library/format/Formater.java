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
        // The "#.00" pattern always prints two decimals but no leading zero, so 512 bytes gives
        // "512.00B" and 0.5 would give ".50".
        DecimalFormat df = new DecimalFormat("#.00");
        String string;
        double size = sizebyte;
        String[] units = {"B", "KB", "MB", "GB", "TB", "PB"};
        int i = 0;
        // Each pass divides by 1024 and moves one unit up: 1536 becomes 1.50KB, and 1073741824
        // becomes 1.00GB.
        while (size >= 1024) {
            i++;
            // 到达最大单位时停止换算
            if (i == units.length - 1) {
                break;
            }
            size = size / 1024;
        }
        string = df.format(size);
        string += units[i];
        return string;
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
