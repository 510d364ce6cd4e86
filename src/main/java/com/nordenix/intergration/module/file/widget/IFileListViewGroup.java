/*
 * Defines a view group that shows a stack of directory listings: callers push a directory with
 * addDirAndLoading, fill it with setFileListToDir, pop with back or backToDirFile, and read the
 * depth with getDirCount. Listeners report file clicks, directory pushes and pops, and selection
 * changes while select mode is on.
 */
package com.nordenix.intergration.module.file.widget;

import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.FileListBean;

public interface IFileListViewGroup {

    void setFileListToDir(FileListBean fileBean);

    void clear();

    void addDirAndLoading(FileBean fileBean);

    void removeDirView(String dirName);

    void backToDirFile(FileBean fileBean);


    void back();

    int getDirCount();

    /**
     * Selection changes arrive both as a count and as an emptiness flag.
     */
    interface OnSelectChangeListener {
        void onSelectCountChange(int count);

        void onSelectStatusChange(boolean isEmpty);
    }

    interface OnDirChangeListener {
        void fileAdd(FileBean fileBean);

        void fileBack();
    }

    interface OnFileClickListener {
        void onFileClick(FileBean fileBean);
    }

    void setOnPresentFileListFileClickListener(OnFileClickListener listener);

    void setOnDirChangeListener(OnDirChangeListener listener);

    void setOnPresentFileListSelectChangeListener(OnSelectChangeListener listener);


    void setPresentFileListSelectMode(boolean select);
}
