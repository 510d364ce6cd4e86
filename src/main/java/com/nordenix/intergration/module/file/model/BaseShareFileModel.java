/*
 * Lists the share area through the current file manager. getRootFiles looks up the share root and
 * turns each browser callback into a DirFileRequestBean on one Observable, with that root as
 * parent; getDirFiles sends a request for the share root itself through the same path and leaves
 * other folders to the inherited listing.
 */
package com.nordenix.intergration.module.file.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.FileSorter;
import com.nordenix.intergration.module.file.presenter.AbstractFilePresenter;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.FileCallbacks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BaseShareFileModel extends BaseFileModel {
    @Override
    public Observable<AbstractFilePresenter.BaseFileModel.DirFileRequestBean> getRootFiles(final FileSorter sorter) {
        // Work starts on subscription, and each subscriber triggers its own lookup and listing.
        return Observable.create(new Observable.OnSubscribe<AbstractFilePresenter.BaseFileModel.DirFileRequestBean>() {
            @Override
            public void call(final Subscriber<? super AbstractFilePresenter.BaseFileModel.DirFileRequestBean> subscriber) {
                try {
                    final FileBean bean = CoreRegistry.getCurrent().getFileManager().getShareRootBean();
                    // A one-element array lets the callback set a flag that the method reads
                    // afterwards; it affects the completion check only if onError runs before
                    // getDirFiles returns.
                    final boolean[] failed = new boolean[1];
                    CoreRegistry.getCurrent().getFileManager().getDirFiles(bean.getFid(), new FileCallbacks.FileBrowserCallback() {
                        @Override
                        public void onCancel() {
                            // Cancellation is not treated as an error: it emits an empty list
                            // under the share root.
                            AbstractFilePresenter.BaseFileModel.DirFileRequestBean resultBean = new AbstractFilePresenter.BaseFileModel.DirFileRequestBean();
                            resultBean.fileBeanList = new ArrayList<>();
                            resultBean.parentFileBean = bean;
                            subscriber.onNext(resultBean);
                        }

                        @Override
                        public void onPageLoaded(List<FileBean> fileBeans) {
                            AbstractFilePresenter.BaseFileModel.DirFileRequestBean resultBean = new AbstractFilePresenter.BaseFileModel.DirFileRequestBean();
                            resultBean.fileBeanList = fileBeans;
                            resultBean.parentFileBean = bean;
                            // The list is sorted after it is placed in the bean but before
                            // emission, so the subscriber gets it as sortList leaves it.
                            sorter.sortList(fileBeans, true);
                            subscriber.onNext(resultBean);
                        }

                        @Override
                        public void onInfosLoaded(AppModuleFileInfo[] infos) {
                            DirFileRequestBean requestBean = new DirFileRequestBean();
                            // A null array becomes an empty list. The ArrayList copy is resizable,
                            // unlike the Arrays.asList view, so later steps can remove entries. No
                            // file list is set on this bean.
                            requestBean.updateInfos = new ArrayList<>(Arrays.asList(infos == null ? new AppModuleFileInfo[0] : infos));
                            requestBean.parentFileBean = bean;
                            subscriber.onNext(requestBean);

                        }

                        @Override
                        public void onError(String error) {
                            // Set before onError so the check below skips onCompleted.
                            failed[0] = true;
                            subscriber.onError(new Exception(error));
                        }
                    });
                    // onCompleted is reached once getDirFiles returns, unless an error was
                    // reported.
                    if (!failed[0]) {
                        subscriber.onCompleted();
                    }
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    // A failure in the root lookup ends the stream here before anything is
                    // emitted.
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<AbstractFilePresenter.BaseFileModel.DirFileRequestBean> getDirFiles(FileBean parentBean, FileSorter sorter) {
        // If the lookup fails, this stays null and the request falls back to the inherited
        // listing.
        FileBean shareRootFileBean = null;
        try {
            shareRootFileBean = CoreRegistry.getCurrent().getFileManager().getShareRootBean();
        } catch (YHSdkException e) {
            e.printStackTrace();
        }
        // Only fids are compared, so any bean instance for the share root is routed to
        // getRootFiles.
        if (shareRootFileBean != null && shareRootFileBean.getFid().equals(parentBean.getFid())) {
            //父级是共享根目录
            return getRootFiles(sorter);
        } else {
            return super.getDirFiles(parentBean, sorter);
        }

    }
}
