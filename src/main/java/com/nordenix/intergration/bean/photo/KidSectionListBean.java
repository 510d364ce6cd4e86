/*
 * Builds the age-grouped list: photos are sorted newest first in place, then each photo's
 * KidSectionBean label is compared with the last section's, and a new section opens when they
 * differ. As in the date list, allList interleaves headers and photos, while photoMap, photoMd5Map
 * and the video and photo counts index the photos.
 */
package com.nordenix.intergration.bean.photo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class KidSectionListBean extends AbsSectionListBean {
    private long birthday;

    public KidSectionListBean(long birthdayTime) {
        super();
        this.birthday = birthdayTime;
    }

    @Override
    public void init(List<PhotoBean> photoList) {
        generateKidPhotoList(birthday, photoList);
    }


    @Override
    public KidSectionBean createSectionBean(long takePhotoTm) {
        return new KidSectionBean(birthday, takePhotoTm);
    }

    /**
     * 生成kid photo 列表
     */
    public void generateKidPhotoList(long birthdayTime, List<PhotoBean> list) {
// 拍摄时间从晚到早排序
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareTakeTime((PhotoBean) o1, (PhotoBean) o2);
            }

            /**
             * 按拍摄时间比较
             *
             * @param o1
             * @param o2
             * @return
             */
            public int compareTakeTime(PhotoBean o1, PhotoBean o2) {
                long diff = o2.getTakePhotoTm() - o1.getTakePhotoTm();
                return diff > 0 ? 1 : (diff == 0 ? 0 : -1);
            }
        });

        for (int index = 0; index < list.size(); index++) {
            PhotoBean photoBean = list.get(index);
            // A section bean is built for every photo just to get its label and is kept only when
            // that label opens a new section.
            KidSectionBean kidSectionBean = new KidSectionBean(birthdayTime, photoBean.getTakePhotoTm());
            if (sectionList.size() == 0 ||
                    !sectionList.get(sectionList.size() - 1).getName().equals(kidSectionBean.getName())) {
                sectionList.add(kidSectionBean);
                allList.add(kidSectionBean);
            }
            // The header is added to allList before the photo, so each section's header comes
            // first in display order.
            allList.add(photoBean);
            ((KidSectionBean) sectionList.get(sectionList.size() - 1)).addPhotoBean(photoBean);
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
