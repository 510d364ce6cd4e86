/*
 * Drives the file search screen by choosing a sort order from saved preferences, asking
 * FileSearchModel for results and pushing them to an IFileSearchView. Searches run on the io
 * scheduler and deliver to the Android main thread. There, a non-empty FileListBean is shown as a
 * list, while an empty or null result, or any error, falls back to the empty view. init shows the
 * welcome state before any search has run. The static visitFile opens a chosen result in the
 * screen that fits its type.
 */
package com.nordenix.newversion.file.presenter;

import android.app.Activity;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.library.config.PreferencesUtil;
import com.nordenix.newversion.file.UIShowFile;
import com.nordenix.newversion.file.bean.FileListBean;
import com.nordenix.newversion.file.model.FileSearchModel;
import com.nordenix.newversion.file.widget.FileSorter;

import java.util.ArrayList;
import java.util.List;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Description : 文件资源库 搜索文件
 */
public class FileSearchPresenter extends BasePresenter {


    /**
     * Always a FileSearchModel, created in the constructor; the presenter uses it only through the
     * two search methods of the interface.
     */
    private IFileSearchModel fileSearchModel;
    private IFileSearchView fileSearchView;
    private FileSorter fileSorter;
    private SearchType searchType;

    public FileSearchPresenter(BaseActivity baseActivity, IFileSearchView fileSearchView, SearchType searchType) {
        super(baseActivity);
        this.fileSearchView = fileSearchView;
        this.searchType = searchType;
        // The saved value is an enum ordinal stored per user id, and it defaults to MODIFY_TIME's
        // ordinal when nothing is saved. It indexes FileSorter.values() directly, so it must lie
        // within the enum's range.
        fileSorter = FileSorter.values()[PreferencesUtil.getIntValue(AppConfig.uid, "file_sort_type",FileSorter.MODIFY_TIME.ordinal())];
        fileSearchModel = new FileSearchModel();
    }

    @Override
    public void init() {
        fileSearchView.showWelcome();
    }

    /**
     * 在指定目录中检索文件
     * @param dirFid 目录 fid
     * @param key 检索关键字
     */
    public void searchPresentFromKey(String dirFid ,String key){
        // Each call starts a new subscription that is not stored, so an earlier search is not
        // cancelled and its result can still reach the view.
        fileSearchModel.searchInPresentFileList(dirFid,key,fileSorter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FileListBean>() {
                    @Override
                    public void call(FileListBean fileListBean) {
                        if(fileListBean != null && !fileListBean.isEmpty()){
                            fileSearchView.showSearchFileList(fileListBean);
                        }else{
                            fileSearchView.showViewEmpty();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Logger2.e("FileSearchPresenter ->  errorInfo ："+e.getMessage());
                        // An error is logged and then shown the same way as an empty result.
                        fileSearchView.showViewEmpty();
                    }
                });
    }

    /**
     * 全局检索文件列表，分享类型时检索分享文件
     * @param key 检索关键字
     */
    public void searchGlobalFromKey(String key){
        // Only SHARE searches shared files; NORMAL and DISK both search the personal files.
        fileSearchModel.searchInGlobalFileList(searchType.equals(SearchType.SHARE),key,fileSorter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FileListBean>() {
                    @Override
                    public void call(FileListBean fileListBean) {
                        if(fileListBean != null && !fileListBean.isEmpty()){
                            fileSearchView.showSearchFileList(fileListBean);
                        }else {
                            fileSearchView.showViewEmpty();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Logger2.e("FileSearchPresenter ->  errorInfo ："+e.getMessage());
                        fileSearchView.showViewEmpty();
                    }
                });
    }

    public static void visitFile(Activity activity ,FileBean fileBean) {
        if (fileBean.isDir()) {
            // Opening a directory navigates to it and closes the search activity, while the other
            // file types open on top of it.
            UIShowFile.jumpToAppointedDir(fileBean, false);
            activity.finish();
        } else if (fileBean.isPhoto()) {
            // The photo viewer gets a one-item list holding only this photo.
            List<FileBean> fileBeanList = new ArrayList<FileBean>();
            fileBeanList.add(fileBean);
            UIShowFile.showFilePhotoDisplayActivity(activity, null, fileBeanList, fileBean);
        } else if (fileBean.isVideo()){
            UIShowFile.showVideoPlay(activity, fileBean);
        }else {
            UIShowFile.showFilePreviewActivity(activity, fileBean);
        }
    }

    public enum SearchType {
        NORMAL, SHARE, DISK;
    }

    public interface IFileSearchView {
        void showWelcome();

        void showSearchFileList(FileListBean fileListBean);

        void showViewEmpty();
    }

    public interface IFileSearchModel {
        Observable<FileListBean> searchInPresentFileList(String dirFid ,String keyword, FileSorter sorter);

        Observable<FileListBean> searchInGlobalFileList(boolean isShare, String keyword, FileSorter fileSorter);
    }
}
