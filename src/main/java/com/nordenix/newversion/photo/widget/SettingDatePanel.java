/*
 * Builds a year/month/day wheel picker limited to dates from a start year up to today. Years run
 * from the current year minus the given offset to the current year. Choosing the current year
 * trims the months to the current month, and choosing that month trims the days to today. The year
 * and month listeners rebuild the wheels below them through setDays and keep the 1-based current
 * fields and a text form of the date in step. getCurrentMills turns the three wheels into a
 * timestamp.
 */
package com.nordenix.newversion.photo.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.nordenix.PanelView;
import com.nordenix.R;
import com.nordenix.ui.wheel.LoopView;
import com.nordenix.ui.wheel.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.Calendar;

public class SettingDatePanel extends PanelView {
    private LoopView lv_year;
    private LoopView lv_mouth;
    private LoopView lv_day;
    private ArrayList<String> year = new ArrayList<>();
    private ArrayList<String> day = new ArrayList<>();
    /**
     * The user's choice; month and day are 1-based while the wheel indices are 0-based.
     */
    private int currentYear;
    private int currentMonth;
    private int currentDay;
    private String time = "";
    private TextView tv_birth = null;
    private int startYear;
    /**
     * Suffixes appended to every number shown in the wheels. Field initializers run after
     * super(context), so getContext() is already usable here.
     */
    private final String dayStr = getContext().getResources().getString(R.string.all_day);
    private final String monthStr = getContext().getResources().getString(R.string.all_month);
    private final String yearStr = getContext().getResources().getString(R.string.all_year);
    /**
     * Today's year, 1-based month and day, taken once at construction and used as the upper limit
     * of every wheel.
     */
    private int curYear;
    private int curMonth;
    private int curDay;

    public SettingDatePanel(Context context, int startYear, int initYear, int initMonth, int initDay) {
        super(context);
        setContentView(R.layout.ph_album_setting_date_panel);
        initView();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        curYear = c.get(Calendar.YEAR);
        curMonth = c.get(Calendar.MONTH) + 1;
        curDay = c.get(Calendar.DAY_OF_MONTH);
        // The startYear argument counts years back from today and becomes the first year on the
        // wheel; an argument of 50 starts the wheel 50 years before the current year. The init
        // arguments are 0-based wheel indices, hence +1 for day and month.
        this.startYear = curYear - startYear;
        currentDay = initDay + 1;
        currentMonth = initMonth + 1;
        currentYear = this.startYear + initYear;
        initData(initYear, initMonth, initDay);
    }

    private boolean isLeapYear(int year) {
        // Gregorian rule: a century year is leap only when divisible by 400. For example, 1900 %
        // 100 == 0 and 1900 % 400 == 300, so 1900 is not leap, while 2000 is.
        return (year % 100 != 0) ? (year % 4 == 0) : (year % 400 == 0);
    }


