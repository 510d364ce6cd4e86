/*
 * Builds a three-wheel picker for year, month and day whose choices stop at today's date. The
 * constructor captures today, derives the first listed year and fills the wheels in initData.
 * Wheel listeners then rebuild the month and day lists when the year or month changes, and they
 * track the chosen values in the current* fields. The shared day list is refilled by setDays or by
 * initData and handed to the day wheel. getCurrentMills reads all three wheels back into a
 * Calendar to return a timestamp.
 */
package com.nordenix.intergration.module.photo.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.nordenix.ChainedApp;
import com.nordenix.PanelView;
import com.nordenix.R;
import com.nordenix.ui.wheel.LoopView;
import com.nordenix.ui.wheel.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.Calendar;

public class SettingDatePanel extends PanelView {

    /**
     * Year labels from startYear through curYear inclusive, each a number followed by the year
     * suffix resource.
     */
    private ArrayList<String> year = new ArrayList<>();
    /**
     * Day labels shared between setDays, initData and the day wheel; each fill clears it first and
     * is then passed to lv_day.setItems.
     */
    private ArrayList<String> day = new ArrayList<>();

    private LoopView lv_year;
    private LoopView lv_mouth;
    private LoopView lv_day;
    private String time = "";//用于显示年-月-日的字符串
    private TextView tv_birth = null;
    /**
     * Today's year, month (1-based) and day, used as the upper bound so no wheel offers a future
     * date.
     */
    private int curYear;
    private int curMonth;
    private int curDay;

    /**
     * Last chosen day, month and year, all 1-based; they seed the day list when the year changes
     * and clamp the displayed day when the month changes.
     */
    private int currentDay;
    private int currentMonth;
    private int currentYear;
    /**
     * First year on the wheel, so a year wheel position p means year startYear + p.
     */
    private int startYear;


    public SettingDatePanel(final Context ct, int needsDaysBefore, int initYearPosition, int initMonthPosition, int initDayPosition) {
        super(ct);
        // The content view must be set before initView looks up the wheels, and initView must run
        // before initData configures them.
        setContentView(R.layout.ph_album_setting_date_panel);
        initView();
        //获取当前年，月，日
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        curYear = calendar.get(Calendar.YEAR);
        curMonth = calendar.get(Calendar.MONTH) + 1;
        curDay = calendar.get(Calendar.DAY_OF_MONTH);

        // needsDaysBefore is subtracted from the year, so with needsDaysBefore = 3 the wheel lists
        // four years, curYear - 3 through curYear.
        startYear = curYear - needsDaysBefore;
        //当前日  月  年
        currentDay = initDayPosition + 1;
        currentMonth = initMonthPosition + 1;
        currentYear = startYear + initYearPosition;

        initData(initYearPosition, initMonthPosition, initDayPosition);
    }

    /**
     * Applies the Gregorian rule: 1900 is divisible by 100 but not 400, so it is not leap, while
     * 2000 is divisible by 400, so it is.
     */
    private boolean isLeapYear(int year) {
        if (year % 100 != 0) {
            if (year % 4 == 0) {
                return true;
            } else {
                return false;
            }
        } else {
            if (year % 400 == 0) {
                return true;
            } else {
                return false;
            }
        }
    }


