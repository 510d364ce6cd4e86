/*
 * Keeps the download rows of a transfer list in two views that share the same FileBean objects: a
 * list kept sorted for display, and a map from fid to bean for quick lookup when status or
 * progress events arrive. init fills both views and sorts. The update methods find the bean in the
 * map and change it, then either re-sort and call onChange or, for progress alone, call onUpdate
 * with the row's index. The removal methods change only the list and call onChange when a row was
 * removed.
 */
package com.nordenix.newversion.more.transfer.bean;

import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.intergration.bean.file.FileBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class FileInfoListBeanDownload {
    //MAP类型的数据，便于展示时的快速查询，进度变更时的及时通知
    private HashMap<String, FileBean> fileBeanHashMap = new HashMap<>();
    /**
     * Optional; every notification checks it for null, so events raised before setOnChangeListener
     * is called reach no one.
     */
    private OnChangeListener onChangeListener;
    //列表类型的数据。便于集合的显示
    private List<FileBean> fileDownloadInfoBeanList = new ArrayList<>();

    //初始化每一项
    public void init(List<FileBean> fileDownloadInfoBeanList) {
        this.fileDownloadInfoBeanList = fileDownloadInfoBeanList;
        for (FileBean dataBean : this.fileDownloadInfoBeanList) {
            // A later bean with the same fid replaces the earlier one in the map while both stay
            // in the list. The map is not cleared first, so a second init keeps the old entries.
            fileBeanHashMap.put(dataBean.getFid(), dataBean);
            if (!dataBean.isDownloadComplete()) {
                Logger2.log("fileDownloadStatus " + dataBean.getUpload_status());
            }
        }
        // Sorting here means the first display is already in download order.
        sort();
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    //更新下载状态
    public void updateDownloadStatus(String fid, int status, long time) {
        Logger2.log("downloadUpdateFileBean updateDownloadStatus " + fid + "    " + status);
        // Unknown fids are ignored and no notification is sent.
        if (fileBeanHashMap.containsKey(fid)) {
            fileBeanHashMap.get(fid).setDownload_status(status);
            fileBeanHashMap.get(fid).setDownload_oper_time(time);
            // A status change can move the row between the unfinished and finished groups or
            // change its time, so the whole list is re-sorted and onChange is fired instead of
            // onUpdate.
            sort();//自动排序
            if (onChangeListener != null) {
                onChangeListener.onChange();
            }
        }
    }

    //更新下载进度
    public void updateDownloadProgress(String fid, int progress) {
        Logger2.log("downloadUpdateFileBean updateDownloadProgress " + fid + "    " + progress);
        if (fileBeanHashMap.containsKey(fid)) {
            fileBeanHashMap.get(fid).setDownload_progress(progress);
            int position = findFileBeanPosition(fileBeanHashMap.get(fid));
            if (onChangeListener != null && position >= 0) {
                // Progress changes only one row, so the list is not sorted and only that position
                // is reported; findFileBeanPosition returns -1 when the fid is not in the list.
                onChangeListener.onUpdate(position);
            }
        }
    }

    //更新文件信息
    public void updateFileBean(FileBean fileBean) {
        Logger2.log("downloadUpdateFileBean out" + fileBean.getDownload_status() + "  " + fileBean.getFid() + "   " + fileBean.getTemp_fid());
        if (fileBeanHashMap.containsKey(fileBean.getFid())) {
            // The incoming bean only supplies values; the bean already held in the map and list is
            // the one changed, so both views stay consistent.
            fileBeanHashMap.get(fileBean.getFid()).updateFromFileBean(fileBean);
            sort();//自动排序
            if (onChangeListener != null) {
                onChangeListener.onChange();
            }
        }
    }

    //取消下载任务
    public void cancelTasks(List<FileBean> fidList) {
        boolean deleteSuccessAny = false;
        // Collects the fids first, so each list row is checked with one set lookup instead of a
        // scan of the request list.
        HashSet fidSet = new HashSet<String>();
        for (FileBean fileBean : fidList) {
            fidSet.add(fileBean.getFid());
        }
        // Walks from the end so that removing a row does not shift rows not yet visited; removing
        // index 3 of 5, for example, leaves indexes 0 to 2 in place.
        for (int index = fileDownloadInfoBeanList.size() - 1; index >= 0; index--) {
            if (fidSet.contains(fileDownloadInfoBeanList.get(index).getFid())) {
                fileDownloadInfoBeanList.remove(index);
                deleteSuccessAny = true;
            }
        }
        // onChange fires only when at least one row was removed.
        if (onChangeListener != null) {
            if (deleteSuccessAny) {
                onChangeListener.onChange();
            }
        }
    }

    //删除下载任务
    public void cancelTask(FileBean fileBean) {
        for (int i = fileDownloadInfoBeanList.size() - 1; i >= 0; i--) {
            // Matching uses FileBean.equals rather than fid. Because the scan starts at the end,
            // only the match with the highest index is removed.
            if (fileDownloadInfoBeanList.get(i).equals(fileBean)) {
                fileDownloadInfoBeanList.remove(i);
                if (onChangeListener != null) {
                    onChangeListener.onChange();
                }
                return;
            }
        }
    }

    //删除下载成功的任务
    public void deleteDownloadCompleteFile() {
        boolean deleteAny = false;
        // Uses the same backward walk as cancelTasks, here dropping every row whose
        // isDownloadComplete is true.
        for (int index = fileDownloadInfoBeanList.size() - 1; index >= 0; index--) {
            if (fileDownloadInfoBeanList.get(index).isDownloadComplete()) {
                fileDownloadInfoBeanList.remove(index);
                deleteAny = true;
            }
        }
        if (deleteAny) {
            if (onChangeListener != null) {
                onChangeListener.onChange();
            }
        }
    }

    public void deleteDownloadCompleteTask(String fid) {
        for (FileBean fileBean : fileDownloadInfoBeanList) {
            if (fileBean.getFid().equals(fid)) {
                // Returns right after removing so the for-each iterator is never advanced over the
                // changed list, which would throw ConcurrentModificationException.
                // List.remove(Object) removes the first row equal to this bean.
                fileDownloadInfoBeanList.remove(fileBean);
                if (onChangeListener != null) {
                    onChangeListener.onChange();
                }
                return;
            }
        }
    }

    //排序
    private void sort() {
        // Puts unfinished rows first, earliest download_oper_time first, then finished rows,
        // latest time first. For example, unfinished rows at times 5 and 3 and finished rows at 10
        // and 20 sort to 3, 5, 20, 10. Equal times compare as 0, and Collections.sort is stable,
        // so such rows keep their current relative order.
        Collections.sort(fileDownloadInfoBeanList, new Comparator<FileBean>() {
            @Override
            public int compare(FileBean o1, FileBean o2) {
                return compareByDownloadOrder(o1, o2);
            }

            public int compareByDownloadOrder(FileBean o1, FileBean o2) {
                if (o1.isDownloadComplete() && o2.isDownloadComplete()) {
                    //都为完成状态时。完成时间越晚，则越靠前
                    long time = o1.getDownload_oper_time() - o2.getDownload_oper_time();
                    if (time == 0) {
                        return 0;
                    }
                    return time > 0 ? -1 : 1;
                }
                if (o1.isDownloadComplete() && !o2.isDownloadComplete()) {
                    //右边未完成为右值，左边完成为左值，则右侧靠前
                    return 1;
                }// 右边未完成为左侧，左边完成为右侧，则左侧靠前
                if (!o1.isDownloadComplete() && o2.isDownloadComplete()) return -1;

                //都未完成时，按操作时间顺序排列，先操作者靠前
                long time = o1.getDownload_oper_time() - o2.getDownload_oper_time();
                if (time == 0) {
                    return 0;
                }
                return time > 0 ? 1 : -1;
            }
        });
    }


    public List<FileBean> getFileDownloadInfoBeanList() {
        return fileDownloadInfoBeanList;
    }

    /**
     * onChange asks for the whole list to be redrawn after a sort or removal. onUpdate(position)
     * names a single row whose progress changed while the order stayed the same.
     */
    public interface OnChangeListener {
        void onChange();

        void onUpdate(int position);
    }

    /**
     * Searches the current sorted list by fid in a linear scan, so the index reflects the latest
     * sort; returns -1 when the fid is absent.
     */
    private int findFileBeanPosition(FileBean fileBean) {
        for (int i = 0; i < fileDownloadInfoBeanList.size(); i++) {
            if (fileBean.getFid().equals(fileDownloadInfoBeanList.get(i).getFid())) {
                return i;
            }
        }
        return -1;
    }

    public boolean isEmpty() {
        return fileDownloadInfoBeanList.isEmpty();
    }
}
