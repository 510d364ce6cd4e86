/*
 * Declares one file list's contract: its display type (item or image), its data with the parent
 * folder it belongs to, loading, error and empty states, pull-down refresh, load-more paging and
 * multi-select. Events leave through the nested listener interfaces, each registered by its own
 * setter.
 */
package com.nordenix.newversion.file.widget;

import android.view.View;

import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.newversion.file.bean.FileListBean;

import java.util.List;

/**
 * 文件列表抽象接口
 */

public interface IFileListView {
    enum FileViewType {LIST_ITEM, LIST_IMAGE}

    enum LoadingType {LOADING, DISMISS, SHOW_INFO}

    interface OnFileItemClickListener {
        void onFileItemClick(FileBean fileBean);
    }

    interface OnSelectChangeListener {
        void onSelectCountChange(int selectFileCount);//更改文件总数

        void onSelectStatusChange(boolean isInSelectMode);//更改选取状态
    }

    interface OnScrollEndListener {
        void onLoadMore(FileListBean fileListBean);
    }

    interface OnRefreshListener {
        void onDownRefreshData();
    }

    void setFileViewType(FileViewType fileViewType);

    void setFileListData(FileListBean fileListBean);

    void setParentFileBean(FileBean fileBean);

    FileBean getParentFileBean();

    FileListBean getFileListBean();

    void setOnFileItemClickListener(OnFileItemClickListener itemClickListener);

    void setOnSelectChangeListener(OnSelectChangeListener selectChangeListener);

    void setOnScrollEndListener(OnScrollEndListener scrollEndListener);

    void setOnRefreshListener(OnRefreshListener refreshListener);

    void showLoading();

    void loadingErrorInfo(String infoText, View.OnClickListener infoClickListener);

    void showList();

    void setLoadMoreEnable(boolean isEnable);

    void loadMoreComplete();

    void startLoadMore();

    void stopLoadMore();

    void stopDownRefresh();


    void setEmptyInfo(String emptyInfoText);

    void setSelectMode(boolean isSelectMode);

    boolean isSelectMode();

    void selectAllFile();

    void invertAllFile();

    List<FileBean> getSelectedFileList();

    int getOperableFileCount();

    /**
     * Returns an int rather than nothing; what the value means is left to implementations.
     */
    int scrollToFile(FileBean fileBean);

    boolean isAtTop();

    void scrollToTop();
}
