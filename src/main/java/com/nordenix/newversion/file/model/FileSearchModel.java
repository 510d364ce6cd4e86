/*
 * Runs keyword searches against the current file manager and delivers each result as one sorted
 * FileListBean through an RxJava Observable. Nothing is queried when the Observable is created.
 * The search, sort and emission run on each subscription, so the caller's subscribeOn decides
 * which thread does the work. A successful search emits exactly one item and then completes, while
 * a YHSdkException is passed to onError and logged instead.
 */
package com.nordenix.newversion.file.model;

import rx.Subscriber;

import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.file.bean.FileListBean;
import com.nordenix.newversion.file.presenter.FileSearchPresenter;
import com.nordenix.newversion.file.widget.FileSorter;

import java.util.List;
import rx.Observable;

/**
 * Description : 文件资源库 查询功能
 */
public class FileSearchModel implements FileSearchPresenter.IFileSearchModel {
    @Override
    public Observable<FileListBean> searchInPresentFileList(final String dirFid, final String keyword, final FileSorter fileSorter) {
        return Observable.create(new Observable.OnSubscribe<FileListBean>() {
            @Override
            public void call(Subscriber<? super FileListBean> subscriber) {
                try {
                    // Searches only inside the directory identified by dirFid rather than across
                    // all files.
                    List<FileBean> fileBeanList = CoreRegistry.getCurrent().getFileManager().searchDirFiles(dirFid,keyword);
                    FileListBean fileListBean = new FileListBean();
                    // Sorted before wrapping, so the subscriber receives the list already in the
                    // caller's chosen order.
                    fileSorter.sortList(fileBeanList,true);
                    fileListBean.setFileBeanList(fileBeanList);
                    subscriber.onNext(fileListBean);
                    subscriber.onCompleted();
                } catch (YHSdkException e) {
                    // onError replaces onNext and onCompleted here, so a failed search emits no
                    // FileListBean at all.
                    subscriber.onError(e);
                    Logger2.e(e.toString());
                }
            }
        });
    }

    @Override
    public Observable<FileListBean> searchInGlobalFileList(final boolean isShare, final String keyword, final FileSorter fileSorter) {
        return Observable.create(new Observable.OnSubscribe<FileListBean>() {
            @Override
            public void call(Subscriber<? super FileListBean> subscriber) {
                try {
                    FileListBean fileListBean = new FileListBean();
                    // isShare chooses the shared-file search; false searches the personal files.
                    List<FileBean> fileBeanList = isShare ? CoreRegistry.getCurrent().getFileManager().searchSharedFiles(keyword) : CoreRegistry.getCurrent().getFileManager().searchPersonalFiles(keyword);
                    fileSorter.sortList(fileBeanList,true);
                    fileListBean.setFileBeanList(fileBeanList);
                    subscriber.onNext(fileListBean);
                    subscriber.onCompleted();
                } catch (YHSdkException e) {
                    subscriber.onError(e);
                    Logger2.e(e.toString());
                }
            }
        });
    }


}
