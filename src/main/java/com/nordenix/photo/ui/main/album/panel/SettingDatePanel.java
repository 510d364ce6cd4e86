/*
 * Builds a three-wheel year/month/day picker that only reaches dates from startYear (the current
 * year minus duration) up to today, and writes the chosen date as year-month-day text into an
 * optional TextView. The constructor binds the wheels and reads today's date, then initWheels
 * fills all three lists from the caller's 0-based indices. After that, each wheel's listener
 * rebuilds the lists below it: a year change rebuilds months and days, a month change rebuilds
 * days through refreshDays, and each one rewrites the text. selectedMonth and selectedDay remember
 * the last explicit choices, so they can be clamped when a shorter list appears.
 */
package com.nordenix.photo.ui.main.album.panel;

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

    LoopView yearWheel;
    LoopView monthWheel;
    LoopView dayWheel;

    private ArrayList<String> yearItems = new ArrayList<>();
    ArrayList<String> dayItems = new ArrayList<>();
    String selectedDate = "";
    TextView dateView = null;
    /**
     * The 1-based month and day the user last chose. The year listener reads both, the month
     * listener updates only selectedMonth, and the day listener updates only selectedDay.
     */
    int selectedDay, selectedMonth;
    /**
     * Today's year and 1-based month, read once in the constructor. They cap the month list of the
     * current year and, together with currentDay, the day list of the current month.
     */
    int currentYear, currentMonth;
    private int currentDay;
    /**
     * The first year on the year wheel; year wheel index i stands for startYear + i.
     */
    int startYear;

    /**
     * duration is how many years before the current one the wheel offers. yearIndex is counted
     * from startYear, and mouthIndex and dayIndex are 0-based, so mouthIndex 0 with dayIndex 0
     * means the 1st of the first month.
     */
    public SettingDatePanel(Context context, TextView dateView, int duration, int yearIndex, int mouthIndex, int dayIndex) {
        super(context);
        setContentView(R.layout.ph_album_setting_date_panel);
        bindViews();
        setDateView(dateView);
        selectedDay = dayIndex + 1;
        selectedMonth = mouthIndex + 1;
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(System.currentTimeMillis());
        currentYear = date.get(Calendar.YEAR);
        currentMonth = date.get(Calendar.MONTH) + 1;
        currentDay = date.get(Calendar.DAY_OF_MONTH);
        // Example: duration 3 gives a startYear three below currentYear, so initWheels lists four
        // years.
        startYear = currentYear - duration;
        initWheels(yearIndex, mouthIndex, dayIndex);
    }


    /**
     * 是否为闰年
     */
    private boolean isLeapYear(int year) {
        // Years not divisible by 100 are leap when divisible by 4; century years are leap only
        // when divisible by 400. So 1900 gives 300 and is not leap, while 2000 is leap.
        return (0 != year % 100 ? 0 == year % 4 : 0 == year % 400);
    }

    /**
     * Refills dayItems for one month: type 0 takes the remembered selectedMonth, and any other
     * value takes the month wheel's position. Each branch starts from the month's full length but
     * cuts it to currentDay when the selected year and month are today's, so later days never
     * appear. For example, if today is day 17 of the current month, the list runs 1 to 17. A month
     * outside 1 to 12 matches no branch and leaves dayItems unchanged. Callers must push dayItems
     * into the day wheel afterwards.
     */
    final void refreshDays(int type) {
        int month = monthWheel.getSelectedItem() + 1;
        if (type == 0) {
            month = selectedMonth;
        }
        // Clamps the month to the number of month items. For example, a remembered month 11
        // becomes 5 when only five months are offered in the current year.
        if (month >= monthWheel.getItems().size()) {
            month = monthWheel.getItems().size();
        }
        if (month == 4 || month == 6 || month == 9 || month == 11) {
            //4, 6, 9 11月
            dayItems.clear();
            int day = 30;
            if ((yearWheel.getSelectedItem() + startYear) == currentYear && month == currentMonth) {
                day = currentDay;
            }
            for (int i = 1; i <= day; i++) {
                String d = i + "日";
                dayItems.add(d);
            }
        }
        if (month == 2 && !isLeapYear(yearWheel.getSelectedItem() + startYear)) {
            //非闰年的2月
            dayItems.clear();
            int day = 28;
            if ((yearWheel.getSelectedItem() + startYear) == currentYear && month == currentMonth) {
                day = currentDay;
            }
            for (int i = 1; i <= day; i++) {
                String d = i + "日";
                dayItems.add(d);
            }
        }
        if (month == 2 && isLeapYear(yearWheel.getSelectedItem() + startYear)) {
            //闰年的2月
            dayItems.clear();
            int day = 29;
            if ((yearWheel.getSelectedItem() + startYear) == currentYear && month == currentMonth) {
                day = currentDay;
            }
            for (int i = 1; i <= day; i++) {
                String d = i + "日";
                dayItems.add(d);
            }
        }
        if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12) {
            //1,3,5,7,8,10,12月
            dayItems.clear();
            int day = 31;
            if ((yearWheel.getSelectedItem() + startYear) == currentYear && month == currentMonth) {
                day = currentDay;
            }
            for (int i = 1; i <= day; i++) {
                String d = i + "日";
                dayItems.add(d);
            }
        }
    }

    private void bindViews() {
        yearWheel = (LoopView) findViewById(R.id.lv_year);
        monthWheel = (LoopView) findViewById(R.id.lv_mouth);
        dayWheel = (LoopView) findViewById(R.id.lv_day);
    }


    private void setDateView(TextView dateView) {
        this.dateView = dateView;
    }

    private void initWheels(int yearIndex, int mouthIndex, int dayIndex) {
        // One entry per year from startYear to currentYear inclusive, each carrying the year
        // suffix.
        for (int i = startYear; i <= currentYear; i++) {
            String y = i + "年";
            yearItems.add(y);
        }
        yearWheel.setNotLoop();
        // On a year change, the month list is rebuilt with 12 entries, or only up to currentMonth
        // in the current year. The days are then rebuilt through refreshDays(0) from the
        // remembered month.
        yearWheel.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                ArrayList<String> months = new ArrayList<>();
                int month = 12;
                if ((yearWheel.getSelectedItem() + startYear) == currentYear) {
                    month = currentMonth;
                }
                for (int i = 1; i <= month; i++) {
                    String m = i + "月";
                    months.add(m);
                }
                monthWheel.setItems(months);
                refreshDays(0);
                dayWheel.setItems(dayItems);
                // The text uses the remembered day and month clamped to the new list sizes, so day
                // 31 becomes 29 in a leap February. selectedDay and selectedMonth themselves keep
                // their values.
                int day = selectedDay >= dayWheel.getItems().size() ? dayWheel.getItems().size() : selectedDay;
                int m = selectedMonth >= monthWheel.getItems().size() ? monthWheel.getItems().size() : selectedMonth;
                selectedDate = (startYear + yearWheel.getSelectedItem()) + "年" + m + "月" + day + "日";
                if (dateView != null) {
                    dateView.setText(selectedDate);
                    dateView.setTextColor(Color.parseColor("#000000"));
                }
            }
        });
        yearWheel.setItems(yearItems);
        yearWheel.setInitPosition(yearIndex);
        yearWheel.setTextSize(22);
        yearWheel.setViewPadding(200, 0, 0, 0);


        // The initial month list uses the passed yearIndex rather than the wheel, with the same
        // current-year cap as the listener.
        ArrayList<String> months = new ArrayList<>();
        int month = 12;
        if ((startYear + yearIndex) == currentYear) {
            month = currentMonth;
        }
        for (int i = 1; i <= month; i++) {
            String m = i + "月";
            months.add(m);
        }
        monthWheel.setNotLoop();
        //设置滚轮监听器，滚动时触发
        monthWheel.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // A month change reads the wheel (type 1) and keeps the remembered day, clamped to
                // the new month's length in the text.
                refreshDays(1);
                dayWheel.setItems(dayItems);
                int day = selectedDay >= dayWheel.getItems().size() ? dayWheel.getItems().size() : selectedDay;
                selectedDate = (startYear + yearWheel.getSelectedItem()) + "年" + (monthWheel.getSelectedItem() + 1) + "月" + day + "日";
                if (dateView != null) {
                    dateView.setText(selectedDate);
                    dateView.setTextColor(Color.parseColor("#000000"));
                }
                // Stored after the text is written, so a later year change restores this month.
                selectedMonth = monthWheel.getSelectedItem() + 1;
            }
        });

        //设置滚轮条目
        monthWheel.setItems(months);
        monthWheel.setInitPosition(mouthIndex);
        monthWheel.setTextSize(22);
        monthWheel.setViewPadding(50, 0, 0, 0);

        // Same day-list rules as refreshDays, but driven by mouthIndex and yearIndex instead of
        // the wheels' selections.
        if (mouthIndex + 1 == 4 || mouthIndex + 1 == 6 || mouthIndex + 1 == 9 || mouthIndex + 1 == 11) {
            //4, 6, 9 11月
            dayItems.clear();
            int day = 30;
            if ((startYear + yearIndex) == currentYear && mouthIndex + 1 == currentMonth) {
                day = currentDay;
            }
            for (int i = 1; i <= day; i++) {
                String d = i + "日";
                dayItems.add(d);
            }
        }
        if (mouthIndex + 1 == 2 && !isLeapYear(startYear + yearIndex)) {
            //非闰年的2月
            dayItems.clear();
            int day = 28;
            if ((startYear + yearIndex) == currentYear && mouthIndex + 1 == currentMonth) {
                day = currentDay;
            }
            for (int i = 1; i <= day; i++) {
                String d = i + "日";
                dayItems.add(d);
            }
        }
        if (mouthIndex + 1 == 2 && isLeapYear(startYear + yearIndex)) {
            //闰年的2月
            dayItems.clear();
            int day = 29;
            if ((startYear + yearIndex) == currentYear && mouthIndex + 1 == currentMonth) {
                day = currentDay;
            }
            for (int i = 1; i <= day; i++) {
                String d = i + "日";
                dayItems.add(d);
            }
        }
        if (mouthIndex + 1 == 1 || mouthIndex + 1 == 3 || mouthIndex + 1 == 5 || mouthIndex + 1 == 7 || mouthIndex + 1 == 8 || mouthIndex + 1 == 10 || mouthIndex + 1 == 12) {
            //1,3,5,7,8,10,12月
            dayItems.clear();
            int day = 31;
            if ((startYear + yearIndex) == currentYear && mouthIndex + 1 == currentMonth) {
                day = currentDay;
            }
            for (int i = 1; i <= day; i++) {
                String d = i + "日";
                dayItems.add(d);
            }
        }
        dayWheel.setNotLoop();
        dayWheel.setItems(dayItems);
        dayWheel.setInitPosition(dayIndex);
        dayWheel.setTextSize(22);
        dayWheel.setViewPadding(100, 0, 300, 0);
        dayWheel.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The day index is 0-based, so index 0 shows as day 1. selectedDay is stored so
                // month and year changes can clamp it later.
                selectedDate = (startYear + yearWheel.getSelectedItem()) + "年" + (monthWheel.getSelectedItem() + 1) + "月" + (dayWheel.getSelectedItem() + 1) + "日";
                selectedDay = dayWheel.getSelectedItem() + 1;
                if (dateView != null) {
                    dateView.setText(selectedDate);
                    dateView.setTextColor(Color.parseColor("#000000"));
                }
            }

        });
    }
}
