/*
 * Runs file searches for a search screen and returns the results as FileListBean observables.
 * searchGlobalValue dispatches on the view's FromType to personal, shared or encrypt-root search,
 * and the encrypt search reuses searchDirValue with the fid of the file manager's selected file.
 * Every Observable calls the file manager when subscribed. Most emit one list and complete, while
 * the two disk searches forward callback batches by adding each to one shared bean, emitting it
 * after every batch and once more when the search finishes. An exception thrown while starting a
 * search is sent through onError.
 */
package com.nordenix.newversion.file.model;

import android.support.annotation.NonNull;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.FileCallbacks;
import com.nordenix.newversion.file.bean.FileListBean;
import com.nordenix.newversion.file.presenter.FileSearchNPresenter;

import java.util.Iterator;
import java.util.List;

public class FileSearchNModel implements FileSearchNPresenter.IFileSearchNModel {
    @Override
    public Observable<FileListBean> searchGlobalValue(@NonNull FileSearchNPresenter.IFileSearchNView.FromType fromType, String value) {

        Observable<FileListBean> fileListBean = null;
        // A FromType that matches none of these cases returns null.
        switch (fromType) {
            case FROM_SHARE:
                fileListBean = searchShareGlobal(value);
                break;
            case FROM_NORMAL:
                fileListBean = searchNormalGlobal(value);
                break;
            case FROM_ENCRYPT:
                fileListBean = searchEncryptGlobal(value);
                break;
        }

        return fileListBean;
    }

    private Observable<FileListBean> searchEncryptGlobal(final String value) {
        // The encrypt root (getSelectedFile) is read when the Observable is built, not when it is
        // subscribed, and it is used without a null check.
        return searchDirValue(value, CoreRegistry.getCurrent().getFileManager().getSelectedFile().getFid());
    }

    private Observable<FileListBean> searchNormalGlobal(final String value) {
        return Observable.create(new Observable.OnSubscribe<FileListBean>() {
            @Override
            public void call(Subscriber<? super FileListBean> subscriber) {
                try {
                    // The personal search result is passed on unchanged.
                    List<FileBean> mList = CoreRegistry.getCurrent().getFileManager().searchPersonalFiles(value);
                    FileListBean listBean = new FileListBean();
                    listBean.setFileBeanList(mList);
                    subscriber.onNext(listBean);
                    subscriber.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }

            }
        });
    }

    private Observable<FileListBean> searchShareGlobal(final String value) {

        return Observable.create(new Observable.OnSubscribe<FileListBean>() {
            @Override
            public void call(Subscriber<? super FileListBean> subscriber) {
                try {
                    List<FileBean> mList = CoreRegistry.getCurrent().getFileManager().searchSharedFiles(value);
                    Iterator<FileBean> itrs = mList.listIterator();

                    // Results whose parent is the share root itself are dropped: with share root
                    // R, an entry whose parent is R is removed and one inside a subfolder is kept.
                    // If there is no share root bean, nothing is removed.
                    FileBean shareFile = CoreRegistry.getCurrent().getFileManager().getShareRootBean();
                    if (shareFile != null) {
                        while (itrs.hasNext()) {
                            FileBean temp = itrs.next();
                            if (shareFile.getFid().equals(temp.getParentFid())) {
                                itrs.remove();
                            }
                        }
                    }

                    FileListBean listBean = new FileListBean();
                    listBean.setFileBeanList(mList);
                    subscriber.onNext(listBean);
                    subscriber.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }

            }
        });
    }


    @Override
    public Observable<FileListBean> searchDiskDirValue(final String dirFid, final String searchValue) {
        Observable<FileListBean> fileBeanList = null;
        // create is static, so calling it through this null variable is the same as calling
        // Observable.create.
        return fileBeanList.create(new Observable.OnSubscribe<FileListBean>() {
            @Override
            public void call(final Subscriber<? super FileListBean> subscriber) {
                try {
                    final FileListBean bean = new FileListBean();
                    // The only difference from searchDiskValue is the false passed here where that
                    // method passes true.
                    CoreRegistry.getCurrent().getFileManager().searchDiskFiles(searchValue, dirFid, 0, false, new FileCallbacks.FileListCallback() {
                        @Override
                        public void onFilesLoaded(List<FileBean> list) {
                            // The first batch's list becomes the bean's list and later batches are
                            // appended to that same list, so each emission carries all results so
                            // far.
                            if (bean.getFileBeanList() == null) {
                                bean.setFileBeanList(list);
                            } else {
                                bean.getFileBeanList().addAll(list);
                            }
                            // hasNext stays true while batches arrive; onFinish clears it and
                            // emits the same bean once more, with a null list if no batch came.
                            bean.setHasNext(true);
                            subscriber.onNext(bean);
                        }

                        @Override
                        public void onFinish() {
                            bean.setHasNext(false);
                            subscriber.onNext(bean);
                            subscriber.onCompleted();
                        }
                    });
                } catch (YHSdkException e) {
                    // Only exceptions thrown synchronously by searchDiskFiles reach here;
                    // callbacks carry no error path.
                    e.printStackTrace();
                    subscriber.onError(e);
                }

            }
        });
    }

    @Override
    public Observable<FileListBean> searchDiskValue(final String dirFid, final String searchValue) {
        Observable<FileListBean> fileBeanList = null;
        return fileBeanList.create(new Observable.OnSubscribe<FileListBean>() {
            @Override
            public void call(final Subscriber<? super FileListBean> subscriber) {
                try {
                    final FileListBean bean = new FileListBean();
                    // Identical to searchDiskDirValue except for the true passed here.
                    CoreRegistry.getCurrent().getFileManager().searchDiskFiles(searchValue, dirFid, 0, true, new FileCallbacks.FileListCallback() {
                        @Override
                        public void onFilesLoaded(List<FileBean> list) {
                            if (bean.getFileBeanList() == null) {
                                bean.setFileBeanList(list);
                            } else {
                                bean.getFileBeanList().addAll(list);
                            }
                            bean.setHasNext(true);
                            subscriber.onNext(bean);
                        }

                        @Override
                        public void onFinish() {
                            bean.setHasNext(false);
                            subscriber.onNext(bean);
                            subscriber.onCompleted();
                        }
                    });
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }

            }
        });
    }

    @Override
    public Observable<FileListBean> searchDirValue(final String value, final String dirFid) {
        Observable<FileListBean> fileListBean = null;
        return fileListBean.create(new Observable.OnSubscribe<FileListBean>() {
            @Override
            public void call(Subscriber<? super FileListBean> subscriber) {
                try {
                    // searchDirFiles takes the directory fid first and the search text second, the
                    // reverse of this method's parameters.
                    List<FileBean> mList = CoreRegistry.getCurrent().getFileManager().searchDirFiles(dirFid, value);
                    FileListBean listBean = new FileListBean();
                    listBean.setFileBeanList(mList);
                    subscriber.onNext(listBean);
                    subscriber.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }

            }
        });

    }
}