    /**
     * Refills the shared day list for the month with 30, 28, 29 or 31 days, cut to today's day
     * when the chosen year and month are the current ones.
     */
    private void setDays(int i) {
        int month = lv_mouth.getSelectedItem() + 1;
        // The year listener passes 0, and then the remembered currentMonth is used instead of the
        // month wheel, whose items have just been replaced.
        if (i == 0) {
            month = currentMonth;
        }
        // Clamps the month to the months on offer. For example, currentMonth 11 in the current
        // year with curMonth 5 gives 5 items, so month becomes 5.
        if (month >= lv_mouth.getItems().size()) {
            month = lv_mouth.getItems().size();
        }
        if (month == 4 || month == 6 || month == 9 || month == 11) {
            day.clear();
            int dayCount = 30;
            // Only days up to today are offered in the current year and month.
            if (lv_year.getSelectedItem() + startYear == curYear && month == curMonth) {
                dayCount = curDay;
            }
            for (int j = 1; j <= dayCount; j++) {
                day.add(j + dayStr);
            }
        }
        if (month == 2) {
            if (!isLeapYear(lv_year.getSelectedItem() + startYear)) {
                day.clear();
                int dayCount = 28;
                if (lv_year.getSelectedItem() + startYear == curYear && month == curMonth) {
                    dayCount = curDay;
                }
                for (int j = 1; j <= dayCount; j++) {
                    day.add(j + dayStr);
                }
            }
            if (isLeapYear(lv_year.getSelectedItem() + startYear)) {
                day.clear();
                int dayCount = 29;
                if (lv_year.getSelectedItem() + startYear == curYear && month == curMonth) {
                    dayCount = curDay;
                }
                for (int j = 1; j <= dayCount; j++) {
                    day.add(j + dayStr);
                }
            }
        }
        if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12) {
            day.clear();
            int dayCount = 31;
            if (lv_year.getSelectedItem() + startYear == curYear && month == curMonth) {
                dayCount = curDay;
            }
            for (int j = 1; j <= dayCount; j++) {
                day.add(j + dayStr);
            }
        }
    }

    private void initView() {
        lv_year = (LoopView) findViewById(R.id.lv_year);
        lv_mouth = (LoopView) findViewById(R.id.lv_mouth);
        lv_day = (LoopView) findViewById(R.id.lv_day);
    }

    private void bindDateView(TextView tv_birth) {
        this.tv_birth = tv_birth;
    }


    private void initData(int initYear, int initMonth, int initDay) {
        // Year labels run from startYear to curYear, so a wheel index plus startYear is the year.
        for (int i = startYear; i <= curYear; i++) {
            year.add(i + yearStr);
        }
        lv_year.prepare();
        lv_year.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                ArrayList<String> m = new ArrayList<>();
                int monthC = 12;
                // In the current year the month wheel stops at curMonth; otherwise it offers 12
                // months. The day wheel is then rebuilt and currentYear re-read from the wheel.
                if (lv_year.getSelectedItem() + startYear == curYear) {
                    monthC = curMonth;
                }
                for (int j = 1; j <= monthC; j++) {
                    m.add(j + monthStr);
                }
                lv_mouth.setItems(m);
                setDays(0);
                lv_day.setItems(day);
                int cappedDay = currentDay;
                if (currentDay >= lv_day.getItems().size()) {
                    cappedDay = lv_day.getItems().size();
                }
                int cappedMonth = currentMonth;
                if (currentMonth >= lv_mouth.getItems().size()) {
                    cappedMonth = lv_mouth.getItems().size();
                }
                currentYear = startYear + lv_year.getSelectedItem();
            }
        });
        lv_year.setItems(year);
        // setInitPosition takes the 0-based index passed to the constructor.
        lv_year.setInitPosition(initYear);
        lv_year.setTextSize(22);
        lv_year.setViewPadding(100, 0, 0, 0);
        ArrayList<String> m = new ArrayList<>();
        int monthC = 12;
        // The initial month list follows the same rule as the year listener, judged from the init
        // year index.
        if (startYear + initYear == curYear) {
            monthC = curMonth;
        }
        for (int i = 1; i <= monthC; i++) {
            m.add(i + monthStr);
        }
        lv_mouth.prepare();
        lv_mouth.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                setDays(1);
                lv_day.setItems(day);
                // The shown day is capped to the new list's length; for example, day 31 followed
                // by a switch to a 30-day month gives 30.
                int cappedDay = currentDay;
                if (currentDay >= lv_day.getItems().size()) {
                    cappedDay = lv_day.getItems().size();
                }
                time = "" + (startYear + lv_year.getSelectedItem()) + yearStr + ((lv_mouth.getSelectedItem() + 1)) + monthStr + cappedDay + dayStr;
                // The text view is written only when one has been bound.
                if (tv_birth != null) {
                    tv_birth.setText(time);
                    tv_birth.setTextColor(Color.parseColor("#000000"));
                }
                currentMonth = lv_mouth.getSelectedItem() + 1;
            }
        });
        lv_mouth.setItems(m);
        lv_mouth.setInitPosition(initMonth);
        lv_mouth.setTextSize(22);
        lv_mouth.setViewPadding(70, 0, 0, 0);
        // Same day-count rule as setDays, worked out from the init arguments because the wheels
        // are still being set up here.
        if (initMonth + 1 == 4 || initMonth + 1 == 6 || initMonth + 1 == 9 || initMonth + 1 == 11) {
            day.clear();
            int dayCount = 30;
            if (startYear + initYear == curYear && initMonth + 1 == curMonth) {
                dayCount = curDay;
            }
            for (int j = 1; j <= dayCount; j++) {
                day.add(j + dayStr);
            }
        }
        if (initMonth + 1 == 2) {
            if (!isLeapYear(startYear + initYear)) {
                day.clear();
                int dayCount = 28;
                if (startYear + initYear == curYear && initMonth + 1 == curMonth) {
                    dayCount = curDay;
                }
                for (int j = 1; j <= dayCount; j++) {
                    day.add(j + dayStr);
                }
            }
            if (isLeapYear(+startYear + initYear)) {
                day.clear();
                int dayCount = 29;
                if (startYear + initYear == curYear && initMonth + 1 == curMonth) {
                    dayCount = curDay;
                }
                for (int j = 1; j <= dayCount; j++) {
                    day.add(j + dayStr);
                }
            }

        }
        if (initMonth + 1 == 1 || initMonth + 1 == 3 || initMonth + 1 == 5 || initMonth + 1 == 7 || initMonth + 1 == 8 || initMonth + 1 == 10 || initMonth + 1 == 12) {
            day.clear();
            int dayCount = 31;
            if (startYear + initYear == curYear && initMonth + 1 == curMonth) {
                dayCount = curDay;
            }
            for (int j = 1; j <= dayCount; j++) {
                day.add(j + dayStr);
            }
        }
        lv_day.prepare();
        lv_day.setItems(day);
        lv_day.setInitPosition(initDay);
        lv_day.setTextSize(22);
        lv_day.setViewPadding(70, 0, 300, 0);
        lv_day.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Keeps time and currentDay in step with the day wheel; unlike the month listener,
                // it does not write to the text view.
                time = "" + (startYear + lv_year.getSelectedItem()) + yearStr + ((lv_mouth.getSelectedItem() + 1)) + monthStr + ((lv_day.getSelectedItem() + 1)) + dayStr;
                currentDay = lv_day.getSelectedItem() + 1;
            }
        });
    }

    public long getCurrentMills() {
        // Re-reads all three wheels so the result follows what is shown, not the fields the
        // listeners last set.
        currentMonth = lv_mouth.getSelectedItem() + 1;
        currentYear = startYear + lv_year.getSelectedItem();
        currentDay = lv_day.getSelectedItem() + 1;
        Calendar c = Calendar.getInstance();
        // Calendar months are 0-based, hence currentMonth - 1. set(year, month, day) leaves the
        // time-of-day fields from getInstance(), so the result carries the current clock time on
        // the chosen day.
        c.set(currentYear, currentMonth - 1, currentDay);
        return c.getTimeInMillis();
    }
}
