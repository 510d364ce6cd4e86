/*
 * Keeps the selected photos of a sectioned list in a set and, beside it, a count of chosen photos
 * per section, so a section reads as selected when its count equals its child count. Every
 * position-based call indexes the bean's flat list, where section headers are followed by their
 * photos. A photo's section is found by walking back to the nearest non-photo entry. Every select
 * or deselect path updates both structures together, and setListBean or clearSelection empty both.
 */
package com.nordenix.newversion.photo.widget;

import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.intergration.bean.photo.AbsSectionBean;
import com.nordenix.intergration.bean.photo.AbsSectionListBean;
import com.nordenix.intergration.bean.photo.PhotoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

class PhotoSelectorImpl implements PhotoSelector{

    private AbsSectionListBean listBean;

    //不同section中选中photo的个数
    private Map<AbsSectionBean,Integer> sectionCounts;
    /**
     * Membership goes by PhotoBean's equals and hashCode, so a bean counts once however often it
     * is added.
     */
    private HashSet<PhotoBean> selectedPhotos;

    PhotoSelectorImpl(AbsSectionListBean listBean) {
        this.listBean = listBean;
        initSectionMap();
        initPhotoSet();
    }

    private void initSectionMap() {
        sectionCounts = new HashMap<>();
    }

    private void initPhotoSet() {
        selectedPhotos = new HashSet<>();
        Logger2.log("initPhotoSet ");
    }

    @Override
    public void setListBean(AbsSectionListBean listBean) {
        this.listBean = listBean;
        // The photo set and the section counts are both cleared for the new list.
        selectedPhotos.clear();
        sectionCounts.clear();
    }

    @Override
    public void restoreSelection(Map<PhotoBean, Integer> photos) {
        Logger2.log("setExistListBean " + photos.size());
        // Each map value is the photo's position in the current flat list and is used only to find
        // its section; photos already in the set are skipped so their section count is not raised
        // twice.
        for (PhotoBean photoBean : photos.keySet()){
            if(!selectedPhotos.contains(photoBean)){
                selectedPhotos.add(photoBean);
                AbsSectionBean sectionBean = findSectionAt(photos.get(photoBean));
                addSectionCount(sectionBean,1);
            }
        }

    }

    /**
     * Walks back to the first entry that is not a PhotoBean and casts it. For example, with a
     * header at 4 and photos at 5..8, position 7 steps 7→6→5→4 and returns the header. A photo
     * position needs a header somewhere before it, and a header position returns itself.
     */
    private AbsSectionBean findSectionAt(int position){
        while(listBean.getAllList().get(position) instanceof PhotoBean){
            position--;
        }
        return (AbsSectionBean) listBean.getAllList().get(position);
    }

    /**
     * Adds delta to a section already in the map; a section with no entry yet is stored with count
     * 1.
     */
    private void addSectionCount(AbsSectionBean sectionBean,int delta){
        if(sectionCounts.containsKey(sectionBean)){
            int count = sectionCounts.get(sectionBean);
            sectionCounts.put(sectionBean,count+delta);
        }else{
            sectionCounts.put(sectionBean,1);
        }
    }

    private void selectPhoto(PhotoBean photoBean, int position) {//没加多线程，不安全
        AbsSectionBean sectionBean = findSectionAt(position);
        addSectionCount(sectionBean,1);
        selectedPhotos.add(photoBean);
    }

    @Override
    public void unselectPhoto(int position) {//和选中同样的归类
        // Header positions are ignored, and the photo is deselected only if it is in the set, so
        // the section count drops at most once.
        if(listBean.getAllList().get(position) instanceof PhotoBean){
            PhotoBean photoBean = (PhotoBean) listBean.getAllList().get(position);
            if (isPhotoSelected(photoBean)) {
                deselectPhoto(photoBean,position);
            }
        }
    }

    private void deselectPhoto(PhotoBean photoBean,int position) {
        AbsSectionBean sectionBean = findSectionAt(position);
        addSectionCount(sectionBean,-1);
        selectedPhotos.remove(photoBean);
    }

