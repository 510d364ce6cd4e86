/*
 * Defines the contract between the file list view and its host: data and selection calls, control
 * of the footer's loading state, and three callbacks for selection changes, item clicks and
 * requests for the next page.
 */
package com.nordenix.newversion.more.other.widget;

import android.view.View;

import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.newversion.more.other.bean.RecycleListBean;

import java.util.List;

public interface IFileRecycleList {
    void setFileListData(RecycleListBean fileBeanList);
    List<FileBean> getFileBeanList();
    List<FileBean> getSelectedFileList();
    void setSelectMode(boolean enable);
    boolean isSelectMode();
    void selectAllFile();
    void invertAllFile();
    void setSupportPagination(boolean support);

    void startLoading();
    void stopLoading();
    void loadingErrorInfo(String errorInfo, View.OnClickListener errorListener);

    void setOnSelectChangeListener(OnSelectChangeListener listener);
    void setOnFileItemClickListener(OnFileItemClickListener listener);
    void setOnScrollEndListener(OnScrollEndListener listener);
    interface OnSelectChangeListener{
        void onSelectStatusChange(boolean enable);
        void onSelectCountChange(int count);
    }
    interface OnFileItemClickListener{
        void onFileItemClick(FileBean fileBean);
    }
    interface OnScrollEndListener{
        void onLoadMore(RecycleListBean fileBeanList);
    }
    /**
     * Footer states: LOADING shows progress and asks for more data, DISMISS shows the description
     * or nothing, and SHOW_INFO shows clickable text.
     */
    enum LoadingType{LOADING,DISMISS,SHOW_INFO}
}
