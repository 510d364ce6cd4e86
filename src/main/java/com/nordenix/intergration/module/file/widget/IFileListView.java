/*
 * Declares what a file list view offers its host: it takes a FileListBean and parent folder,
 * scrolls to folders or a file, switches select mode and reads or changes the selection, and it
 * fires callbacks for clicks and selection changes.
 */
package com.nordenix.intergration.module.file.widget;

import android.view.View;

import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.FileListBean;

import java.util.List;

public interface IFileListView {

    /**
     * 滚动到实现位置
     */
    void scrollToFileVisiblePosition();

    /**
     * 滚动到顶部
     */
    void scrollDirVisiblePosition();

    /**
     * Returns the position it scrolled to.
     */
    int scrollToFile(FileBean fileBean);

    int getPosition(FileBean fileBean);

    void setOnFileClickListener(OnFileItemClickListener listener);

    void selectAllFile();

    void invertAllFile();

    void showLoading();

    List<FileBean> getSelectedFile();

    void setParentFile(FileBean fileBean);

    FileBean getParentFile();

    void setFileData(FileListBean fileListBean);

    View getContentView();

    void setSelectMode(boolean isSelectMode);

    boolean isSelectMode();

    void setOnSelectChangeListener(OnSelectChangeListener onSelectChangeListener);

    interface OnFileItemClickListener {
        void onClick(FileBean fileBean);
    }

    interface OnSelectChangeListener {
        void onSelectStatusChange(boolean isSelectMode);

        /**
         * Receives the number of files currently selected.
         */
        void onSelectCountChange(int count);
    }

    interface OnPullLoadListener {
        void onPullLoad(FileListBean fileListBean);
    }
}