    @Override
    public void togglePhoto(int position) {//和选中同样的归类
        // Header positions do nothing; for a photo, set membership decides the direction and the
        // section count moves by one with it.
        if(listBean.getAllList().get(position) instanceof PhotoBean){
            PhotoBean photoBean = (PhotoBean) listBean.getAllList().get(position);
            if (isPhotoSelected(photoBean)){
                deselectPhoto(photoBean,position);
            }else{
                selectPhoto(photoBean,position);
            }
        }
    }


    /**
     * Sets the count straight to the child count, then adds the photos at the childCount positions
     * right after the header, which assumes a section's photos sit contiguously after it. Photos
     * already in the set stay single entries.
     */
    private void selectAllChildren(AbsSectionBean sectionBean, int position) {
        Logger2.log("selectAll start" );
        sectionCounts.put(sectionBean,sectionBean.getChildCount());
        for(int i=position+1;i<=position+sectionBean.getChildCount();i++){
            if(listBean.getAllList().get(i) instanceof PhotoBean){
                PhotoBean photoBean = (PhotoBean) listBean.getAllList().get(i);
                selectedPhotos.add(photoBean);
            }
        }
        Logger2.log("selectAll end" );
    }

    private void deselectAllChildren(AbsSectionBean sectionBean, int position) {
        Logger2.log("revertAll start" );
        // Stored as zero rather than removed, so isSectionSelected compares 0 with the child
        // count.
        sectionCounts.put(sectionBean,0);
        for(int i=position+1;i<=position+sectionBean.getChildCount();i++){
            if(listBean.getAllList().get(i) instanceof PhotoBean){
                PhotoBean photoBean = (PhotoBean) listBean.getAllList().get(i);
                selectedPhotos.remove(photoBean);
            }
        }
        Logger2.log("revertAll end" );
    }

    @Override
    public void toggleSection(int position) {//程序细节没考虑index是否会越界
        if(listBean.getAllList().get(position) instanceof AbsSectionBean){
            AbsSectionBean sectionBean = (AbsSectionBean) listBean.getAllList().get(position);
            // A fully selected section is cleared, and any other is filled; for example, with 2 of
            // 5 chosen the toggle selects all 5.
            if(isSectionSelected(sectionBean)){
                deselectAllChildren(sectionBean,position);
            }else{
                selectAllChildren(sectionBean,position);
            }
        }
    }

    @Override
    public void selectAll() {
        // Works from the bean's section and photo lists directly, with no position walk.
        for(AbsSectionBean sectionBean:listBean.getSectionList()){
            sectionCounts.put(sectionBean,sectionBean.getChildCount());
        }
        selectedPhotos.addAll(listBean.getPhotoBeanList());
    }


    @Override
    public void clearSelection() {
        selectedPhotos.clear();
        sectionCounts.clear();
    }

    @Override
    public List<PhotoBean> getSelectedPhotos() {
        // Returns a new list, so callers changing it do not touch the set; the order is HashSet
        // iteration order, not list order.
        List<PhotoBean> photos = new ArrayList<>();
        for(PhotoBean photoBean:selectedPhotos){
           photos.add(photoBean);
        }
        return photos;
    }

    @Override
    public int getSelectedCount() {
        return selectedPhotos.size();
    }

    @Override
    public boolean isPhotoSelected(PhotoBean photoBean) {
        return selectedPhotos.contains(photoBean);
    }

    @Override
    public boolean isSectionSelected(AbsSectionBean sectionBean) {
        Logger2.log("containSection:" + sectionCounts.get(sectionBean)+"  " + sectionBean.getChildCount());
        // containsKey keeps a section with no entry from comparing a null count. For example, a
        // 3-photo section after three single selections has count 3 and reads as selected.
        return sectionCounts.containsKey(sectionBean) && (sectionCounts.get(sectionBean) == sectionBean.getChildCount());
    }

}
