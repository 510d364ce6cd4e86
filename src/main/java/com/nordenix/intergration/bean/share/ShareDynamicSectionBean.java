/*
 * Day header in the share feed. From a timestamp in seconds it works out that local day's start
 * and end, plus a label. The label is "today" or "yesterday" from string resources, otherwise a
 * date with the weekday. dynamicBelongTo tests whether another entry's timestamp falls inside the
 * same day.
 */
package com.nordenix.intergration.bean.share;

import android.util.Pair;

import com.nordenix.ChainedApp;
import com.nordenix.R;
import com.nordenix.library.log.MMLog;
import com.nordenix.library.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 动态的Section
 */
public class ShareDynamicSectionBean {
    private long tm;
    //如果一天发生两次，这个时间要用动态的时间作比较
    private long dayStartTimeMillis;
    private long dayEndTimeMillis;
    private String desc;

    //动态的时间是秒级别的时间戳
    public ShareDynamicSectionBean(long tm) {
        this.tm = tm;
        // TimeUtil works in milliseconds, so the seconds value is scaled up and the returned
        // bounds are scaled back down to seconds.
        Pair<Long, Long> dayPair = TimeUtil.getDayRange(tm * 1000);
        this.dayStartTimeMillis = dayPair.first / 1000;
        this.dayEndTimeMillis = dayPair.second / 1000;

        generateTimeDesc(tm);
    }

    /**
     * 生成时间描述
     *
     * @param t 秒级别时间戳
     */
    private void generateTimeDesc(long t) {
        String result = "";
        Calendar dynamicCalendar = Calendar.getInstance();
        dynamicCalendar.setTimeInMillis(t * 1000);
        Calendar nowCalendar = TimeUtil.getTodayStart(System.currentTimeMillis());
        Calendar yesterDayCalendar = TimeUtil.getYesterdayStart(System.currentTimeMillis());

        // Compares in seconds against today's start, then yesterday's start. Anything older is
        // formatted as yyyy/MM/dd with the full weekday name in the default locale, and both
        // remaining branches use that same pattern.
        if (t >= (nowCalendar.getTimeInMillis() / 1000)) {
            result = ChainedApp.getAppContext().getResources().getString(R.string.all_today);
        } else if (t >= (yesterDayCalendar.getTimeInMillis() / 1000)) {
            result = ChainedApp.getAppContext().getResources().getString(R.string.all_yesterday);
        } else if (nowCalendar.get(Calendar.YEAR) == dynamicCalendar.get(Calendar.YEAR)) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd EEEE");
            try {
                result = simpleDateFormat.format(dynamicCalendar.getTime());
            } catch (Exception e) {
                MMLog.printThrowable(e);
            }
        } else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd EEEE");
            try {
                result = simpleDateFormat.format(dynamicCalendar.getTime());
            } catch (Exception e) {
                MMLog.printThrowable(e);
            }
        }
        desc = result;
    }

    public String getDesc() {
        return desc;
    }

    public boolean dynamicBelongTo(ShareDynamicBean dynamicBean) {
        // Start is inclusive and end is exclusive, both in seconds like the entry's timestamp.
        return dynamicBean.getTm() >= dayStartTimeMillis && dynamicBean.getTm() < dayEndTimeMillis;
    }
}
