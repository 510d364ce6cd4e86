/*
 * Builds the date-grouped list from photos already ordered newest first: a photo earlier than the
 * last section's start opens a new DateSectionBean, and any other photo joins the last section.
 * allList interleaves section headers and photos in display order, while photoMap, photoMd5Map and
 * the video and photo counts index the same photos. appendPhotoList repeats these steps so later
 * pages continue the last section.
 */
package com.nordenix.intergration.bean.photo;

import java.util.List;

/**
 * Description : 按日期处理的分组
 */

public class DateSectionListBean extends AbsSectionListBean {

    public DateSectionListBean() {
        super();
    }

    @Override
    public void init(List<PhotoBean> photoList) {
        getDateSectionList(photoList);
    }

    @Override
    public AbsSectionBean createSectionBean(long takePhotoTm) {
        return new DateSectionBean(takePhotoTm);
    }

    /**
     * 根据源数据获取结构化的显示集合
     *
     * @param list
     */
    private void getDateSectionList(List<PhotoBean> list) {

        for (int index = 0; index < list.size(); index++) {
            PhotoBean photoBean = list.get(index);
            // Relies on newest-first input: with the last section starting at S, a photo at S - 1
            // opens the previous day, while a photo at or after S is added to the last section.
            if (sectionList.size() == 0 || (photoBean.getTakePhotoTm() < ((DateSectionBean) sectionList.get(sectionList.size() - 1)).getDayStartTimeSec())) {
                DateSectionBean dateSectionBean = new DateSectionBean(photoBean.getTakePhotoTm());
                sectionList.add(dateSectionBean);
                allList.add(dateSectionBean);
            }
            ((DateSectionBean) sectionList.get(sectionList.size() - 1)).addPhotoBean(photoBean);
            allList.add(photoBean);
            // A later photo with the same pid or md5 replaces the earlier one in these maps, while
            // allList keeps both.
            photoMap.put(photoBean.getPid(), photoBean);
            photoMd5Map.put(photoBean.getMd5(), photoBean);
            // Video and photo totals are counted here and when appending.
            if (photoBean.getType() == PhotoType.video) {
                videoCount++;
            } else {
                photoCount++;
            }
        }
    }

    /**
     * Same grouping as init, continuing from the last section. Appended items also update the
     * video or photo counts.
     */
    public void appendPhotoList(List<PhotoBean> list) {
        for (int index = 0; index < list.size(); index++) {
            PhotoBean photoBean = list.get(index);
            // Continues from the sections already built, so a day whose photos span two pages
            // stays one section.
            if (sectionList.size() == 0 || (photoBean.getTakePhotoTm() < ((DateSectionBean) sectionList.get(sectionList.size() -1)).getDayStartTimeSec())) {

                DateSectionBean dateSectionBean = new DateSectionBean(photoBean.getTakePhotoTm());
                sectionList.add(dateSectionBean);
                allList.add(dateSectionBean);
            }
            ((DateSectionBean) sectionList.get(sectionList.size() - 1)).addPhotoBean(photoBean);

            allList.add(photoBean);
            photoMap.put(photoBean.getPid(), photoBean);
            photoMd5Map.put(photoBean.getMd5(), photoBean);
            if (photoBean.getType() == PhotoType.video) {
                videoCount++;
            } else {
                photoCount++;
            }
        }
    }
}
