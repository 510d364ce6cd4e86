/*
 * Declares the contract for a container of file list views that moves between directories: it
 * exposes the current list and lists by index, loads or clears data, switches the display type of
 * every list, and forwards directory, item, refresh and selection events to the listeners set
 * here.
 */
package com.nordenix.newversion.file.widget;

import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.newversion.file.bean.FileListBean;

public interface IFileListGroup {

    interface OnDirChangeListener {
        void fileBack();

        void fileVisit(FileBean file);
    }

    //文件点击事件[即点击 单个列表]
    interface OnFileItemClickListener {
        void onFileItemClick(FileBean fileBean);
    }

    // 列表下拉刷新
    interface OnDownRefreshListener {
        void downRefreshGetData();
    }

    //文件选取状态变化
    interface OnSelectChangeListener {
        void onSelectCountChange(int selectFileCount);//更改文件总数

        void onSelectStatusChange(boolean isInSelectMode);//更改选取状态
    }


    IFileListView getPresentFileListView();

    AbsFileListView getFileListViewByIndex(int viewIndex);
    //刷新全部FileViewType
    void refreshALlFileViewType(IFileListView.FileViewType fileViewType);

    void setFileListViewData(FileListBean fileListBean);

    void clearFileListView();

    void setOnDirChangeListener(OnDirChangeListener onDirChangeListener);

    void setOnFileItemClickListener(OnFileItemClickListener fileItemClickListener);

    void setOnDownRefreshListener(OnDownRefreshListener downRefreshListener);

    void setOnSelectChangeListener(OnSelectChangeListener selectChangeListener);


    /**
     * Takes a target display type along with the folder and relative path; how they are applied is
     * left to the implementer.
     */
    void visitAppointedDir(FileBean fileBean, String relativePath, IFileListView.FileViewType targetFileViewType);

    void backToAppointedDir(FileBean fileBean);

    void backToLastDir();

}
