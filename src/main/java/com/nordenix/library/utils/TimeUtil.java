/*
 * Formats epoch times given in milliseconds or seconds, and calendar fields, as display or
 * exchange strings, parses offset-bearing date-time strings back, and spells out second counts as
 * day, hour, minute and second parts. Most helpers create a new SimpleDateFormat on each call,
 * using the default locale and time zone. Many wrap the work in a try block that logs the
 * exception and returns an empty string, zero or a fixed fallback. getTodayStart is the shared
 * midnight anchor: the relative labels, the yesterday bucket and getDayRange all start from it.
 */
package com.nordenix.library.utils;

import com.nordenix.library.log.MMLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import android.util.Pair;

public class TimeUtil {

    /**
     * Durations in milliseconds. DAY is 86,400,000, which still fits in an int, and
     * formatFriendlyTime subtracts it as a fixed 24-hour step.
     */
    public static final int SEC = 1 * 1000;
    public static final int MIN = 60 * 1000;
    public static final int HOUR = 60 * 60 * 1000;
    public static final int DAY = 60 * 60 * 1000 * 24;

    /**
     * 某种格式的时间转换成 昨天 00:00
     */
    public static String milliToSimpleTime(long time) {
        // Stays empty only if formatting throws. The three branches differ only in their pattern.
        String t = "";
        long now = System.currentTimeMillis();
        // Buckets by calendar day in the default time zone; a future time also falls here.
        if (time >= getTodayStart(now).getTimeInMillis()) {
            // Chinese characters are not SimpleDateFormat pattern letters, so they are copied into
            // the output literally without quoting.
            SimpleDateFormat format = new SimpleDateFormat("今天 HH:mm");
            try {
                t = format.format(new Date(time));
            } catch (Exception ex) {
                MMLog.printThrowable(ex);
            }
        } else if (time >= getYesterdayStart(now).getTimeInMillis()) {
            SimpleDateFormat format = new SimpleDateFormat("昨天 HH:mm");
            try {
                t = format.format(new Date(time));
            } catch (Exception ex) {
                MMLog.printThrowable(ex);
            }
        } else {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try {
                t = format.format(new Date(time));
            } catch (Exception ex) {
                MMLog.printThrowable(ex);
            }
        }
        return t;
    }

    /**
     * 毫秒单位的时间转换成格式化好的时间
     *
     * @param time intput
     * @return output
     */
    public static String millisecondToFormatString(long time) {
        // Z writes an RFC 822 style offset such as +0800, with no colon.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        String t = "";
        try {
            t = format.format(new Date(time));
        } catch (Exception ex) {
            MMLog.printThrowable(ex);
        }
        return t;
    }

    public static String millisecondToFormatStringSecond(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String t = "";
        try {
            t = format.format(new Date(time));
        } catch (Exception ex) {
            MMLog.printThrowable(ex);
        }
        return t;
    }

    public static String millisecondToFormatStringThree(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
        String t = "";
        try {
            t = format.format(new Date(time));
            // The runtime may print the ZZZZZ offset with or without a colon. When the
            // third-to-last character is not ':', as in a trailing +0800, a colon is inserted
            // before the last two characters, giving +08:00. An offset that already reads +08:00
            // is left as is.
            if (t.charAt(t.length() - 3) != ':') {
                StringBuffer sb = new StringBuffer(t);
                sb.insert(sb.length() - 2, ":");
                t = sb.toString();
            }
        } catch (Exception ex) {
            MMLog.printThrowable(ex);
        }
        return t;
    }


    /**
     * 把年月日时分秒转换成正式的时间字符串（月份直接交给 Calendar，从 0 开始）
     */
    public static String singleTimeToFormatString(int year, int Month, int day, int hour, int minute, int second) {
        Calendar sList = Calendar.getInstance();
        // Month is passed straight to Calendar, so 0 is January. The default lenient calendar
        // rolls out-of-range values over, so a month of 12 becomes January of the next year. The
        // current milliseconds remain but are not printed.
        sList.set(year, Month, day, hour, minute, second);
        Date mDate = sList.getTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
        return format.format(mDate);
    }

