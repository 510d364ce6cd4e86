/*
 * Checks date, duration and day-boundary helpers using calendars in the default time zone.
 */
package com.nordenix.library.utils;

import static org.junit.Assert.assertEquals;

import android.util.Pair;

import java.util.Calendar;

import org.junit.Test;

public class TimeUtilTest {

    @Test
    public void dateTakesSecondsAndFormatTakesMillis() {
        Calendar c = Calendar.getInstance();
        c.set(2020, Calendar.MARCH, 4, 5, 6, 7);
        long millis = c.getTimeInMillis();
        assertEquals("2020-03-04", TimeUtil.format(millis));
        // formatDate and formatDateTime take seconds, hence the division by 1000.
        assertEquals("2020-03-04", TimeUtil.formatDate(millis / 1000));
        assertEquals("2020-03-04 05:06", TimeUtil.formatTime(millis));
        assertEquals("2020-03-04 05:06", TimeUtil.formatDateTime(millis / 1000));
    }

    @Test
    public void durationAndDayBounds() {
        assertEquals("1:05", TimeUtil.formatDuration(65));
        // 3725 s is 1 h 2 min 5 s; under an hour, as with 65 s, no hour part is shown.
        assertEquals("1:02:05", TimeUtil.formatDuration(3725));
        Calendar c = Calendar.getInstance();
        c.set(2021, Calendar.JUNE, 1, 13, 0, 0);
        Pair<Long, Long> day = TimeUtil.getDayRange(c.getTimeInMillis());
        assertEquals(TimeUtil.getTodayStart(c.getTimeInMillis()).getTimeInMillis(), (long) day.first);
        // The range ends one millisecond before the next day starts.
        assertEquals(day.first + TimeUtil.DAY - 1, (long) day.second);
        assertEquals(day.first - TimeUtil.DAY, TimeUtil.getYesterdayStart(c.getTimeInMillis()).getTimeInMillis());
    }

    @Test
    public void aTimeJustBeforeMidnightReadsYesterday() {
        // One minute before today's start is 23:59 of the previous day.
        long lastMinuteOfYesterday = TimeUtil.getTodayStart(System.currentTimeMillis()).getTimeInMillis() - TimeUtil.MIN;
        assertEquals("昨天 23:59", TimeUtil.milliToSimpleTime(lastMinuteOfYesterday));
    }
}
