/*
 * Keeps a date-sectioned photo timeline as one flat list, allList, where each section header is
 * followed by its photos, mirrored by sectionList and indexed by pid and md5 maps for lookups and
 * duplicate checks. Single-photo add, delete and update walk sectionList, adding each section's
 * child count plus one for its header, to find where that section starts in allList, so child
 * counts must always match the photos stored under each header. Sections and photos are kept
 * newest first by take time. Batch methods run the single steps and then notify the listener once,
 * and deletes also report each removed index.
 */
package com.nordenix.intergration.bean.photo;

import com.nordenix.library.appmodule.AppModuleCommonDefine;
import com.nordenix.library.appmodule.AppModulePhotoInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbsSectionListBean {

    protected List<AbsSectionBean> sectionList = new ArrayList<>();
    protected List<Object> allList = new ArrayList<>();
    /**
     * Keyed by pid; membership here decides whether add treats a photo as new or as an update, and
     * whether a delete goes ahead at all.
     */
    protected ConcurrentHashMap<Long, PhotoBean> photoMap = new ConcurrentHashMap<>();
    /**
     * Keyed by md5, so a second photo with a new pid but the same md5 is dropped by add without
     * being counted.
     */
    protected ConcurrentHashMap<String, PhotoBean> photoMd5Map = new ConcurrentHashMap<>();


    /**
     * Running totals adjusted by add and deleteSingle according to PhotoType, so they only cover
     * photos that really entered or left allList.
     */
    protected long videoCount;
    protected long photoCount;

    protected OnPhotoChangeListener onPhotoChangeListener;

    /**
     * Subclasses build the initial lists from a full photo list; the incremental methods below
     * rely on the header-then-photos layout.
     */
    public abstract void init(List<PhotoBean> photoBeanList);

    /**
     * Builds a header for a new section keyed by the given take time; add inserts it where that
     * time falls in the descending section order.
     */
    public abstract AbsSectionBean createSectionBean(long date);

    /**
     * Records with any other update_type are skipped, and onChange fires once at the end even if
     * no record applied.
     */
    public void updateByPhotoOperation(List<AppModulePhotoInfo> photoInfoList) {
        for (AppModulePhotoInfo appModulePhotoInfo : photoInfoList) {
            if (appModulePhotoInfo.update_type == AppModuleCommonDefine.UPDATETYPE_ADDED) {
                this.add(new PhotoBean(appModulePhotoInfo));
            } else if (appModulePhotoInfo.update_type == AppModuleCommonDefine.UPDATETYPE_DELETED) {
                this.deleteSingle(new PhotoBean(appModulePhotoInfo));
            } else if (appModulePhotoInfo.update_type == AppModuleCommonDefine.UPDATETYPE_UPDATED) {
                this.updateSingle(new PhotoBean(appModulePhotoInfo));
            }
        }
        if (onPhotoChangeListener != null) {
            onPhotoChangeListener.onChange();
        }
    }

    /**
     * The private add never notifies, so the listener hears onChange once for the whole batch.
     */
    public void add(List<PhotoBean> photoBeanList) {
        for (PhotoBean photoBean : photoBeanList) {
            this.add(photoBean);
        }
        if (onPhotoChangeListener != null) {
            onPhotoChangeListener.onChange();
        }
    }

    /**
     * A known pid becomes an update, and a known md5 under a new pid is ignored. Otherwise
     * sections are walked in order: a matching section gets the photo before the first photo taken
     * no later than it; a section dated on or after the photo is skipped, moving listIndex past
     * its header and children; at the first older section, or past the last one, a new section is
     * inserted.
     */
    private void add(PhotoBean photoBean) {
        if (photoMap.containsKey(photoBean.getPid())) {
            this.updateSingle(photoBean);
            return;
        }
        // 相同md5的照片已存在时不重复添加
        if (photoMd5Map.containsKey(photoBean.getMd5()) && !photoMap.containsKey(photoBean.getPid())) {
            return;
        }
        photoMap.put(photoBean.getPid(), photoBean);
        photoMd5Map.put(photoBean.getMd5(), photoBean);
        int listIndex = 0;
        int sectionIndex = 0;
        // Runs one step past the last section so the i == size pass can append a new section at
        // the end.
        for (int i = 0; i <= getSectionList().size(); i++) {
            if (i < getSectionList().size() && getSectionList().get(i).photoBelongTo(photoBean)) {
                getSectionList().get(i).increaseChildCount();
                // listIndex points at the section header here, so the scan starts on its first
                // photo; reaching the end of allList or the next header means the photo is the
                // oldest in its section and goes there.
                for (int j = listIndex + 1; j <= getAllList().size(); j++) {
                    if (j < getAllList().size() && (getAllList().get(j) instanceof PhotoBean)) {
                        if (((PhotoBean) getAllList().get(j)).getTakePhotoTm() > photoBean.getTakePhotoTm()) {
                            continue;
                        }
                        getAllList().add(j, photoBean);
                        break;
                    }else {
                        getAllList().add(j, photoBean);
                        break;
                    }
                }
                break;
            }
            if (i != getSectionList().size()) {
                // Example: with sections dated 100 (2 photos) and 50 (1 photo), allList is [S100,
                // p, p, S50, p]; a photo at 70 that belongs to neither passes S100 (listIndex 3,
                // sectionIndex 1), then stops at S50, and a new section goes in at allList index 3
                // with the photo at 4.
                if (photoBean.getTakePhotoTm() <= getSectionList().get(i).getDate()) {
                    sectionIndex = i + 1;
                    listIndex += getSectionList().get(i).getChildCount() + 1;
                    continue;
                }
            }
            // Header and photo are inserted together, so the new section starts with a child count
            // of 1.
            AbsSectionBean newSection = createSectionBean(photoBean.getTakePhotoTm());
            newSection.increaseChildCount();
            getSectionList().add(sectionIndex, newSection);
            getAllList().add(listIndex, newSection);
            getAllList().add(listIndex + 1, photoBean);
            break;
        }
        if (photoBean.getType() == PhotoType.video) {
            videoCount++;
        } else {
            photoCount++;
        }
    }

    public void delete(List<PhotoBean> photoBeanList) {
        boolean isChanged = false;
        for (PhotoBean photoBean : photoBeanList) {
            // deleteSingle is called first so the || never short-circuits past it once isChanged
            // is true.
            isChanged = deleteSingle(photoBean) || isChanged;
        }
        // Unlike add and update, onChange is skipped when no photo in the batch was actually
        // removed.
        if (onPhotoChangeListener != null && isChanged) {
            onPhotoChangeListener.onChange();
        }
    }

    /**
     * Returns true only when the photo was found inside its section and removed.
     */
    private boolean deleteSingle(PhotoBean photoBean) {
        //不存在直接返回
        if (!photoMap.containsKey(photoBean.getPid())) return false;

        boolean isDeleted = false;
        int listIndex = 0;
        int sectionIndex = 0;
        AbsSectionBean absSection = null;
        //找到对应的Section位置子元素个数
        for (int i = 0; i < getSectionList().size(); i++) {
            if (getSectionList().get(i).photoBelongTo(photoBean)) {
                absSection = getSectionList().get(i);
                sectionIndex = i;
                break;
            }
            // listIndex ends on the matching section's header; if no section claims the photo it
            // ends at allList's size and the scan below finds nothing.
            listIndex += getSectionList().get(i).getChildCount() + 1;
        }
        //遍历相应的Section右侧的所有列表
        for (int i = listIndex + 1; i < getAllList().size(); i++) {
            // 如果Item不是PHOTO类型就跳出
            if (!(getAllList().get(i) instanceof PhotoBean)) break;
            PhotoBean currentPhoto = (PhotoBean) getAllList().get(i);
            if (currentPhoto.equals(photoBean)) {
                if (onPhotoChangeListener != null) {
                    // onDelete receives the index before removal, while the photo still sits at
                    // position i.
                    onPhotoChangeListener.onDelete(i,currentPhoto);
                }
                isDeleted = true;
                getAllList().remove(i);
                if (absSection != null) {
                    absSection.decreaseChildCount();
                }
                // Map entries are cleared only after the photo has been found in the list.
                photoMap.remove(photoBean.getPid());
                photoMd5Map.remove(photoBean.getMd5());
                break;
            }
        }
        // A section left with no photos loses its header from both lists; listIndex still points
        // at that header because only entries after it were removed.
        if (absSection != null && absSection.getChildCount() == 0) {
            getAllList().remove(listIndex);
            getSectionList().remove(sectionIndex);
        }
        if (!isDeleted) {
            return false;
        }
        if (photoBean.getType() == PhotoType.video) {
            videoCount--;
        } else {
            photoCount--;
        }
        return isDeleted;
    }

    /**
     * Unknown pids are added instead of updated, and onChange fires once after the batch.
     */
    public void update(List<PhotoBean> photoBeanList) {
        for (PhotoBean photoBean : photoBeanList) {
            this.updateSingle(photoBean);
        }
        if (onPhotoChangeListener != null) {
            onPhotoChangeListener.onChange();
        }
    }

    /**
     * Locates the photo inside its section as deleteSingle does and copies the new data onto the
     * stored bean with updateByPhotoBean, so the list keeps the same object. add and updateSingle
     * call each other only on opposite pid checks, so they cannot recurse endlessly.
     */
    private boolean updateSingle(PhotoBean photoBean) {
        if (!photoMap.containsKey(photoBean.getPid())) {
            // 不存在时按新增处理
            this.add(photoBean);
            return true;
        }
        int listIndex = 0;
        boolean isUpDated = false;
        for (int i = 0; i < getSectionList().size(); i++) {
            if (getSectionList().get(i).photoBelongTo(photoBean)) {
                break;
            }
            listIndex += getSectionList().get(i).getChildCount() + 1;
        }
        for (int i = listIndex + 1; i < getAllList().size(); i++) {
            if (!(getAllList().get(i) instanceof PhotoBean)) break;
            PhotoBean currentPhoto = ((PhotoBean) getAllList().get(i));
            if (currentPhoto.equals(photoBean)) {
                currentPhoto.updateByPhotoBean(photoBean);
                isUpDated = true;
                break;
            }
        }
        return isUpDated;
    }

    /**
     * Walks back from position to the nearest header and returns its index, or 0 when none is
     * found or position is negative; position must be below allList's size.
     */
    public int findPhotoSectionPosition(int position) {
        // 向上按序查找，找到的第一个SectionBean的位置
        while (position >= 0) {
            if (allList.get(position) instanceof AbsSectionBean) {
                return position;
            }
            position--;
        }
        return 0;
    }

    /**
     * Linear scan with PhotoBean.equals that skips headers.
     */
    public int findPhotoPosition(PhotoBean photoBean) {
        // 找不到时返回-1
        for (int i = 0; i < allList.size(); i++) {
            if (allList.get(i) instanceof PhotoBean && ((PhotoBean) allList.get(i)).equals(photoBean)) {
                return i;
            }
        }
        return -1;
    }

    public long getPhotoCount() {
        return photoCount;
    }


    public long getVideoCount() {
        return videoCount;
    }

    public boolean isEmpty() {
        return this.allList.isEmpty();
    }

    /**
     * Builds a new list of the photos in allList order with headers dropped, so changing it leaves
     * allList alone.
     */
    public List<PhotoBean> getPhotoBeanList() {
        List<PhotoBean> list = new ArrayList<>();
        for (int i = 0; i < allList.size(); i++) {
            if (allList.get(i) instanceof PhotoBean) {
                list.add((PhotoBean) allList.get(i));
            }
        }
        return list;
    }

    /**
     * Returns the live list; callers that modify it must keep child counts and header positions
     * consistent.
     */
    public List<AbsSectionBean> getSectionList() {
        return sectionList;
    }

    public List<Object> getAllList() {
        return allList;
    }

    public void setOnPhotoChangeListener(AbsSectionListBean.OnPhotoChangeListener onPhotoChangeListener) {
        this.onPhotoChangeListener = onPhotoChangeListener;
    }

    /**
     * onDelete fires once per removed photo, before removal, with its allList index; onChange
     * fires after a batch.
     */
    public interface OnPhotoChangeListener {
        void onChange();
        void onDelete(int position,PhotoBean photoBean);
    }

}