    /**
     * 把formatTime转换成毫秒单位的时间
     */
    public static long stringTDateToMillisecond(String formatTime) {
        // Fractional seconds are cut out only when a '.' is present and the string has at least 25
        // characters. Everything before the dot is kept, then the last six characters (the offset,
        // e.g. +08:00) are appended. So ss.123+08:00 becomes ss+08:00. A null argument throws
        // here, outside the try block.
        int extraTime = formatTime.indexOf(".");
        if (extraTime != -1 && formatTime.length() >= 25) {
            formatTime = formatTime.substring(0, extraTime) + formatTime.substring(formatTime.length() - 6);
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        // Stays 0, the epoch instant, when parsing fails, so callers cannot tell a failure from
        // that instant.
        long t = 0;
        try {
            Date date = format.parse(formatTime);
            t = date.getTime();
        } catch (Exception ex) {
            MMLog.printThrowable(ex);
        }
        return t;
    }

    /**
     * 时间字符串转换成Calendar对象
     */
    public static Calendar stringTDateToCalendar(String formatTime) {
        // A failed parse yields 0, so the calendar then holds the epoch rather than being null.
        long millisecond = stringTDateToMillisecond(formatTime);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millisecond);
        return calendar;
    }

    /**
     * 返回 yyyyMMdd_HHmmss_SSS
     */
    public static String getFormatTimeFileName() {
        // Returned only if formatting the current time throws.
        String strTime = "20140316_183400_000";
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS");
            Date curDate = new Date();
            strTime = format.format(curDate);
        } catch (Exception ex) {
            MMLog.printThrowable(ex);
        }
        return strTime;
    }

    /**
     * 返回 yyyyMMdd_HHmmss
     */
    public static String getyyyyMMdd_HHmmss() {
        // Same fallback rule as the other file-name helpers.
        String strTime = "20140316_183400";
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
            Date curDate = new Date();
            strTime = format.format(curDate);
        } catch (Exception ex) {
            MMLog.printThrowable(ex);
        }
        return strTime;
    }

    /**
     * 返回 yyyyMMdd_HHmmss
     */
    public static String getyyyyMMdd_HHmmss(long millis) {
        String strTime = "20140316_183400";
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
            Date curDate = new Date(millis);
            strTime = format.format(curDate);
        } catch (Exception ex) {
            MMLog.printThrowable(ex);
        }
        return strTime;
    }

    /**
     * 返回 yyyyMMdd_HHmm
     */
    public static String getSimpleFormatTimeFileName() {
        String strTime = "20140316_1834";
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmm");
            Date curDate = new Date();
            strTime = format.format(curDate);
        } catch (Exception ex) {
            MMLog.printThrowable(ex);
        }
        return strTime;
    }

    public static String getFormatTimeChatTip(long time) {
        String t = "";
        try {
            // Uses the same pattern as the older-than-yesterday branch of milliToSimpleTime, but
            // with no relative labels.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            t = format.format(new Date(time));

        } catch (Exception ex) {
            MMLog.printThrowable(ex);
        }
        return t;
    }

    public static String getFormatTimeEgg(long time) {
        String t = "";
        try {
            // Chinese unit characters are copied literally, giving a 24-hour time down to seconds.
            SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH点mm分ss秒");
            t = format.format(new Date(time));

        } catch (Exception ex) {
            MMLog.printThrowable(ex);
        }
        return t;
    }

    /**
     * 把正式的时间转换成简单的显示数据
     *
     * @param formaltime 正式的时间 : yyyy-MM-dd'T'HH:mm:ssZ
     * @return 简单时间 : yyyy-MM-dd HH:mm:ss
     */
    public static String getSimpleTimeFromFormalTime(String formaltime) {
        SimpleDateFormat ft1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        SimpleDateFormat ft2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String outtime = "";
        try {
            // Parsing applies the string's own offset, and ft2 then prints in the device's default
            // zone. The shown clock time can therefore differ from the one in the input. A
            // ParseException leaves an empty result.
            Date date = ft1.parse(formaltime);
            outtime = ft2.format(date);
        } catch (ParseException e) {
        }
        return outtime;
    }

    public static String getSimpleTimeMonthAndDay(String formaltime) {
        SimpleDateFormat ft1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        // M prints the month without padding, while dd pads the day, so the output looks like
        // 3月05日.
        SimpleDateFormat ft2 = new SimpleDateFormat("M月dd日");
        String outtime = "";
        try {
            Date date = ft1.parse(formaltime);
            outtime = ft2.format(date);
        } catch (ParseException e) {
        }
        return outtime;
    }

    public static String getSimpleHourAndMin(String formaltime) {
        SimpleDateFormat ft1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        SimpleDateFormat ft2 = new SimpleDateFormat("HH点mm分");
        String outtime = "";
        try {
            Date date = ft1.parse(formaltime);
            outtime = ft2.format(date);
        } catch (ParseException e) {
        }
        return outtime;
    }


    /**
     * 年月日转为 yyyy-MM-dd 时间字符串
     */
    public static String timeToSimpleFormatString(int year, int Month, int day) {
        Calendar sList = Calendar.getInstance();
        // Unlike singleTimeToFormatString, Month here is 1-based and is shifted to Calendar's
        // 0-based value. The time of day is left from the current instant and is not printed.
        sList.set(year, Month - 1, day);
        Date mDate = sList.getTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(mDate);
    }

    /**
     * 秒数换成时间，格式为  X 天 X 小时 X 分钟 X 秒
     */
    public static String formatSecondsToDate(int second){
        // Splits the count into whole days, then hours, minutes and seconds from the remainder.
        // For example, 90061 gives 1, 1, 1 and 1 and prints "1 天 1 小时 1 分钟 1 秒 " with a trailing
        // space. Zero parts are skipped entirely, so 3601 prints "1 小时 1 秒 " and 0 prints an empty
        // string.
        int day = second / (60 * 60 * 24);
        int hour = (second-day*60*60*24) / (60 * 60);
        int minute = (second - day*60*60*24 - hour * 60 * 60) / 60;
        int secondd = second - day*60*60*24 - hour * 60 * 60 - minute * 60;

        StringBuffer sbf = new StringBuffer();
        if (day != 0) {
            sbf.append(day+" 天 ");
        }
        if (hour != 0) {
            sbf.append(hour+" 小时 ");
        }
        if (minute != 0) {
            sbf.append(minute+" 分钟 ");
        }
        if (secondd != 0) {
            sbf.append(secondd+" 秒 ");
        }
        return sbf.toString();
    }

    /**
     * 秒数换成时间，格式为  天 : 时 : X 分 X秒
     */
    public static String formatSecondsToDate2(int second){
        // Same split as formatSecondsToDate, but days and hours carry only a colon separator. For
        // example, 3661 prints "1 : 1 分 1秒".
        int day = second / (60 * 60 * 24);
        int hour = (second-day*60*60*24) / (60 * 60);
        int minute = (second - day*60*60*24 - hour * 60 * 60) / 60;
        int secondd = second - day*60*60*24 - hour * 60 * 60 - minute * 60;

        StringBuffer sbf = new StringBuffer();
        if (day != 0) {
            sbf.append(day+" : ");
        }
        if (hour != 0) {
            sbf.append(hour+" : ");
        }
        if (minute != 0) {
            sbf.append(minute+" 分 ");
        }
        if (secondd != 0) {
            sbf.append(secondd+"秒");
        }
        return sbf.toString();
    }

    public static String formatVideoTm(int second) {
        // Hours are not wrapped into days. Leading zero parts are dropped and later ones kept, so
        // 3605 prints "1 : 0 : 5" and 60 prints "1 : 0".
        int hour = (second) / (60 * 60);
        int minute = (second - hour * 60 * 60) / 60;
        int secondd = second - hour * 60 * 60 - minute * 60;
        StringBuffer sbf = new StringBuffer();
        if (hour != 0) {
            sbf.append(hour + " : ");
        }
        if (minute != 0 || sbf.length() > 0) {
            sbf.append(minute + " : ");
        }
        if (secondd != 0 || sbf.length() > 0) {
            // Seconds are not zero-padded, so 65 prints "1 : 5" and 0 prints an empty string.
            sbf.append("" + secondd);
        }
        return sbf.toString();
    }

    public static Calendar getCalendar(String dateStr) {
        Calendar calendar = null;
        // The literal text "null" is treated like a missing value, and null is returned.
        if(dateStr == null || dateStr.length() == 0 || dateStr.equals("null")) return calendar;
        String format = null;
        // The pattern is chosen by exact length. 10 means a date only, 19 a space-separated
        // date-time, and 25 a T-separated date-time with an offset such as +08:00. Any other
        // length returns null without parsing.
        if (dateStr.length() == 10) format = "yyyy-MM-dd";
        else if (dateStr.length() == 19) format = "yyyy-MM-dd HH:mm:ss";
        else if (dateStr.length() == 25) format = "yyyy-MM-dd'T'HH:mm:ssZZZZZ";
        else return calendar;
        calendar = Calendar.getInstance();
        try {
            // On a parse error null is returned.
            calendar.setTime(new SimpleDateFormat(format).parse(dateStr));
        } catch (ParseException e) {
            e.printStackTrace();
            calendar = null;
        }
        return calendar;
    }

    /** millis as yyyy-MM-dd */
    public static String format(long millis) {
        return format(millis, "yyyy-MM-dd");
    }

    public static String format(long millis, String pattern) {
        // Uses the default locale and time zone. An invalid pattern throws
        // IllegalArgumentException to the caller, because there is no try block here.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** millis as yyyy-MM-dd HH:mm */
    public static String formatTime(long millis) {
        return format(millis, "yyyy-MM-dd HH:mm");
    }

    public static String formatTime(long millis, String pattern) {
        return format(millis, pattern);
    }

    /** seconds as yyyy-MM-dd */
    public static String formatDate(long seconds) {
        // Seconds are widened to milliseconds in long arithmetic, so large second values do not
        // overflow int.
        return format(seconds * 1000L, "yyyy-MM-dd");
    }

    public static String formatDate(long seconds, String pattern) {
        return format(seconds * 1000L, pattern);
    }

    /** seconds as yyyy-MM-dd HH:mm */
    public static String formatDateTime(long seconds) {
        return formatTime(seconds * 1000L);
    }

    /** seconds: today "HH:mm", yesterday "昨天 HH:mm", earlier yyyy-MM-dd */
    public static String formatFriendlyTime(long seconds) {
        long millis = seconds * 1000L;
        // Today's local midnight. Times at or after it, future ones included, show only HH:mm.
        long today = getTodayStart(System.currentTimeMillis()).getTimeInMillis();
        if (millis >= today) {
            return format(millis, "HH:mm");
        } else if (millis >= today - DAY) {
            return "昨天 " + format(millis, "HH:mm");
        }
        return format(millis);
    }

    /** seconds as m:ss, or h:mm:ss from an hour on */
    public static String formatDuration(long seconds) {
        // For example, 3725 seconds gives h=1, m=2, sec=5 and prints "1:02:05", while 125 prints
        // "2:05". Minutes are padded only after the hour part, and Locale.US keeps the digits
        // ASCII.
        long h = seconds / 3600, m = seconds % 3600 / 60, sec = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, sec) : String.format(Locale.US, "%d:%02d", m, sec);
    }

    /** start of the day that holds millis */
    public static Calendar getTodayStart(long millis) {
        // Truncates to midnight in the default time zone by zeroing each field below the day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /** start of the day before the one that holds millis */
    public static Calendar getYesterdayStart(long millis) {
        Calendar calendar = getTodayStart(millis);
        // Calendar.add carries across month and year boundaries, so the 1st steps back to the last
        // day of the previous month.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return calendar;
    }

    /** first and last millisecond of the day that holds millis */
    public static Pair<Long, Long> getDayRange(long millis) {
        // Two separate instances are needed because add mutates the calendar. The end value is the
        // next midnight minus one millisecond, which makes the range inclusive and follows the
        // calendar's day length rather than a fixed DAY.
        Calendar start = getTodayStart(millis);
        Calendar next = getTodayStart(millis);
        next.add(Calendar.DAY_OF_MONTH, 1);
        return new Pair<>(start.getTimeInMillis(), next.getTimeInMillis() - 1);
    }

}
