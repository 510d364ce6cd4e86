/*
 * Turns a flat photo list into per-day sections and sorts photo lists by take time; both methods
 * sort the caller's list in place.
 */
package com.nordenix.photo.module;

import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.photo.bean.DateSectionBean;
import com.nordenix.intergration.bean.photo.PhotoBean;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PhotoSectionUtil {
    /**
     * 把照片列表按照每日来分组
     */
    public static List<DateSectionBean> groupBySection(List<PhotoBean> bigPhotoBeanList) {
        // 按时间倒序排列
        Collections.sort(bigPhotoBeanList, new PhotoTimeDescComparator());

        LinkedList<DateSectionBean> sectionBeanList = new LinkedList<>();
        for (int i = 0; i < bigPhotoBeanList.size(); i++) {
            PhotoBean photoBean = bigPhotoBeanList.get(i);
            // Relies on the descending sort above: a photo older than the last section's day start
            // opens a new section. For example, if the last section starts at 1000, a photo at 900
            // starts another section and a photo at 1200 joins the existing one.
            if (sectionBeanList.size() == 0 || photoBean.getTakePhotoTm() * 1000 < sectionBeanList.getLast().getDayStartTimeMillis()) {
                sectionBeanList.add(new DateSectionBean(photoBean.getTakePhotoTm() * 1000));
            }
            sectionBeanList.getLast().addPhotoBean(photoBean);
        }
        return sectionBeanList;
    }


    /**
     * 按时间排序
     */
    public static void sortByTime(List<PhotoBean> bigPhotoBeanList) {
        Logger2.debug("photoBeanListSortByTm start");
        Collections.sort(bigPhotoBeanList, new PhotoTimeOrderComparator());
        Logger2.debug("photoBeanListSortByTm end");
    }
}