    private void setDays(int type) {
        //默认是当前的月份天数
        /**
         * type :0  默认显示
         * type :1  选择月份再赋值
         */

        int mon = lv_mouth.getSelectedItem() + 1;
        if (type == 0) {
            mon = currentMonth;
        }
        // Clamps to the number of months shown: for the current year only months 1 through
        // curMonth are listed, so a remembered month 11 with curMonth 5 becomes 5.
        if (mon >= lv_mouth.getItems().size()) {
            mon = lv_mouth.getItems().size();
        }
        // Exactly one of the four branches matches a month from 1 to 12, choosing 30, 28, 29 or 31
        // days; any other value leaves the day list unchanged.
        if (mon == 4 || mon == 6 || mon == 9 || mon == 11) {
            day.clear();
            int mday = 30;
            // For the current year and month the list stops at today's day, so a future day cannot
            // be picked.
            if (lv_year.getSelectedItem() + startYear == curYear && mon == curMonth) {
                mday = curDay;//此处应获取当前的天
            }
            for (int j = 1; j <= mday; j++) {
                day.add(j + ChainedApp.getAppContext().getResources().getString(R.string.all_day));
            }
        }
        // The leap test uses the year from the year wheel, so changing the year can switch
        // February between 28 and 29 days.
        if (mon == 2 && !(isLeapYear(lv_year.getSelectedItem() + startYear))) {
            day.clear();
            int mday = 28;
            if (lv_year.getSelectedItem() + startYear == curYear && mon == curMonth) {
                mday = curDay;
            }
            for (int j = 1; j <= mday; j++) {
                day.add(j + ChainedApp.getAppContext().getResources().getString(R.string.all_day));
            }
        }
        if (mon == 2 && (isLeapYear(lv_year.getSelectedItem() + startYear))) {
            day.clear();
            int mday = 29;     //闰年的二月为29天
            if (lv_year.getSelectedItem() + startYear == curYear && mon == curMonth) {
                mday = curDay;
            }
            for (int j = 1; j <= mday; j++) {
                day.add(j + ChainedApp.getAppContext().getResources().getString(R.string.all_day));
            }
        }
        if (mon == 1 || mon == 3 || mon == 5 || mon == 7 || mon == 8 || mon == 10 || mon == 12) {
            day.clear();
            int mday = 31;
            if (lv_year.getSelectedItem() + startYear == curYear && mon == curMonth) {
                mday = curDay;
            }
            for (int j = 1; j <= mday; j++) {
                day.add(j + ChainedApp.getAppContext().getResources().getString(R.string.all_day));
            }
        }
    }

    private void initView() {
        lv_year = (LoopView) findViewById(R.id.lv_year);
        lv_mouth = (LoopView) findViewById(R.id.lv_mouth);
        lv_day = (LoopView) findViewById(R.id.lv_day);
    }

    private void bindDateView(TextView tx) {
        tv_birth = tx;
    }

