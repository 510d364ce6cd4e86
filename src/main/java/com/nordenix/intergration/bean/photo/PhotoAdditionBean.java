/*
 * Tracks where the photos of a given album list sit inside a date-sectioned list of all photos,
 * and reports those positions to a listener. setPhotoBeanList rebuilds the sectioned list and
 * scans it from the start. appendPhotoList extends the list and scans only the new tail, so
 * setPhotoBeanList must run first. Each scan writes into one shared map and then hands that same
 * map to the listener.
 */
package com.nordenix.intergration.bean.photo;

import com.lenovo.lsf.lenovoid.util.Logger2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoAdditionBean {

    /**
     * Keys are entries that equal an album photo; values are their indexes in getAllList(), a list
     * that also holds items that are not PhotoBean.
     */
    private Map<PhotoBean, Integer> photoBeanMap;
    private DateSectionListBean dateSectionListBean;
    private List<PhotoBean> albumPhotoBeanList;
    private OnPhotoAdditionChangeListener onPhotoAdditionChangeListener;

    public PhotoAdditionBean(List<PhotoBean> albumPhotoBeanList) {
        this.albumPhotoBeanList = albumPhotoBeanList;
        photoBeanMap = new HashMap<PhotoBean, Integer>();
    }

    /**
     * Resets the section list and photoBeanMap, then rescans the list from index 0.
     */
    public void setPhotoBeanList(List<PhotoBean> allPhotoList) {
        photoBeanMap.clear();
        dateSectionListBean = new DateSectionListBean();
        dateSectionListBean.init(allPhotoList);
        checkPhotoList(0);
    }

    public void appendPhotoList(List<PhotoBean> photoBeanList) {
        // An empty list changes nothing and does not notify the listener.
        if (!photoBeanList.isEmpty()) {
            // Entries before oldSize were already scanned. For example, with 40 items already
            // present, the scan starts at index 40.
            int oldSize = dateSectionListBean.getAllList().size();
            dateSectionListBean.appendPhotoList(photoBeanList);
            checkPhotoList(oldSize);
        }
    }

    private void checkPhotoList(int position) {
        Logger2.log("checkPhotoList " + position);
        for (; position < dateSectionListBean.getAllList().size(); position++) {
            if (dateSectionListBean.getAllList().get(position) instanceof PhotoBean) {
                PhotoBean photoBean = (PhotoBean) dateSectionListBean.getAllList().get(position);
                // Each entry is checked against every album photo, so a scan costs list length
                // times album size. If one photo appears at several positions, the map keeps the
                // last position.
                for (PhotoBean bean : albumPhotoBeanList) {
                    if (bean.equals(photoBean)) {
                        photoBeanMap.put(photoBean, position);
                    }
                }
            }
        }
        if (onPhotoAdditionChangeListener != null) {
            onPhotoAdditionChangeListener.onChange(getPhotoBeanMap());
        }
    }

    public void setOnPhotoAdditionChangeListener(OnPhotoAdditionChangeListener onPhotoAdditionChangeListener) {
        this.onPhotoAdditionChangeListener = onPhotoAdditionChangeListener;
    }

    public DateSectionListBean getDateSectionListBean() {
        return dateSectionListBean;
    }

    public Map<PhotoBean, Integer> getPhotoBeanMap() {
        return photoBeanMap;
    }

    public interface OnPhotoAdditionChangeListener {
        void onChange(Map<PhotoBean, Integer> photoBeanMap);
    }
}
