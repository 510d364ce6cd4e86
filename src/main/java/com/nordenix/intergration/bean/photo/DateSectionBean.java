/*
 * Represents one day of photos in a date-grouped gallery. The constructor fixes the day's start
 * and end in epoch seconds from a photo's take time, and photoBelongTo tests photos against that
 * half-open range. addPhotoBean and removePhotoBean keep per-province and per-city counts, using
 * ButtonStyle objects as counters, alongside the inherited childCount. getName builds the header
 * from the day label plus those place counts, so its output changes as photos are added or
 * removed. Take times are in seconds throughout and are multiplied by 1000 only when passed to
 * Calendar or TimeUtil.
 */
package com.nordenix.intergration.bean.photo;

import android.text.TextUtils;
import android.util.Pair;

import com.nordenix.ChainedApp;
import com.nordenix.R;
import com.nordenix.common.ui.ButtonStyle;
import com.nordenix.library.log.MMLog;
import com.nordenix.library.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Description : 按日期排列的 section
 */
public class DateSectionBean extends AbsSectionBean {

    /**
     * Day label set once by generateTimeDesc: the today or yesterday string, the "other" string
     * for take times in 1970, or a formatted date.
     */
    private String dateDesc;
    /**
     * Inclusive start and exclusive end of the section, in epoch seconds; for take times in 1970
     * they span the whole of 1970 rather than one day.
     */
    private long dayStartTimeSec;
    private long dayEndTimeSec;
    /**
     * Keys are place names and values hold how many counted photos carry that name; an empty map
     * means no photo in the section had a place.
     */
    private HashMap<String, ButtonStyle> provinceCounter = new HashMap<>();
    private HashMap<String, ButtonStyle> cityCounter = new HashMap<>();

    public DateSectionBean(long time) {
        super();
        // init has to run here because getName and photoBelongTo read the fields it sets.
        init(time);
    }

    @Override
    public void init(long takePhotoTm) {
        // Start and end are computed first; this step also sets the inherited date field to the
        // day start.
        generateStartEndTime(takePhotoTm);
        generateTimeDesc(takePhotoTm);
    }

    @Override
    public String getName() {
        String name;
        // Today and yesterday headers are shown without places; every other label gets place names
        // appended.
        if (dateDesc.equals(ChainedApp.getAppContext().getResources().getString(R.string.all_today))
                || dateDesc.equals(ChainedApp.getAppContext().getResources().getString(R.string.all_yesterday))
                ) {
            name = dateDesc;
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(dateDesc);
            // With exactly one province the header reads label·province followed by the city names
            // joined by the "and" string, e.g. provinces {P} and cities {C1, C2} give label·P C1,
            // the "and" string, then C2; city order follows HashMap iteration, not insertion.
            if (provinceCounter.size() == 1) {//单个省
                String provinceDesc = provinceCounter.keySet().iterator().next();
                int index = 0;
                stringBuilder.append("·");//省间隔符号
                stringBuilder.append(provinceDesc);
                stringBuilder.append(" ");//市间隔符号
                for (String cityDesc : cityCounter.keySet()) {
                    if (index != 0) {
                        stringBuilder.append(ChainedApp.getAppContext().getResources().getString(R.string.all_and));
                    }
                    // Only a city not equal to the "other" string and different from the province is
                    // appended; the separator is added before the check, so skipped cities can
                    // still leave stray separators.
                    if (!ChainedApp.getAppContext().getResources().getString(R.string.all_other).equals(cityDesc) && !cityDesc.equals(provinceDesc)) {
                        stringBuilder.append(cityDesc);
                        index++;
                    }
                }
            } else if (provinceCounter.size() > 1) {
                int index = 0;
                stringBuilder.append("·");//省间隔符号
                for (String proviceDesc : provinceCounter.keySet()) {
                    if (index != 0) {
                        stringBuilder.append(ChainedApp.getAppContext().getResources().getString(R.string.all_and));
                    }
                    if (!ChainedApp.getAppContext().getResources().getString(R.string.all_other).equals(proviceDesc)) {
                        stringBuilder.append(proviceDesc);
                        index++;
                    }
                }
            }
            name = stringBuilder.toString();
        }
        return name;
    }

    @Override
    public boolean photoBelongTo(PhotoBean photoBean) {
        // Half-open test: a photo taken exactly at dayEndTimeSec belongs to the following day.
        return photoBean.getTakePhotoTm() >= dayStartTimeSec && photoBean.getTakePhotoTm() < dayEndTimeSec;
    }

    /**
     * 添加照片
     */
    public void addPhotoBean(PhotoBean photoBean) {
        // The province and city counters and the child count are incremented on add; a photo
        // with no place (an empty name) is not counted.
        if (!TextUtils.isEmpty(photoBean.getTakePhotoProvince())) {
            mapValueAdd(provinceCounter, photoBean.getTakePhotoProvince());
        }
        if (!TextUtils.isEmpty(photoBean.getTakePhotoCity())) {
            mapValueAdd(cityCounter, photoBean.getTakePhotoCity());
        }
        childCount++;
    }

