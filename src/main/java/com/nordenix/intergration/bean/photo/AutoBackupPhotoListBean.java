/*
 * Tracks photo backup entries, counts those not yet uploaded and keeps pending entries ahead of
 * finished ones. init adopts a list, recounts unBackupCount, stamps each entry's parent name from
 * the current photo repository and sorts. updateInfoBean merges a status update matched by lpath:
 * progress on an entry that is still uploading only reports that row, while any other change may
 * complete the entry, re-sorts the list and reports a full change.
 */
package com.nordenix.intergration.bean.photo;

import com.nordenix.newversion.core.CoreRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AutoBackupPhotoListBean {

    private String TAG = this.getClass().getSimpleName();
    private List<PhotoBackupInfoBean> photoBackupInfoBeanList;
    private OnChangeListener onChangeListener;
    /**
     * Entries not yet marked complete; recounted by init and otherwise only lowered, when an
     * update turns an incomplete entry complete.
     */
    private int unBackupCount = 0;

    public AutoBackupPhotoListBean() {
        photoBackupInfoBeanList = new ArrayList<>();
    }

    public void init(List<PhotoBackupInfoBean> photoBackupInfoBeanList) {
        this.photoBackupInfoBeanList = photoBackupInfoBeanList;
        unBackupCount = 0;
        for (PhotoBackupInfoBean photoBackupInfoBean : photoBackupInfoBeanList) {
            if (!photoBackupInfoBean.isUploadComplete()) {
                unBackupCount++;
            }
            // Every entry gets the same parent name, fetched from the repository once per entry.
            photoBackupInfoBean.setParent_name(CoreRegistry.getCurrent().getPhotoRepository().getMorePhotoBackupTitle());
        }
        sort();
    }

    public List<PhotoBackupInfoBean> getPhotoBackupInfoBeanList() {
        return photoBackupInfoBeanList;
    }

    /**
     * Only the first entry with the same lpath is merged; an unmatched lpath is ignored.
     */
    public void updateInfoBean(PhotoBackupInfoBean photoBackupInfoBean) {
        for (int i = 0; i < photoBackupInfoBeanList.size(); i++) {
            if (photoBackupInfoBeanList.get(i).getLpath().equals(photoBackupInfoBean.getLpath())) {
                // While both old and new states are uploading, the entry is updated in place
                // without re-sorting and only its position is reported through onUpdate.
                if (photoBackupInfoBeanList.get(i).isUploading() && photoBackupInfoBean.isUploading()) {

                    photoBackupInfoBeanList.get(i).updateFromPhotoBackupInfoBean(photoBackupInfoBean);
                    if (onChangeListener != null) {
                        onChangeListener.onUpdate(i);
                    }
                } else {
                    // Checked before merging, since afterwards the stored entry already shows the
                    // new state.
                    if (!photoBackupInfoBeanList.get(i).isUploadComplete() && photoBackupInfoBean.isUploadComplete()) {
                        unBackupCount--;
                    }
                    photoBackupInfoBeanList.get(i).updateFromPhotoBackupInfoBean(photoBackupInfoBean);
                    sort();
                    if (onChangeListener!=null){
                        onChangeListener.onChange();
                    }
                }
                break;
            }
        }
    }


    /**
     * Incomplete entries come first in ascending upload_oper_time, completed ones after in
     * descending time. Example: incomplete at 5 and 3 and complete at 10 and 20 sort as 3, 5, 20,
     * 10.
     */
    public void sort() {
        Collections.sort(photoBackupInfoBeanList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                PhotoBackupInfoBean vo1 = (PhotoBackupInfoBean) o1;
                PhotoBackupInfoBean vo2 = (PhotoBackupInfoBean) o2;

                if (vo1.isUploadComplete() && vo2.isUploadComplete()) {
                    long t = vo1.getUpload_oper_time() - vo2.getUpload_oper_time();
                    if (t != 0) {
                        return t > 0 ? -1 : 1;
                    } else {
                        return 0;
                    }
                } else if (vo1.isUploadComplete() && !vo2.isUploadComplete()) {
                    return 1;
                } else if (!vo1.isUploadComplete() && vo2.isUploadComplete()) {
                    return -1;
                } else {
                    long t = vo1.getUpload_oper_time() - vo2.getUpload_oper_time();
                    if (t != 0) {
                        return t > 0 ? 1 : -1;
                    } else {
                        return 0;
                    }
                }

            }
        });
    }


    public int getUnBackupCount() {
        return unBackupCount;
    }


    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public interface OnChangeListener {
        void onChange();

        void onUpdate(int position);
    }

}
