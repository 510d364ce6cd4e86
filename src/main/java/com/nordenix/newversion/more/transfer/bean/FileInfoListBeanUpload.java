/*
 * Keeps the upload rows of a transfer list in a single list sorted for display, with no map, so
 * every update scans the list. updateFileBean finds the matching row and copies the new values
 * into it. While the upload continues it reports that one row through onUpdate; when the upload
 * state changes it re-sorts and calls onChange. The removal methods change the list and call
 * onChange only when a row was removed.
 */
package com.nordenix.newversion.more.transfer.bean;

import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.intergration.bean.file.FileBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class FileInfoListBeanUpload {

    //列表类型的数据。便于集合的显示
    private List<FileBean> photoBackupInfoBeanList = new ArrayList<>();
    private OnChangeListener onChangeListener;

    //初始化每一项
    public void init(List<FileBean> photoBackupInfoBeanList) {
        this.photoBackupInfoBeanList = photoBackupInfoBeanList;
        sort();
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    //更新图片，图片的状态，进度，等等
    public void updateFileBean(FileBean fileBean) {
        for (int i = 0; i < photoBackupInfoBeanList.size(); i++) {
            // A row matches either by FileBean.equals or when its fid equals the incoming bean's
            // temp_fid, so a row stored under a temporary id is found by the update that carries
            // it. The break means only the first match is changed.
            if (photoBackupInfoBeanList.get(i).equals(fileBean) || photoBackupInfoBeanList.get(i).getFid().equals(fileBean.getTemp_fid())) {
                Logger2.log("photo_ManualUploadProgressChange updateFileBean:" + fileBean.getName() + " uploadState:" + fileBean.getUpload_status() + " preUploadState:" + photoBackupInfoBeanList.get(i).getUpload_status());
                // Only when both the stored row and the new values are uploading does the order
                // stay the same. A progress tick then updates row i in place without sorting and
                // reports just that index. Any other combination, such as uploading to complete,
                // takes the sorting branch.
                if (photoBackupInfoBeanList.get(i).isUploading() && fileBean.isUploading()) {
                    //当更新上传进度时，如果已经是上传状态，则直接更新状态，之后不排序
                    photoBackupInfoBeanList.get(i).updateFromFileBean(fileBean);
                    Logger2.log("photo_ManualUploadProgressChange updateFileBean2:" + fileBean.getName() + " fid:" + photoBackupInfoBeanList.get(i).getFid() + " temp_fid:" + photoBackupInfoBeanList.get(i).getTemp_fid());
                    if (onChangeListener != null) {
                        onChangeListener.onUpdate(i);
                    }
                } else {
                    //当上传状态变化时，更新状态，并排序
                    photoBackupInfoBeanList.get(i).updateFromFileBean(fileBean);
                    // After sorting, the changed bean may no longer sit at index i, which is why
                    // this branch fires onChange for the whole list instead of onUpdate(i).
                    sort();//自动排序
                    Logger2.log("photo_ManualUploadProgressChange updateFileBean1:" + fileBean.getName() + " fid:" + photoBackupInfoBeanList.get(i).getFid() + " temp_fid:" + photoBackupInfoBeanList.get(i).getTemp_fid());
                    if (onChangeListener != null) {
                        onChangeListener.onChange();
                    }
                }
                break;
            }
        }
    }

    //停止上传任务
    public void cancelTasks(List<FileBean> fileBeanList) {
        boolean deleteSuccessAny = false;
        // Builds a set of the requested beans. The loop below compares each row with every set
        // element by equals, so the set serves only to drop duplicates from the request.
        HashSet fileBeanSet = new HashSet<FileBean>();
        for (FileBean fileBean : fileBeanList) {
            fileBeanSet.add(fileBean);
        }

        // Removes through the iterator so the list can shrink while it is being walked without
        // ConcurrentModificationException.
        Iterator<FileBean> it = photoBackupInfoBeanList.listIterator();
        while (it.hasNext()) {
            FileBean findFileBean = it.next();
            for (FileBean fileBean : (HashSet<FileBean>) fileBeanSet) {
                if (fileBean.equals(findFileBean)) {
                    it.remove();
                    deleteSuccessAny = true;
                }
            }
        }

        if (onChangeListener != null) {
            if (deleteSuccessAny) {
                onChangeListener.onChange();
            }
        }
    }

    //删除上传任务
    public void cancelTask(FileBean fileBean) {
        // Scans from the end using FileBean.equals and removes only the match with the highest
        // index.
        for (int i = photoBackupInfoBeanList.size() - 1; i >= 0; i--) {
            if (photoBackupInfoBeanList.get(i).equals(fileBean)) {
                photoBackupInfoBeanList.remove(i);
                if (onChangeListener != null) {
                    onChangeListener.onChange();
                }
                return;
            }
        }
    }

    //删除上传成功的任务
    public void deleteUploadCompleteFile() {
        boolean deleteAny = false;
        // Walks backward so removals do not shift rows not yet visited; every row whose
        // isUploadComplete is true is dropped.
        for (int index = photoBackupInfoBeanList.size() - 1; index >= 0; index--) {
            if (photoBackupInfoBeanList.get(index).isUploadComplete()) {
                photoBackupInfoBeanList.remove(index);
                deleteAny = true;
            }
        }
        if (deleteAny) {
            if (onChangeListener != null) {
                onChangeListener.onChange();
            }
        }
    }

    public void deleteUploadCompleteTask(String fid) {
        for (FileBean fileBean : photoBackupInfoBeanList) {
            if (fileBean.getFid().equals(fid)) {
                // Returns right after removing so the for-each iterator is not advanced over the
                // changed list, which would throw ConcurrentModificationException.
                photoBackupInfoBeanList.remove(fileBean);
                if (onChangeListener != null) {
                    onChangeListener.onChange();
                }
                return;
            }
        }
    }

    //排序
    private void sort() {
        // Uses the same order as the download list, but on the upload flags and upload_oper_time:
        // unfinished rows first, earliest time first, then finished rows, latest time first. For
        // example, unfinished rows at 7 and 2 and finished rows at 4 and 9 become 2, 7, 9, 4. Ties
        // return 0, and the stable sort keeps their relative order.
        Collections.sort(photoBackupInfoBeanList, new Comparator<FileBean>() {
            @Override
            public int compare(FileBean o1, FileBean o2) {
                return compareByUploadOrder(o1, o2);
            }

            public int compareByUploadOrder(FileBean o1, FileBean o2) {
                if (o1.isUploadComplete() && o2.isUploadComplete()) {
                    //都为完成状态时。完成时间越晚，则越靠前
                    long time = o1.getUpload_oper_time() - o2.getUpload_oper_time();
                    if (time == 0) {
                        return 0;
                    }
                    return time > 0 ? -1 : 1;
                }
                if (o1.isUploadComplete() && !o2.isUploadComplete()) {
                    //右边未完成为右值，左边完成为左值，则右侧靠前
                    return 1;
                }// 右边未完成为左侧，左边完成为右侧，则左侧靠前
                if (!o1.isUploadComplete() && o2.isUploadComplete()) return -1;

                //都未完成时，按操作时间顺序排列，先操作者靠前
                long time = o1.getUpload_oper_time() - o2.getUpload_oper_time();
                if (time == 0) {
                    return 0;
                }
                return time > 0 ? 1 : -1;
            }
        });
    }

    /**
     * onChange asks for a full redraw after a sort or removal. onUpdate(position) names one row
     * whose values changed in place.
     */
    public interface OnChangeListener {
        void onChange();

        void onUpdate(int position);
    }

    public List<FileBean> getBackupInfoBeanList() {
        return photoBackupInfoBeanList;
    }
}