    private void initData(int initYearPosition, int initMonthPosition, int initDayPosition) {

        // Inclusive bound, so the current year is always the last entry.
        for (int i = startYear; i <= curYear; i++) {
            year.add(i + ChainedApp.getAppContext().getResources().getString(R.string.all_year));
        }

        lv_year.initWheel();
        // A year change rebuilds the months (all 12, or only up to curMonth for the current year)
        // and then the days for the remembered month.
        lv_year.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                ArrayList<String> mouth = new ArrayList<>();
                int mmon = 12;
                if (lv_year.getSelectedItem() + startYear == curYear) {
                    mmon = curMonth;
                }
                for (int i = 1; i <= mmon; i++) {
                    mouth.add(i + ChainedApp.getAppContext().getResources().getString(R.string.all_month));
                }
                lv_mouth.setItems(mouth);
                //选择年后再选择月天数变化
                setDays(0);
                lv_day.setItems(day);
                int setD = currentDay;
                if (currentDay >= lv_day.getItems().size()) {
                    setD = lv_day.getItems().size();
                }
                int setM = currentMonth;
                if (currentMonth >= lv_mouth.getItems().size()) {
                    setM = lv_mouth.getItems().size();
                }
                // Only the year is stored here; month and day are stored by their own listeners.
                currentYear = startYear + lv_year.getSelectedItem();
            }
        });
        lv_year.setItems(year);
        lv_year.setInitPosition(initYearPosition);
        lv_year.setTextSize(22f);
        lv_year.setViewPadding(200, 0, 0, 0);

        // The starting month list follows the same rule as the year listener but uses the
        // constructor's year position.
        ArrayList<String> mouth = new ArrayList<>();
        int mmon = 12;
        if (startYear + initYearPosition == curYear) {
            mmon = curMonth;
        }
        for (int i = 1; i <= mmon; i++) {
            mouth.add(i + ChainedApp.getAppContext().getResources().getString(R.string.all_month));
        }
        lv_mouth.initWheel();
        lv_mouth.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                setDays(1);//选择月份再赋值
                lv_day.setItems(day);
                // The remembered day is clamped to the new month's length: a day of 31 in a 30-day
                // month becomes 30.
                int setD = currentDay;
                if (currentDay >= lv_day.getItems().size()) {
                    setD = lv_day.getItems().size();
                }
                time = startYear + lv_year.getSelectedItem() + ChainedApp.getAppContext().getResources().getString(R.string.all_year) + (lv_mouth.getSelectedItem() + 1) + ChainedApp.getAppContext().getResources().getString(R.string.all_month) + setD + ChainedApp.getAppContext().getResources().getString(R.string.all_day);
                if (null != tv_birth) {
                    tv_birth.setText(time);
                }
                if (null != tv_birth) {
                    tv_birth.setTextColor(Color.parseColor("#000000"));
                }
                // Stored after the day list is rebuilt, so a later year change reuses this month.
                currentMonth = lv_mouth.getSelectedItem() + 1;
            }
        });
        lv_mouth.setItems(mouth);
        lv_mouth.setInitPosition(initMonthPosition);
        lv_mouth.setTextSize(22f);
        lv_mouth.setViewPadding(50, 0, 0, 0);

        //默认天数根据当前月份
        if (initMonthPosition + 1 == 4 || initMonthPosition + 1 == 6 || initMonthPosition + 1 == 9 || initMonthPosition + 1 == 11) {
            day.clear();
            int mday = 30;
            if (startYear + initYearPosition == curYear && initMonthPosition + 1 == curMonth) {
                mday = curDay;
            }
            for (int j = 1; j <= mday; j++) {
                day.add(j + ChainedApp.getAppContext().getResources().getString(R.string.all_day));
            }
        }
        if (initMonthPosition + 1 == 2 && !(isLeapYear(startYear + initYearPosition))) {
            day.clear();
            int mday = 28;
            if (startYear + initYearPosition == curYear && initMonthPosition + 1 == curMonth) {
                mday = curDay;
            }
            for (int i = 1; i <= mday; i++) {
                day.add(i + ChainedApp.getAppContext().getResources().getString(R.string.all_day));
            }
        }
        if (initMonthPosition + 1 == 2 && (isLeapYear(startYear + initYearPosition))) {
            day.clear();
            int mday = 29;
            if (startYear + initYearPosition == curYear && initMonthPosition + 1 == curMonth) {
                mday = curDay;
            }
            for (int i = 1; i <= mday; i++) {
                day.add(i + ChainedApp.getAppContext().getResources().getString(R.string.all_day));
            }
        }
        if (initMonthPosition + 1 == 1 || initMonthPosition + 1 == 3 || initMonthPosition + 1 == 5 || initMonthPosition + 1 == 7 || initMonthPosition + 1 == 8 || initMonthPosition + 1 == 10 || initMonthPosition + 1 == 12) {

            day.clear();
            int mday = 31;
            if (startYear + initYearPosition == curYear && initMonthPosition + 1 == curMonth) {
                mday = curDay;
            }
            for (int i = 1; i <= mday; i++) {
                day.add(i + ChainedApp.getAppContext().getResources().getString(R.string.all_day));
            }
        }
        lv_day.initWheel();
        lv_day.setItems(day);
        lv_day.setInitPosition(initDayPosition);
        lv_day.setTextSize(22f);
        lv_day.setViewPadding(100, 0, 300, 0);
        lv_day.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                time = startYear + lv_year.getSelectedItem() + ChainedApp.getAppContext().getResources().getString(R.string.all_year) + (lv_mouth.getSelectedItem() + 1) + ChainedApp.getAppContext().getResources().getString(R.string.all_month) + (lv_day.getSelectedItem() + 1) + ChainedApp.getAppContext().getResources().getString(R.string.all_day);
                currentDay = lv_day.getSelectedItem() + 1;
            }
        });
    }

    /**
     * Reads the wheels directly rather than trusting the fields, and refreshes the fields to match
     * them.
     */
    public long getCurrentMills(){
        currentMonth = lv_mouth.getSelectedItem() + 1;
        currentYear = startYear + lv_year.getSelectedItem();
        currentDay = lv_day.getSelectedItem() + 1;
        Calendar calendar = Calendar.getInstance();
        // Calendar months are 0-based, hence currentMonth - 1: wheel positions 1, 0 and 14 give
        // year startYear + 1, January and day 15. Only the date fields are set, so the result
        // keeps the current hour, minute, second and millisecond from getInstance.
        calendar.set(currentYear, currentMonth - 1, currentDay);
        return calendar.getTimeInMillis();
    }
}
