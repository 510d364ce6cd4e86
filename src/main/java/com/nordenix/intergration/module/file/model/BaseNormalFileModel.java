/*
 * Lists the user's root folder with the encrypted area hidden from it. getRootFiles fetches the
 * root bean, lists it with the same callback pattern as BaseFileModel, and maps every emission
 * through a filter. The filter pulls out the encrypted-root entry and stores it with
 * setSelectedFile, where BaseEncryptFileModel later reads it. getDirFiles sends a request for the
 * root folder through this filtered path and any other folder through the plain listing. The class
 * is marked deprecated.
 */
package com.nordenix.intergration.module.file.model;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.intergration.bean.file.FileSorter;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.FileCallbacks;
import com.nordenix.request.http.Cookies;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Deprecated
public class BaseNormalFileModel extends BaseFileModel {


    /**
     * The root bean is fetched at subscription time, so each subscriber triggers a fresh lookup
     * and listing.
     */
    @Override
    public Observable<DirFileRequestBean> getRootFiles(final FileSorter sorter) {
        return Observable.create(new Observable.OnSubscribe<DirFileRequestBean>() {
            @Override
            public void call(final Subscriber<? super DirFileRequestBean> subscriber) {
                com.nordenix.intergration.bean.file.FileBean rootFile = null;
                try {
                    // If getMyRootBean throws, only the error is sent.
                    rootFile = CoreRegistry.getCurrent().getFileManager().getMyRootBean();
                    final boolean[] failed = new boolean[1];
                    final com.nordenix.intergration.bean.file.FileBean bean = rootFile;
                    CoreRegistry.getCurrent().getFileManager().getDirFiles(bean.getFid(), new FileCallbacks.FileBrowserCallback() {
                        @Override
                        public void onCancel() {
                            Logger2.log("GetDirFiles -> BaseNormalFileModel  RootFiles  Empty");
                            DirFileRequestBean requestBean = new DirFileRequestBean();
                            // Cancellation becomes an empty list, which the filter passes through
                            // untouched.
                            requestBean.fileBeanList = new ArrayList<>();
                            requestBean.parentFileBean = bean;
                            subscriber.onNext(requestBean);
                        }

                        @Override
                        public void onPageLoaded(List<com.nordenix.intergration.bean.file.FileBean> fileBeanList) {
                            Logger2.log("GetDirFiles -> BaseNormalFileModel  RootFiles  GetFileCount  " + (fileBeanList != null ? fileBeanList.size() : 0));
                            DirFileRequestBean requestBean = new DirFileRequestBean();
                            requestBean.fileBeanList = fileBeanList;
                            requestBean.parentFileBean = bean;
                            // Sorting happens before the filter, so the encrypted root is taken
                            // out of an already sorted list and the remaining order holds.
                            sorter.sortList(requestBean.fileBeanList, true);
                            subscriber.onNext(requestBean);
                        }

                        @Override
                        public void onInfosLoaded(AppModuleFileInfo[] fileInfos) {
                            Logger2.log("GetDirFiles -> BaseNormalFileModel  RootFiles  UpdateFileCount  " + (fileInfos != null ? fileInfos.length : 0));
                            DirFileRequestBean requestBean = new DirFileRequestBean();
                            requestBean.parentFileBean = bean;
                            // A null array becomes an empty list, so the filter's updateInfos
                            // branch simply runs over zero items.
                            requestBean.updateInfos = fileInfos != null ? new ArrayList<AppModuleFileInfo>(Arrays.asList(fileInfos)) : new ArrayList<AppModuleFileInfo>();
                            subscriber.onNext(requestBean);
                        }

                        @Override
                        public void onError(String errorInfo) {
                            failed[0] = true;
                            subscriber.onError(new Exception(errorInfo));
                        }
                    });
                    // Completion follows the call's return, unless an error was reported.
                    if (!failed[0]) {
                        subscriber.onCompleted();
                    }
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).map(new Func1<DirFileRequestBean, DirFileRequestBean>() {
            @Override
            public DirFileRequestBean call(DirFileRequestBean dirFileRequestBean) {
                return filter(dirFileRequestBean);
            }

            // Mutates and returns the same bean. A file page is checked first, and updateInfos are
            // examined only when fileBeanList is null. Within a page only the first encrypted-root
            // entry is taken: [x, e, f] leaves [x, f], with e stored as the selected file.
            public DirFileRequestBean filter(DirFileRequestBean dirFileRequestBean) {
                if (null != dirFileRequestBean.fileBeanList) {
                    for (int i = 0; i < dirFileRequestBean.fileBeanList.size(); i++) {
                        if (dirFileRequestBean.fileBeanList.get(i).isEncryptRoot()) {
                            // remove(i) both takes the item out of the list and gives it to
                            // setSelectedFile.
                            CoreRegistry.getCurrent().getFileManager().setSelectedFile(dirFileRequestBean.fileBeanList.remove(i));
                            break;
                        }
                    }
                } else if (null != dirFileRequestBean.updateInfos) {
                    // Every info flagged as encrypted is removed and stored, and each store
                    // replaces the previous one, so the last match wins. For [a, b, c] with b and
                    // c flagged: b is removed at i=1, i steps back to 0, then i=1 finds c, leaving
                    // [a] with c selected.
                    for (int i = 0; i < dirFileRequestBean.updateInfos.size(); i++) {
                        Cookies cookies = new Cookies(dirFileRequestBean.updateInfos.get(i).tags);
                        // Calling equals on the literal means a missing LF value compares false
                        // instead of throwing.
                        if ("encrypt".equals(cookies.getValue("LF"))) {
                            CoreRegistry.getCurrent().getFileManager().setSelectedFile(new com.nordenix.intergration.bean.file.FileBean(dirFileRequestBean.updateInfos.get(i)));
                            // Removing inside the ascending loop shifts the next item into index
                            // i, so i steps back to visit it.
                            dirFileRequestBean.updateInfos.remove(i);
                            i--;
                        }
                    }

                }
                return dirFileRequestBean;
            }
        });
    }

    /**
     * The root is matched by id, so any FileBean for the root folder gets the filtered listing
     * that hides the encrypted area.
     */
    @Override
    public Observable<DirFileRequestBean> getDirFiles(final com.nordenix.intergration.bean.file.FileBean fileBean, FileSorter sorter) {
        // If getMyRootBean throws, rootFile stays null and the request falls through to the plain
        // directory listing.
        com.nordenix.intergration.bean.file.FileBean rootFile = null;
        try {
            rootFile = CoreRegistry.getCurrent().getFileManager().getMyRootBean();
        } catch (YHSdkException e) {
            e.printStackTrace();
        }
        if (null != rootFile && rootFile.getFid().equals(fileBean.getFid())) {
            return getRootFiles(sorter);
        }
        return super.getDirFiles(fileBean, sorter);
    }

}
