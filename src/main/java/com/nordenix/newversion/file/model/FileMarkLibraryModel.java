/*
 * Shows the user's marked files as one flat list with no folders or paging. getRootFiles fetches
 * the marked files and wraps them under a synthetic root. getDirFiles, syncDirFiles and
 * appendDirFiles all complete without emitting, so opening a folder, syncing or loading more
 * yields nothing. syncMarkFiles is separate: it asks the file manager to refresh marks, for the
 * safe box or not, and emits true once that returns.
 */
package com.nordenix.newversion.file.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.file.presenter.AbstractFilePresenter.BaseFileModel;
import com.nordenix.newversion.file.presenter.AbstractFilePresenter.BaseFileModel.DirFileRequestBean;
import com.nordenix.newversion.file.widget.FileSorter;

import java.util.List;

public class FileMarkLibraryModel implements BaseFileModel {

    /**
     * Errors from the refresh go to onError; on success, the single true value is followed by
     * completion.
     */
    public Observable<Boolean> syncMarkFiles(final boolean isSafeBox) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    CoreRegistry.getCurrent().getFileManager().syncMarkFiles(isSafeBox);
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (YHSdkException e) {
                    subscriber.onError(e);
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public Observable<DirFileRequestBean> getDirFiles(FileBean parent, FileSorter sorter) {
        // Completes without a value, so a subscriber's onNext never runs for folder navigation.
        return Observable.create(new Observable.OnSubscribe<DirFileRequestBean>() {
            @Override
            public void call(Subscriber<? super DirFileRequestBean> subscriber) {
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<DirFileRequestBean> getRootFiles(final FileSorter sorter) {
        return Observable.create(new Observable.OnSubscribe<DirFileRequestBean>() {
            @Override
            public void call(Subscriber<? super DirFileRequestBean> subscriber) {
                try {
                    // Only the list and the parent are filled in; the paging fields are left as a
                    // new DirFileRequestBean has them.
                    List<FileBean> fileList = CoreRegistry.getCurrent().getFileManager().getUserMarkedFiles();
                    DirFileRequestBean dirFileRequestBean = new DirFileRequestBean();
                    dirFileRequestBean.fileBeanList = fileList;
                    // The parent is a root-flagged bean with the fixed fid "Mark_", following the
                    // same pattern as the recent-files model's synthetic root.
                    dirFileRequestBean.parentFileBean = new FileBean();
                    dirFileRequestBean.parentFileBean.setRoot(true);
                    dirFileRequestBean.parentFileBean.setFid("Mark_");
                    // The marked list is sorted in place with the caller's sorter before it is
                    // emitted.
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
    public Observable<List<AppModuleFileInfo>> syncDirFiles(String fid) {
        // Completes with no items, so a sync of this view never reports changed records.
        return Observable.create(new Observable.OnSubscribe<List<AppModuleFileInfo>>() {
            @Override
            public void call(Subscriber<? super List<AppModuleFileInfo>> subscriber) {
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<DirFileRequestBean> appendDirFiles(FileBean parentDir, String fid, final FileSorter sorter) {
        // Completes with no items, so a request for more pages adds nothing to the marked list.
        return Observable.create(new Observable.OnSubscribe<DirFileRequestBean>() {
            @Override
            public void call(Subscriber<? super DirFileRequestBean> subscriber) {
                subscriber.onCompleted();
            }
        });
    }
}
