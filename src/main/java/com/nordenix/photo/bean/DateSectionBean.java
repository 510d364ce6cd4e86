/*
 * Groups the photos taken on one calendar day into a section and builds the section's header text.
 * The long constructor fixes the day's start and end from a timestamp and computes a date label;
 * photoBelongToTheSection tests whether a photo falls in that range. addPhotoBean and
 * removePhotoBean keep the photo list and the per-province and per-city counters in step, and
 * getAllDesc joins the date label with the counted place names.
 */
package com.nordenix.photo.bean;

import android.text.TextUtils;
import android.util.Pair;

import com.nordenix.common.counter.Counter;
import com.nordenix.library.log.MMLog;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.library.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DateSectionBean {

    /**
     * Half-open day range: start is inclusive, end exclusive. Both stay 0 with the no-argument
     * constructor.
     */
    private long dayStartTimeMillis, dayEndTimeMillis;
    private List<PhotoBean> photoBeanList = new LinkedList<>();
    private String dateDesc;
    /**
     * Maps each place name to how many photos in the section carry it; getAllDesc reads only the
     * key sets.
     */
    private HashMap<String, Counter> provinceCounter = new HashMap<>();
    private HashMap<String, Counter> cityCounter = new HashMap<>();

    public DateSectionBean() {
    }

    /**
     * getAllDesc needs dateDesc, which only this constructor sets.
     */
    public DateSectionBean(long tm) {
        generateStartEndTime(tm);
        generateTimeDesc(tm);
    }

    /**
     * A photo taken exactly at dayEndTimeMillis belongs to the next section, not this one. The
     * photo's take time is in seconds, the day range in milliseconds.
     */
    public boolean photoBelongToTheSection(PhotoBean photoBean) {
        return photoBean.getTakePhotoTm() * 1000 >= dayStartTimeMillis && photoBean.getTakePhotoTm() * 1000 < dayEndTimeMillis;
    }

    /**
     * Empty or null place names are not counted, but the photo is always appended; the day range
     * is not checked here.
     */
    public void addPhotoBean(PhotoBean photoBean) {
        if (!TextUtils.isEmpty(photoBean.getTakePhotoProvince())) {
            mapValueAdd(provinceCounter, photoBean.getTakePhotoProvince());
        }
        if (!TextUtils.isEmpty(photoBean.getTakePhotoCity())) {
            mapValueAdd(cityCounter, photoBean.getTakePhotoCity());
        }
        photoBeanList.add(photoBean);
    }

    /**
     * Decrements both counters first, then drops a key once its counter has reached zero.
     */
    public void removePhotoBean(PhotoBean photoBean) {
        mapValueReduce(provinceCounter, photoBean.getTakePhotoProvince());
        mapValueReduce(cityCounter, photoBean.getTakePhotoCity());
        if (provinceCounter.get(photoBean.getTakePhotoProvince()) != null && provinceCounter.get(photoBean.getTakePhotoProvince()).getValue() <= 0) {
            provinceCounter.remove(photoBean.getTakePhotoProvince());
        }
        if (cityCounter.get(photoBean.getTakePhotoCity()) != null && cityCounter.get(photoBean.getTakePhotoCity()).getValue() <= 0) {
            cityCounter.remove(photoBean.getTakePhotoCity());
        }
        // Removes only the first photo that photoEqual matches, then stops.
        for (Iterator<PhotoBean> iterator = photoBeanList.iterator(); iterator.hasNext(); ) {
            PhotoBean curPhotoBean = iterator.next();
            if (photoEqual(curPhotoBean, photoBean)) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Today and yesterday labels are returned bare; any other date gets a place suffix built from
     * the counters.
     */
    public String getAllDesc() {
        String result;
        if (dateDesc.equals("今天") || dateDesc.equals("昨天")) {
            result = dateDesc;
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(dateDesc);
            // One province P with cities P, A and B gives dateDesc followed by "·P A和B": the city
            // equal to the province and the "其他" entry are skipped, and order follows HashMap
            // iteration.
            if (provinceCounter.size() == 1) {
                String province = provinceCounter.keySet().iterator().next();
                sb.append("·").append(province).append(" ");
                int i = 0;
                for (String s : cityCounter.keySet()) {
                    if (!"其他".equals(s)) {
                        if (!s.equals(province)) {
                            if (i != 0) {
                                sb.append("和");
                            }
                            sb.append(s);
                            i++;
                        }
                    }
                }
            } else if (provinceCounter.size() > 1) {
                sb.append("·");
                int i = 0;
                for (String s : provinceCounter.keySet()) {
                    if (!"其他".equals(s)) {
                        if (i != 0) {
                            sb.append("和");
                        }
                        sb.append(s);
                        i++;
                    }
                }
            }
            result = sb.toString();
        }
        return result;
    }

    /**
     * Puts a fresh counter at 1 and, if one was already there, raises it to the old value plus
     * one, e.g. an old count of 2 becomes a new counter of 3.
     */
    private void mapValueAdd(HashMap<String, Counter> map, String key) {
        Counter counter = new Counter(1);
        Counter counter1 = map.put(key, counter);
        if (counter1 != null) {
            counter.setValue(counter1.getValue() + 1);
        }
    }

    /**
     * A key that was never counted is left alone.
     */
    private void mapValueReduce(HashMap<String, Counter> map, String key) {
        Counter counter = map.get(key);
        if (counter != null) {
            counter.decrement();
        }
    }

    /**
     * Compares against the current clock, so the label depends on when the section is built; any
     * time at or after today's start, including a future one, is labelled today.
     */
    private void generateTimeDesc(long timeStamp) {
        String desc = "";
        Calendar calendar = TimeUtil.getTodayStart(System.currentTimeMillis());
        long todayZero = calendar.getTimeInMillis();
        long yesterdayZero = TimeUtil.getYesterdayStart(System.currentTimeMillis()).getTimeInMillis();
        if (timeStamp >= todayZero) {//今天
            desc = "今天";
        } else if (timeStamp >= yesterdayZero) {//昨天
            desc = "昨天";
        } else {
            Calendar photoCalendar = Calendar.getInstance();
            photoCalendar.setTimeInMillis(timeStamp);
            //是否是同一年
            if (photoCalendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日 EEEE");
                try {
                    desc = simpleDateFormat.format(new Date(timeStamp));
                } catch (Exception e) {
                    MMLog.printThrowable(e);
                }
            } else {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 EEEE");
                try {
                    desc = simpleDateFormat.format(new Date(timeStamp));
                } catch (Exception e) {
                    MMLog.printThrowable(e);
                }
            }
        }
        dateDesc = desc;
    }

    /**
     * The day bounds come from TimeUtil.getDayRange as a (start, end) pair.
     */
    private void generateStartEndTime(long timeStamp) {
        Pair<Long, Long> result = TimeUtil.getDayRange(timeStamp);
        dayStartTimeMillis = result.first;
        dayEndTimeMillis = result.second;
    }

    public long getDayStartTimeMillis() {
        return dayStartTimeMillis;
    }

    public long getDayEndTimeMillis() {
        return dayEndTimeMillis;
    }

    public List<PhotoBean> getPhotoBeanList() {
        return photoBeanList;
    }

    public void setPhotoBeanList(List<PhotoBean> photoBeanList) {
        this.photoBeanList = photoBeanList;
    }

    /**
     * Photos match when both are in storage with the same storage id, or both are local-only with
     * equal local paths; one stored and one local never match.
     */
    public boolean photoEqual(PhotoBean newPhotoBean1, PhotoBean newPhotoBean2) {
        boolean result = false;
        if (newPhotoBean1.isStorageExist() == newPhotoBean2.isStorageExist()) {
            if (newPhotoBean1.isStorageExist() && newPhotoBean1.getPid() == newPhotoBean2.getPid()) {
                result = true;
            } else if (!newPhotoBean1.isStorageExist() && newPhotoBean1.getLocalPath().equals(newPhotoBean2.getLocalPath())) {
                result = true;
            }
        }
        return result;
    }
}
