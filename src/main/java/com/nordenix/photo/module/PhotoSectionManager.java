/*
 * Keeps the day-grouped photo list shown by the UI. sections is a flat list in which each
 * DateSectionBean header item is followed by its photo items, and photos is a flat time-sorted
 * list. Two maps point each photo at its section: by storage id when it has one, and by local path
 * when it doesn't. setSectionList rebuilds everything from pre-grouped data, while addPhotos and
 * deletePhotos patch the structures photo by photo and then tell the listener once. Mutators are
 * synchronized on the manager, and photo identity means object identity throughout.
 */
package com.nordenix.photo.module;

import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.photo.bean.DateSectionBean;
import com.nordenix.intergration.bean.photo.PhotoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PhotoSectionManager  {
    private String tag = "_PhotoDateSectionData";
    private SectionChangeListener listener;
    private List<SectionItem> sections = new LinkedList<>();
    private List<PhotoBean> photos = new LinkedList<>();
    /**
     * Holds only local-only photos (storage id 0); photos with a storage id go into photoById
     * instead.
     */
    private Map<String, DateSectionBean> photoByPath = new HashMap<>();
    private Map<Long, DateSectionBean> photoById = new HashMap<>();


    /**
     * Replaces all state with the given sections in their given order without notifying the
     * listener, so the caller must trigger a refresh itself; photos follows input order and is not
     * re-sorted here.
     */
    public synchronized void setSectionList(List<DateSectionBean> dateSectionBeanList) {
        Logger2.debug(tag + "setSectionList start");
        sections.clear();
        photoByPath.clear();
        photoById.clear();
        photos.clear();
        for (int i = 0; i < dateSectionBeanList.size(); i++) {
            DateSectionBean dateSectionBean = dateSectionBeanList.get(i);
            sections.add(new SectionItem(dateSectionBean));
            for (PhotoBean photoBean: dateSectionBeanList.get(i).getPhotoBeanList()) {
                sections.add(new SectionItem(photoBean));
                photos.add(photoBean);
                if (photoBean.getPid() != 0) {
                    photoById.put(photoBean.getPid(), dateSectionBean);
                } else {
                    photoByPath.put(photoBean.getLocalPath(), dateSectionBean);
                }
            }
        }
        Logger2.debug(tag + "setSectionList end");
    }

    /**
     * 添加照片（同时记录到Section列表）
     */
    public synchronized void addPhotos(List<PhotoBean> photoModelList) {
        Logger2.debug(tag + "==== addPhotoStart ===== size:" + photoModelList.size());
        for (PhotoBean photoModel : photoModelList) {
            addPhoto(photoModel);
        }
        notifyChange(true); //改变之后通知更新
        Logger2.debug(tag + "==== addPhotoEnd =====");
    }

    /**
     * 删除照片（同时记录到Section列表）
     */
    public synchronized void deletePhotos(List<PhotoBean> photoModelList) {
        Logger2.debug(tag + "==== deletePhotoStart ===== size:" + photoModelList.size());
        for (PhotoBean photoModel : photoModelList) {
            removePhoto(photoModel);
        }
        notifyChange(true); //改变之后通知更新
        Logger2.debug(tag + "==== deletePhotoEnd =====");
    }

    /**
     * 更新照片(该方法用于更新照片状态，同时Section列表不会再更新)
     */
    public synchronized void updatePhotos(List<PhotoBean> photoModelList) {
        Logger2.debug(tag + "==== updatePhotoStart ===== size:" + photoModelList.size());
        // The list argument is not read; only a refresh with listChanged false is sent, leaving
        // sections, photos and both maps untouched.
        notifyChange(false);
        Logger2.debug(tag + "==== updatePhotoEnd =====");
    }

    /**
     * 添加照片(在merge列表的操作后，要添加新增的大图列表)
     * 先通过时间找到最近的Section(如果有该Section就返回)和该Section所在的集合位置
     * 如果没有这个Section就新建一个，并存储这个Section在集合的位置
     * 将这个大图转化为小图，添加到这个新的Section中，并将时间倒序排列
     * 将这里的大图、小图分别存储到Section里的大图列表、小图列表中
     * 将这个新的Section放到Section集合中, 时间倒序排列
     */
    private synchronized void addPhoto(PhotoBean photoBean) {
        // Photos with neither a storage id nor a local path are ignored, as are ids already
        // indexed. A known local path arriving with a new storage id moves its entry from the path
        // map to the id map, and the photo is not inserted again.
        Logger2.debug(tag + "addPhoto" + photoBean.toString());
        //如果已经有照片了，则跳过。
        if ((photoBean.getPid() == 0 && TextUtils.isEmpty(photoBean.getLocalPath())) ||
                photoById.containsKey(photoBean.getPid())
                ) {
            return;
        } else if (photoByPath.containsKey(photoBean.getLocalPath())) {
            if ( photoBean.getPid() != 0) {
                photoById.put(photoBean.getPid(), photoByPath.remove(photoBean.getLocalPath()));
                //TODO 如果同时也在本地列表中，是否需要修改为不显示？
            }
            return;
        }
        boolean foundSection = false;
        DateSectionBean existSection = null;
        int insertIndex = 0;
        int targetSectionIndex = 0;
        // Defaults to the end of the list, so a photo older than every section gets its new header
        // appended last.
        int lastSectionIndex = sections.size();
        for (int i = 0; i < sections.size(); i++) {
            SectionItem item = sections.get(i);
            if (!item.isSection()) {
                continue;
            }
            // Membership is tested before the time check, so a matching day wins over the
            // insertion point.
            if (item.section.photoBelongToTheSection(photoBean)) {
                targetSectionIndex = i;
                foundSection = true;
                break; //存在对应的section,直接跳出
            }
            // Headers run newest first, so the first header whose day start is earlier than the
            // photo marks where a new header goes, in front of it. For example, with headers at
            // indexes 0 and 3 whose day starts are 2000 and 1000, a photo at 1500 that belongs to
            // neither stops the loop at 3; the new header lands at 3 and the photo at 4.
            if (photoBean.getTakePhotoTm() * 1000 > item.section.getDayStartTimeMillis()) {
                lastSectionIndex = i;
                foundSection = false;
                break;//已经在这个时间点前了。
            }
        }
        if (foundSection) {
            existSection = sections.get(targetSectionIndex).section;
            existSection.addPhotoBean(photoBean);
            //存在了，要把照片往下插入
            for (int i = targetSectionIndex + 1; i < sections.size(); i++) {
                SectionItem item = sections.get(i);
                // Counts the section's photos that are at least as new as the new one. For
                // example, with a header at 0 and photos at 1 and 2 taken at 300 and 200, a photo
                // at 250 passes 300, stops at 200 and goes in at 0 + 1 + 1 = 2. Equal times go
                // after existing ones.
                if (!item.isPhoto() || photoBean.getTakePhotoTm() > sections.get(i).photo.getTakePhotoTm()) {
                    break; // 遇到下一个section或时间比photolist中的照片晚，打断循环，从此处插入
                }
                insertIndex++;
            }
            sections.add(insertIndex + targetSectionIndex + 1, new SectionItem(photoBean));
        } else {
            //不存在了，要插入一个section
            existSection = new DateSectionBean(photoBean.getTakePhotoTm() * 1000);
            existSection.setPhotoBeanList(new ArrayList<PhotoBean>());
            existSection.addPhotoBean(photoBean);
            sections.add(lastSectionIndex, new SectionItem(existSection));
            sections.add(lastSectionIndex + 1, new SectionItem(photoBean));
        }
        // Indexed the way findSection looks it up: by storage id when set, otherwise by local
        // path.
        if (photoBean.getPid() != 0) {
            photoById.put(photoBean.getPid(), existSection);
        } else {
            photoByPath.put(photoBean.getLocalPath(), existSection);
        }
        Logger2.debug(tag + "========界面=======添加的对象==");
        photos.add(photoBean);
        // The whole list is re-sorted with PhotoTimeOrderComparator after every single add.
        PhotoSectionUtil.sortByTime(photos);
    }

    /**
     * 删除照片(在merge列表的操作后，要删除移除的照片列表)
     * 根据删除的照片获取到查询到他的section
     * 在这个照片的列表(photoBeanList)中移除这张照片
     * 在Section集合中移除这个section
     * 在小图列表中移除这张小图
     */
    private synchronized void removePhoto(PhotoBean photoBean) {
        // Found by storage id first, then by local path; if neither map knows the photo, only the
        // map removals at the end run.
        DateSectionBean dateSectionBean = findSection(photoBean);
        if (dateSectionBean != null) {
            dateSectionBean.removePhotoBean(photoBean);
            for (Iterator<PhotoBean> iter = photos.iterator(); iter.hasNext();) {
                PhotoBean tmp = iter.next();
                // Removal uses identity, so the caller must pass the very instances held here; an
                // equal copy finds the section but leaves photos and sections as they were.
                if (isSamePhoto(tmp, photoBean)) {
                    iter.remove();
                    break;
                }

            }
            for (Iterator<SectionItem> iter = sections.iterator(); iter.hasNext();) {
                SectionItem tmp = iter.next();
                // A header precedes its photos, so it is met first. It is removed only once its
                // section has become empty, and the loop continues so it still reaches the photo
                // item.
                if (tmp.section != null &&
                        tmp.section == dateSectionBean && dateSectionBean.getPhotoBeanList().size() == 0) {
                    iter.remove();
                    continue;
                }
                if (tmp.photo != null && isSamePhoto(tmp.photo, photoBean)) {
                    iter.remove();
                    break;
                }
            }
        }
        // Runs even when no section was found, so stale keys are cleared; for a local-only photo
        // this removes key 0, which is never stored.
        photoById.remove(photoBean.getPid());
        photoByPath.remove(photoBean.getLocalPath());
    }


    /**
     * 发送通知
     *
     * @param listChanged true:集合改变后通知
     *                    false:集合未改变但要求刷新的通知
     */
    public void notifyChange(final boolean listChanged) {
        Logger2.debug(tag + "notifyChange all start");
        // With no listener set, for example after clearListener, changes are applied without any
        // notice.
        if (listener != null) {
            listener.onSectionChanged(listChanged);
        }
        Logger2.debug(tag + "notifyChange all end");
    }

    /**
     * 查找照片在照片列表中的位置，找不到返回-1
     */
    public int indexOfPhoto(PhotoBean photoBean) {
        Logger2.debug(tag + "findPhotoBeanInPhotoList start");
        // Linear scan by identity; the index is the photo's position in the time-sorted photos
        // list, not in sections.
        for(int i =0; i<photos.size(); i++){
            boolean result = isSamePhoto(photoBean, photos.get(i));
            if (result) {
                Logger2.debug(tag + "findPhotoBeanInPhotoList end");
                return i;
            }
        }
        Logger2.debug(tag + "findPhotoBeanInPhotoList end");
        return -1;
    }
    /*两张图片是同一个对象时才认为是同一张图片*/
    public boolean isSamePhoto(PhotoBean photoModel1, PhotoBean photoModel2) {
        // Equal ids or paths do not count; only the same object reference matches.
        boolean result = photoModel1 == photoModel2;
        if (result) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 清除回调监听
     */
    public void clearListener() {
        listener = null;
    }


    public List<SectionItem> getSections() {
        // Returns the internal list itself, so later add and delete calls change what the caller
        // holds.
        return sections;
    }

    public List<PhotoBean> getPhotos() {
        return photos;
    }

    //获得与大图相关的section
    public DateSectionBean findSection(PhotoBean newPhotoBean) {
        // A photo with storage id 0 never hits photoById, since only non-zero ids are stored
        // there, and falls through to the path lookup.
        DateSectionBean result = photoById.get(newPhotoBean.getPid());
        if (result == null) {
            result = photoByPath.get(newPhotoBean.getLocalPath());
        }
        return result;
    }

    public void setListener(SectionChangeListener listener) {
        this.listener = listener;
    }

    public interface SectionChangeListener {
        //listChanged: true 列表改变过了。false列表没有改变只是要通知刷新
        void onSectionChanged(boolean listChanged);
    }

    /**
     * One row of the flattened list: each constructor sets exactly one field, so an item is either
     * a section header or a photo.
     */
    public static class SectionItem {
        public DateSectionBean section;
        public PhotoBean photo;

        public SectionItem(DateSectionBean section) {
            this.section = section;
        }

        public SectionItem(PhotoBean photo) {
            this.photo = photo;
        }

        public boolean isPhoto() {
            return photo != null;
        }

        public boolean isSection() {
            return section != null;
        }
    }
}