    /**
     * 移除照片
     */
    public void removePhotoBean(PhotoBean photoBean) {
        // Counters are decremented first, and an entry is removed once its count drops to zero or
        // below.
        mapValueReduce(provinceCounter, photoBean.getTakePhotoProvince());
        mapValueReduce(cityCounter, photoBean.getTakePhotoCity());
        // Entries whose count has reached zero are dropped so getName stops listing that place;
        // names that were never counted have no entry and are left alone.
        if (provinceCounter.get(photoBean.getTakePhotoProvince()) != null && provinceCounter.get(photoBean.getTakePhotoProvince()).getCount() <= 0) {
            provinceCounter.remove(photoBean.getTakePhotoProvince());
        }
        if (cityCounter.get(photoBean.getTakePhotoCity()) != null && cityCounter.get(photoBean.getTakePhotoCity()).getCount() <= 0) {
            cityCounter.remove(photoBean.getTakePhotoCity());
        }
        childCount--;

    }

    /**
     * 对area 进行累加，counter++
     *
     * @param map
     * @param area
     */
    private void mapValueAdd(HashMap<String, ButtonStyle> map, String area) {
        // A fresh counter of 1 replaces any existing entry and then takes the old count plus one,
        // so a name added twice ends with a count of 2 in a new object.
        ButtonStyle counter = new ButtonStyle(1);
        ButtonStyle existCounter = map.put(area, counter);
        if (existCounter != null) {
            counter.setCount(existCounter.getCount() + 1);
        }
    }

    /**
     * 对area 进行减法 counter--
     *
     * @param map
     * @param area
     */
    private void mapValueReduce(HashMap<String, ButtonStyle> map, String area) {
        ButtonStyle counter = map.get(area);
        if (counter != null) {
            // Names with no entry, such as the empty names addPhotoBean skipped, are ignored.
            counter.decrement();
        }
    }

    private void generateTimeDesc(long takePhotoTm) {
        String desc = "";
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(takePhotoTm * 1000);
        // A local year of 1970 is treated as an unknown take time and labelled with the "other"
        // string.
        if (calendar.get(Calendar.YEAR) == 1970) {
            desc = ChainedApp.getAppContext().getResources().getString(R.string.all_other);
        } else {
            Calendar curCalendar = TimeUtil.getTodayStart(System.currentTimeMillis());
            long startofToady = curCalendar.getTimeInMillis() / 1000;
            long startofYesterday = TimeUtil.getYesterdayStart(System.currentTimeMillis()).getTimeInMillis() / 1000;
            // Times from tomorrow onward get the full year/month/day plus weekday label, today and
            // yesterday get their strings, and every earlier time, in this year or not, also gets
            // the full date label with the weekday name in the default locale.
            if (takePhotoTm >= startofToady + 86400L) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd EEEE");
                try {
                    desc = sdf.format(calendar.getTime());
                } catch (Exception e) {
                    // If formatting fails, the label stays empty.
                    MMLog.printThrowable(e);
                }
            } else if (takePhotoTm >= startofToady) {
                desc = ChainedApp.getAppContext().getResources().getString(R.string.all_today);

            } else if (takePhotoTm >= startofYesterday) {
                desc = ChainedApp.getAppContext().getResources().getString(R.string.all_yesterday);
            } else if (curCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd EEEE");
                try {
                    desc = sdf.format(calendar.getTime());
                } catch (Exception e) {
                    MMLog.printThrowable(e);
                }
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd EEEE");
                try {
                    desc = sdf.format(calendar.getTime());
                } catch (Exception e) {
                    MMLog.printThrowable(e);
                }
            }
        }
        dateDesc = desc;
    }

    private void generateStartEndTime(long takePhotoTm) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(takePhotoTm * 1000);
        // Every 1970 take time shares one section running from the start of 1970 to the start of
        // 1971 in local time; Calendar.set leaves the current millisecond field, which the
        // division by 1000 drops.
        if (calendar.get(Calendar.YEAR) == 1970) {
            Calendar startCalendar = Calendar.getInstance();
            startCalendar.set(1970, 0, 1, 0, 0, 0);
            Calendar endCalendar = Calendar.getInstance();
            endCalendar.set(1971, 0, 1, 0, 0, 0);
            dayStartTimeSec = startCalendar.getTimeInMillis() / 1000;
            dayEndTimeSec = endCalendar.getTimeInMillis() / 1000;
        } else {
            // TimeUtil.getDayRange takes milliseconds, and its bounds are converted back to
            // seconds.
            Pair<Long, Long> pair = TimeUtil.getDayRange((takePhotoTm * 1000));
            dayStartTimeSec = pair.first / 1000;
            dayEndTimeSec = pair.second / 1000;
        }
        // The inherited date holds the day start, so it is the same for every photo of the day.
        date = dayStartTimeSec;
    }

    public long getDayStartTimeSec() {
        return dayStartTimeSec;
    }

    public long getDayEndTimeSec() {
        return dayEndTimeSec;
    }

    /**
     * Photos with storage are matched by pid and the others by local path; a photo with storage
     * and one without are never equal.
     */
    public boolean photoEqual(PhotoBean photoBean1, PhotoBean photoBean2) {
        if (photoBean1.isStorageExist() != photoBean2.isStorageExist()) {
            return false;
        }
        if (photoBean1.isStorageExist()) {
            if (photoBean1.getPid() == photoBean2.getPid()) {
                return true;
            } else {
                return false;
            }
        } else {
            if (photoBean1.getLocalPath().equals(photoBean2.getLocalPath())) {
                return true;
            } else {
                return false;
            }
        }
    }
}
