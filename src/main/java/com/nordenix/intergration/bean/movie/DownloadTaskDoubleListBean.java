/*
 * Keeps the page data for the downloading and downloaded task lists and applies progress updates
 * to the downloading list. init must supply both PageInfo objects before the list getters or
 * updateByProgress run, because those read the objects directly. updateByProgress matches progress
 * entries to tasks by id, copies progress, state and speed onto them, then notifies the listeners.
 */
package com.nordenix.intergration.bean.movie;

import com.nordenix.PageInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @info 下载任务 正在下载 和 已下载 两个 list 的管理类
 */

public class DownloadTaskDoubleListBean {

    private PageInfo<DownloadTaskBean> downloadingTaskPageInfo;
    private PageInfo<DownloadTaskBean> downloadedTaskPageInfo;
    private OnDownloadTaskListChangeListener onDownloadingListChangeListener;
    private OnDownloadTaskListChangeListener onDownloadedListChangeListener;

    public void init(PageInfo<DownloadTaskBean> downloadingPageInfo, PageInfo<DownloadTaskBean> downloadedPageInfo) {
        this.downloadingTaskPageInfo = downloadingPageInfo;
        this.downloadedTaskPageInfo = downloadedPageInfo;
    }

    /**
     * 用进度信息更新正在下载的任务，有任务完成时返回 false，否则通知监听并返回 true
     */
    public boolean updateByProgress(List<DownloadTaskProgressBean> progressBeanList) {
        boolean haveRemoveItem = false;
        // The id map lets each progress entry find its task in one lookup. Progress entries whose
        // id is not in the downloading list are skipped.
        Map<Long, DownloadTaskBean> downloadingMap = new HashMap<>();
        long[] downloadingIdArray = new long[getDownloadingTaskBeanList().size()];
        for (int i = 0; i < getDownloadingTaskBeanList().size(); i++) {
            DownloadTaskBean downloadTaskBean = getDownloadingTaskBeanList().get(i);
            downloadingIdArray[i] = downloadTaskBean.getId();
            downloadingMap.put(downloadTaskBean.getId(), downloadTaskBean);
        }
        for (DownloadTaskProgressBean progressBean : progressBeanList) {
            DownloadTaskBean localTask = downloadingMap.get(progressBean.getId());
            if (localTask == null) {
                continue;
            }
            //有任务完成时直接返回
            if (progressBean.getDown_state() == DownloadState.SUCCESS) {
                // Returning here keeps the updates already applied to earlier entries but fires no
                // listener. For example, with progress for task 5 and then task 7, where task 7 is
                // SUCCESS, task 5 is updated and false is returned.
                return haveRemoveItem;
            }
            localTask.setProgress(progressBean.getProgress());
            localTask.setDown_state(progressBean.getDown_state());
            localTask.setSpeed(progressBean.getSpeed());
        }
        // The two listeners are notified only when the downloading listener has been set.
        if (onDownloadingListChangeListener != null) {
            onDownloadingListChangeListener.onChange();
            onDownloadedListChangeListener.onChange();
        }
        // Reaching this point means no matched entry was SUCCESS, which includes an empty progress
        // list, so true is returned.
        haveRemoveItem = true;
        return haveRemoveItem;
    }

    public List<DownloadTaskBean> getDownloadingTaskBeanList() {
        return downloadingTaskPageInfo.getDatas();
    }

    public List<DownloadTaskBean> getDownloadedTaskBeanList() {
        return downloadedTaskPageInfo.getDatas();
    }

    public void setOnDownloadingListChangeListener(OnDownloadTaskListChangeListener onDownloadingListChangeListener) {
        this.onDownloadingListChangeListener = onDownloadingListChangeListener;
    }

    public void setOnDownloadedListChangeListener(OnDownloadTaskListChangeListener onDownloadedListChangeListener) {
        this.onDownloadedListChangeListener = onDownloadedListChangeListener;
    }

    /**
     * onChange is called after progress updates in this class, while onStatusChange is not called
     * from this class.
     */
    public interface OnDownloadTaskListChangeListener {
        void onChange();

        void onStatusChange(DownloadType downloadType);
    }

    public enum DownloadType {
        DOWNLOAD_PAUSE, DOWNLOAD_ING, EMPTY
    }
}
