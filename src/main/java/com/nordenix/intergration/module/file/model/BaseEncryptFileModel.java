/*
 * Lists the contents of the encrypted area, whose root is the file the file manager holds as its
 * selected file. That file is stored by BaseNormalFileModel's root filter when it finds the
 * encrypted-root entry. getDirFiles routes a request for that folder to getRootFiles and leaves
 * every other folder to the shared BaseFileModel listing. Each callback becomes one
 * DirFileRequestBean emission, carrying either a sorted page of files or a list of info updates.
 */
package com.nordenix.intergration.module.file.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.intergration.bean.file.FileSorter;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.FileCallbacks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BaseEncryptFileModel extends BaseFileModel {


    /**
     * The selected file is read when the Observable is subscribed, not when it is created, so a
     * fresh subscription sees any later setSelectedFile.
     */
    @Override
    public Observable<DirFileRequestBean> getRootFiles(final FileSorter sorter) {
        return Observable.create(new Observable.OnSubscribe<DirFileRequestBean>() {
            @Override
            public void call(final Subscriber<? super DirFileRequestBean> subscriber) {
                try {
                    final com.nordenix.intergration.bean.file.FileBean bean = CoreRegistry.getCurrent().getFileManager().getSelectedFile();
                    // A one-element array lets the anonymous callback record an error, because
                    // captured locals must be effectively final.
                    final boolean[] failed = new boolean[1];
                    // getDirFiles reports through callbacks; onCompleted below follows directly
                    // after it returns unless an error was reported, so any callback that fires
                    // later arrives after completion.
                    CoreRegistry.getCurrent().getFileManager().getDirFiles(bean.getFid(), new FileCallbacks.FileBrowserCallback() {
                        @Override
                        public void onCancel() {
                            // Cancellation is emitted as an empty list rather than an error, and
                            // since it does not set the failure flag, completion still follows.
                            DirFileRequestBean requestBean = new DirFileRequestBean();
                            requestBean.fileBeanList = new ArrayList<>();
                            requestBean.parentFileBean = bean;
                            subscriber.onNext(requestBean);
                        }

                        @Override
                        public void onPageLoaded(List<com.nordenix.intergration.bean.file.FileBean> fileBeanList) {
                            DirFileRequestBean requestBean = new DirFileRequestBean();
                            requestBean.fileBeanList = fileBeanList;
                            requestBean.parentFileBean = bean;
                            // The page is sorted in place before it is emitted, so the bean and
                            // the callback's list are the same object.
                            sorter.sortList(requestBean.fileBeanList, true);
                            subscriber.onNext(requestBean);
                        }

                        @Override
                        public void onInfosLoaded(AppModuleFileInfo[] fileInfos) {
                            DirFileRequestBean requestBean = new DirFileRequestBean();
                            // A null info array becomes an empty list, so this callback never
                            // emits a null updateInfos.
                            requestBean.updateInfos = fileInfos != null ? new ArrayList<AppModuleFileInfo>(Arrays.asList(fileInfos)) : new ArrayList<AppModuleFileInfo>();
                            requestBean.parentFileBean = bean;
                            subscriber.onNext(requestBean);
                        }

                        @Override
                        public void onError(String errorInfo) {
                            failed[0] = true;
                            subscriber.onError(new Exception(errorInfo));
                        }
                    });
                    if (!failed[0]) {
                        subscriber.onCompleted();
                    }
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Folders are compared by id, not by object, so a FileBean built elsewhere for the same folder
     * is still treated as the encrypted root. With no selected file, every folder takes the shared
     * path.
     */
    @Override
    public Observable<DirFileRequestBean> getDirFiles(com.nordenix.intergration.bean.file.FileBean fileBean, FileSorter sorter) {
        com.nordenix.intergration.bean.file.FileBean file = CoreRegistry.getCurrent().getFileManager().getSelectedFile();
        if (null != file && file.getFid().equals(fileBean.getFid())) {
            return getRootFiles(sorter);
        }
        return super.getDirFiles(fileBean, sorter);
    }

}
