/*
 * Serves a flat, paged list of recent files from the file manager instead of a directory tree.
 * getRootFiles fetches the first page and wraps it under a synthetic root parent. appendDirFiles
 * fetches a further page from a paging key and keeps the caller's parent. getDirFiles ignores its
 * directory and reloads the first page, and syncDirFiles completes without emitting, so this view
 * has no incremental sync.
 */
package com.nordenix.newversion.file.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.file.bean.FileListBean;
import com.nordenix.newversion.file.presenter.AbstractFilePresenter.BaseFileModel;
import com.nordenix.newversion.file.presenter.AbstractFilePresenter.BaseFileModel.DirFileRequestBean;
import com.nordenix.newversion.file.widget.FileSorter;

import java.util.List;

public class FileLatestLibraryModel implements BaseFileModel {

    @Override
    public Observable<DirFileRequestBean> getRootFiles(final FileSorter sorter) {
        return Observable.create(new Observable.OnSubscribe<DirFileRequestBean>() {
            @Override
            public void call(Subscriber<? super DirFileRequestBean> subscriber) {
                try {
                    // An empty key is passed here, and hasNext and the next start value are copied
                    // into the result so the caller can page onward.
                    FileListBean fileListBean = CoreRegistry.getCurrent().getFileManager().getLatestFiles("");
                    DirFileRequestBean dirFileRequestBean = new DirFileRequestBean();
                    dirFileRequestBean.fileBeanList = fileListBean.getFileBeanList();
                    dirFileRequestBean.hasNext = fileListBean.hasNext();
                    dirFileRequestBean.start = fileListBean.getNextStart();
                    // The parent is a new root-flagged bean with the fixed fid "Latest_", so no
                    // real directory backs this listing.
                    dirFileRequestBean.parentFileBean = new FileBean();
                    dirFileRequestBean.parentFileBean.setRoot(true);
                    dirFileRequestBean.parentFileBean.setFid("Latest_");
                    // The list is sorted in place with the caller's sorter before it is emitted,
                    // so subscribers receive it already ordered.
                    sorter.sortList(dirFileRequestBean.fileBeanList, true);
                    subscriber.onNext(dirFileRequestBean);
                    subscriber.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<DirFileRequestBean> getDirFiles(FileBean dir, FileSorter sorter) {
        // Any directory maps back to the first page, so opening a folder here reloads the recent
        // list from the start.
        return getRootFiles(sorter);
    }

    @Override
    public Observable<List<AppModuleFileInfo>> syncDirFiles(String fid) {
        // Completes with no items, so subscribers see neither data nor an error.
        return Observable.create(new Observable.OnSubscribe<List<AppModuleFileInfo>>() {
            @Override
            public void call(Subscriber<? super List<AppModuleFileInfo>> subscriber) {
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<DirFileRequestBean> appendDirFiles(final FileBean parentDir, final String fid, final FileSorter sorter) {
        return Observable.create(new Observable.OnSubscribe<DirFileRequestBean>() {
            @Override
            public void call(Subscriber<? super DirFileRequestBean> subscriber) {
                try {
                    // fid is used as the paging key for getLatestFiles, the same argument that
                    // getRootFiles fills with an empty string.
                    FileListBean fileListBean = CoreRegistry.getCurrent().getFileManager().getLatestFiles(fid);
                    DirFileRequestBean dirFileRequestBean = new DirFileRequestBean();
                    dirFileRequestBean.fileBeanList = fileListBean.getFileList();
                    dirFileRequestBean.hasNext = fileListBean.hasNext();
                    dirFileRequestBean.start = fileListBean.getNextStart();
                    // The caller's parent is kept, so appended pages attach to the list already
                    // shown.
                    dirFileRequestBean.parentFileBean = parentDir;
                    sorter.sortList(dirFileRequestBean.fileBeanList, true);
                    subscriber.onNext(dirFileRequestBean);
                    subscriber.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }
}
