/*
 * Tracks which photos of a flat, sectioned list are selected; in that list each section header is
 * followed by its photos. Callers pass list positions, which the manager resolves against listBean
 * before adding photos to or removing them from a hash set. It also keeps a per-section tally of
 * selected photos, and a section reads as selected when its tally equals its child count.
 * Positions only make sense for the list currently set, so replacing the list resets both
 * structures.
 */
package com.nordenix.intergration.module.photo.widget;

import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.intergration.bean.photo.AbsSectionBean;
import com.nordenix.intergration.bean.photo.AbsSectionListBean;
import com.nordenix.intergration.bean.photo.PhotoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class PhotoSelectionManager implements PhotoSelection {

    /**
     * Number of selected photos per section, compared with getChildCount to decide whether the
     * whole section counts as selected.
     */
    private Map<AbsSectionBean, Integer> sectionCounts;
    /**
     * A set, so a photo added twice is stored once and the selected count is not inflated.
     */
    private HashSet<PhotoBean> selectedPhotos;
    private AbsSectionListBean listBean;

    PhotoSelectionManager(AbsSectionListBean listBean) {
        this.listBean = listBean;
        initSectionMap();
        initPhotoSet();
    }

    private void initSectionMap() {
        sectionCounts = new HashMap<>();
    }

    private void initPhotoSet() {
        selectedPhotos = new HashSet<>();
        Logger2.log("initPhotoSet " );
    }


    @Override
    public void setListBean(AbsSectionListBean listBean) {
        // Both the stored sections and the positions used to reach them belong to the old list, so
        // keeping them would mix two lists.
        this.listBean = listBean;
        // The photo set and the section counts are both cleared for the new list.
        selectedPhotos.clear();
        sectionCounts.clear();
    }

    @Override
    public void addExistingPhotos(Map<PhotoBean, Integer> allPhotos) {
        Logger2.log("setExistListBean " + allPhotos.size());
        // The map values are the photos' positions in the flat list; findSection uses them to
        // locate the owning header.
        Set<PhotoBean> photos = allPhotos.keySet();
        for (PhotoBean photo : photos) {
            // The section tally is raised only for photos not already selected, so merging the
            // same photos twice does not count them twice.
            if (!selectedPhotos.contains(photo)) {
                selectedPhotos.add(photo);
                adjustSectionCount(findSection(allPhotos.get(photo)),1);
            }
        }
    }

    // Walks back from the given position to the section header that owns it.
    private AbsSectionBean findSection(int position) {
        // Assumes some header precedes every photo in the list; a position that already holds a
        // header returns that header unchanged.
        int sectionPosition = position;
        while (listBean.getAllList().get(sectionPosition) instanceof PhotoBean) {
            sectionPosition--;
        }
        return (AbsSectionBean) listBean.getAllList().get(sectionPosition);
    }

    private void adjustSectionCount(AbsSectionBean key,int num) {
        // Updates the per-section tally that isSectionSelected compares with the section's child
        // count.
        if(sectionCounts.containsKey(key)){
            sectionCounts.put(key,sectionCounts.get(key)+num);
        }else {
            sectionCounts.put(key,1);
        }
    }

    private void addPhoto(PhotoBean newPhoto, int position) {
        AbsSectionBean key = findSection(position);
        adjustSectionCount(key,1);
        selectedPhotos.add(newPhoto);
    }

    @Override
    public void deselectPhoto(int position) {
        // Positions that hold a section header are ignored, and a photo that is not selected is
        // left alone, so the tally is never lowered for it.
        if (listBean.getAllList().get(position) instanceof PhotoBean) {
            PhotoBean photo = (PhotoBean) listBean.getAllList().get(position);
            if (isPhotoSelected(photo)) {
                removePhoto(photo, position);
            }
        }
    }

    private void removePhoto(PhotoBean photo, int position) {
        AbsSectionBean key = findSection(position);
        adjustSectionCount(key,-1);
        selectedPhotos.remove(photo);
    }

    @Override
    public void togglePhoto(int position) {
        // Only photo positions are handled here; headers go through toggleSection.
        if (listBean.getAllList().get(position) instanceof PhotoBean) {
            PhotoBean photo = (PhotoBean) listBean.getAllList().get(position);
            if (isPhotoSelected(photo)) {
                removePhoto(photo,position);
            } else {
                addPhoto(photo, position);
            }
        }
    }

    private void selectSectionPhotos(AbsSectionBean sectionBean, int position) {
        Logger2.log("selectAll start");
        // The tally is set straight to the full child count rather than counted up, so the section
        // reads as selected even if some of its photos were already chosen.
        sectionCounts.put(sectionBean, sectionBean.getChildCount());
        // Assumes a section's photos follow its header contiguously: a header at position 5 with 3
        // children visits positions 6, 7 and 8.
        for (int i = position + 1; i <= sectionBean.getChildCount() + position; i++) {
            if (listBean.getAllList().get(i) instanceof PhotoBean) {
                PhotoBean photo = (PhotoBean) listBean.getAllList().get(i);
                selectedPhotos.add(photo);
            }
        }
        Logger2.log("selectAll end");
    }

    private void deselectSectionPhotos(AbsSectionBean sectionBean, int position) {
        Logger2.log("revertAll start");
        // The tally drops to 0 regardless of how many photos were selected before.
        sectionCounts.put(sectionBean, 0);
        for (int i = position + 1; i <= sectionBean.getChildCount() + position; i++) {
            if (listBean.getAllList().get(i) instanceof PhotoBean) {
                PhotoBean photo = (PhotoBean) listBean.getAllList().get(i);
                selectedPhotos.remove(photo);
            }
        }
        Logger2.log("revertAll end");
    }

    @Override
    public void toggleSection(int position) {
        if (listBean.getAllList().get(position) instanceof AbsSectionBean) {
            AbsSectionBean key = (AbsSectionBean) listBean.getAllList().get(position);
            // A partly selected section does not match its child count, so toggling it selects all
            // of its photos rather than clearing them.
            if (isSectionSelected(key)) {
                deselectSectionPhotos(key, position);
            } else {
                selectSectionPhotos(key, position);
            }
        }
    }

    @Override
    public void loadSelection() {
        // Adds to the existing state without clearing it first, marking every section as fully
        // selected.
        for (AbsSectionBean sectionBean : listBean.getSectionList()) {
            sectionCounts.put(sectionBean,sectionBean.getChildCount());
        }
        for (PhotoBean photo : listBean.getPhotoBeanList()) {
            selectedPhotos.add(photo);
        }
    }

    @Override
    public void clearSelection() {
        selectedPhotos.clear();
        sectionCounts.clear();
    }

    @Override
    public List<PhotoBean> getSelectedPhotos() {
        // Returns a new list, so callers can change it without touching the set; its order follows
        // HashSet iteration, not list position.
        List<PhotoBean> rst = new ArrayList<>();
        for (PhotoBean photoBean : selectedPhotos) {
            rst.add(photoBean);
        }
        return rst;
    }

    @Override
    public int getSelectedCount() {
        return selectedPhotos.size();
    }

    @Override
    public boolean isPhotoSelected(PhotoBean photo) {
        return selectedPhotos.contains(photo);
    }

    @Override
    public boolean isSectionSelected(AbsSectionBean key) {
        Logger2.log("containSection:" + sectionCounts.get(key) + "  " + key.getChildCount());
        // The containsKey check makes a section that has never been touched read as unselected.
        return sectionCounts.containsKey(key) && sectionCounts.get(key) == key.getChildCount();
    }


}
