/*
 * Keeps the download task list shown to the user and a fid lookup map over the same FileBean
 * objects. Updates arrive by fid: a status or whole-bean update re-sorts the list and fires
 * onChange, while a progress update keeps the order and fires onUpdate with the item's position.
 * Cancel and cleanup methods remove items from the list and fire onChange when something was
 * removed. init has to run first, since the update methods only act on fids it put in the map.
 */
package com.nordenix.intergration.bean.photo;

import com.nordenix.intergration.bean.file.FileBean;
import com.lenovo.lsf.lenovoid.util.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class FileDownloadInfoListBean {


    /**
     * Keyed by fid; values are the same objects held in the list, so a change made through the map
     * shows in the list.
     */
    private HashMap<String, FileBean> fileBeanHashMap = new HashMap<>();
    private List<FileBean> fileDownloadInfoBeanList = new ArrayList<>();

    private OnChangeListener onChangeListener;

    public void init(List<FileBean> fileDownloadInfoBeanList) {
        // The caller's list is kept and sorted in place, not copied.
        this.fileDownloadInfoBeanList = fileDownloadInfoBeanList;
        for (FileBean fileBean : this.fileDownloadInfoBeanList) {
            fileBeanHashMap.put(fileBean.getFid(), fileBean);
            if (!fileBean.isDownloadComplete()) {
                // Only downloads that are not complete are logged, with their upload status.
                Logger2.log("fileDownloadStatus " + fileBean.getUpload_status());
            }
        }
        sort();
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public void updateDownloadStatus(String fid, int downloadStaus, long downloadOperTime) {
        Logger2.log("downloadUpdateFileBean updateDownloadStatus " + fid + "    " + downloadStaus);
        if (fileBeanHashMap.containsKey(fid)) {
            fileBeanHashMap.get(fid).setDownload_status(downloadStaus);
            fileBeanHashMap.get(fid).setDownload_oper_time(downloadOperTime);
            // Sorting comes before notifying so listeners see the new order.
            sort();
            if (onChangeListener != null) {
                onChangeListener.onChange();
            }
        }
    }

    public void updateDownloadProgress(String fid, int percents) {
        Logger2.log("downloadUpdateFileBean updateDownloadProgress " + fid + "    " + percents);
        if (fileBeanHashMap.containsKey(fid)) {
            fileBeanHashMap.get(fid).setDownload_progress(percents);
            // The list is not re-sorted here; the position is looked up by fid so the listener can
            // refresh a single row, and nothing is sent if the fid is no longer in the list.
            int position = findFileBeanPosition(fileBeanHashMap.get(fid));
            if (onChangeListener != null && position >= 0) {
                onChangeListener.onUpdate(position);
            }
        }
    }

    public void updateFileBean(FileBean fileBean) {
        Logger2.log("downloadUpdateFileBean out" + fileBean.getDownload_status() + "  " + fileBean.getFid() + "   " + fileBean.getTemp_fid());
        if (fileBeanHashMap.containsKey(fileBean.getFid())) {
            // The existing bean is updated in place, so the list and the map keep pointing at the
            // same object.
            fileBeanHashMap.get(fileBean.getFid()).updateFromFileBean(fileBean);
            sort();
            if (onChangeListener != null) {
                onChangeListener.onChange();
            }
        }

    }

    public void cancelTasks(List<FileBean> fileBeanList) {
        boolean changed = false;
        // Fids go into a set so each list item is checked in constant time; walking the list from
        // the end keeps indexes valid while removing.
        HashSet<String> fidCache = new HashSet<>();
        for (FileBean fileBean : fileBeanList) {
            fidCache.add(fileBean.getFid());
        }
        for (int i = fileDownloadInfoBeanList.size() - 1; i >= 0; i--) {
            if (fidCache.contains(fileDownloadInfoBeanList.get(i).getFid())) {
                fileDownloadInfoBeanList.remove(i);
                changed = true;
            }
        }
        if (onChangeListener != null && changed) {
            onChangeListener.onChange();
        }
    }

    public void cancelTask(FileBean fileBean) {
        for (int i = fileDownloadInfoBeanList.size() - 1; i >= 0; i--) {
            // Matches by FileBean.equals, removes only the last matching item and notifies once.
            if (fileDownloadInfoBeanList.get(i).equals(fileBean)) {
                fileDownloadInfoBeanList.remove(i);
                if (onChangeListener != null) {
                    onChangeListener.onChange();
                }
                break;
            }
        }

    }

    public void deleteDownloadCompleteFile() {
        boolean changed = false;
        // Walks from the end so removals don't shift unvisited items; the listener fires once for
        // any number of removals.
        for (int i = fileDownloadInfoBeanList.size() - 1; i >= 0; i--) {
            if (fileDownloadInfoBeanList.get(i).isDownloadComplete()) {
                fileDownloadInfoBeanList.remove(i);
                changed = true;
            }
        }
        if (changed) {
            if (onChangeListener != null) {
                onChangeListener.onChange();
            }
        }
    }


    private void sort() {
        Collections.sort(fileDownloadInfoBeanList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareDownloadOrder((FileBean) o1, (FileBean) o2);
            }

            /**
             * 未下载完成的在前（按操作时间从早到晚），下载完成的在后（按操作时间从晚到早）
             *
             * @param o1
             * @param o2
             * @return
             */
            public int compareDownloadOrder(FileBean o1, FileBean o2) {
                // Unfinished downloads come first, oldest operation time first, and finished ones
                // follow, newest first: unfinished at 5 and 9 and finished at 3 and 7 sort as 5,
                // 9, 7, 3. Returning only the sign avoids casting the long difference to int.
                if (o1.isDownloadComplete() && o2.isDownloadComplete()) {
                    long diff = (o1.getDownload_oper_time() - o2.getDownload_oper_time());
                    if (diff == 0) {
                        return 0;
                    } else if (diff > 0) {
                        return -1;
                    } else {
                        return 1;
                    }
                } else if (o1.isDownloadComplete() && !o2.isDownloadComplete()) {
                    return 1;
                } else if (!o1.isDownloadComplete() && o2.isDownloadComplete()) {
                    return -1;
                } else {
                    long diff = (o1.getDownload_oper_time() - o2.getDownload_oper_time());
                    if (diff == 0) {
                        return 0;
                    } else if (diff > 0) {
                        return 1;
                    } else {
                        return -1;
                    }
                }
            }
        });
    }


    /**
     * Returns -1 when the fid is absent.
     */
    private int findFileBeanPosition(FileBean fileBean) {
        // Linear scan by fid, repeated on every progress update.
        for (int i = 0; i < fileDownloadInfoBeanList.size(); i++) {
            if (fileBean.getFid().equals(fileDownloadInfoBeanList.get(i).getFid())) {
                return i;

            }
        }
        return -1;
    }

    public List<FileBean> getFileDownloadInfoBeanList() {
        return fileDownloadInfoBeanList;
    }

    public interface OnChangeListener {
        void onChange();

        void onUpdate(int position);
    }
}
