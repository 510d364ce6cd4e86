/*
 * Lists the user's root directory and local disk directories as RxJava Observables of
 * DirFileRequestBean, building on the callback adapter in AbstractFileModel. The root listing
 * repeats that adapter's callback handling for the root bean's fid. Each emitted bean then passes
 * through a map that removes special entries and hands the encrypt root to the file manager
 * through setSelectedFile. Local listings are synchronous page requests: each result carries
 * hasNext and a next start value, which appendDirFiles takes back to fetch the following page.
 */
package com.nordenix.newversion.file.model;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.newversion.file.bean.FileListBean;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.FileCallbacks;
import com.nordenix.newversion.file.widget.FileSorter;
import com.nordenix.request.http.Cookies;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

class BaseNormalFileModel2 extends AbstractFileModel {

    //获取家庭盘根目录下文件列表
    @Override
    public Observable<DirFileRequestBean> getRootFiles(final FileSorter sorter) {
        // The root bean is read inside call, so each subscription uses whatever root the file
        // manager holds at that moment.
        return Observable.create(new Observable.OnSubscribe<DirFileRequestBean>() {
            @Override
            public void call(final Subscriber<? super DirFileRequestBean> subscriber) {
                try {
                    final FileBean bean = CoreRegistry.getCurrent().getFileManager().getMyRootBean();
                    // This is the same one-element flag as in getDirFiles; it lets onError
                    // suppress the trailing onCompleted.
                    final boolean[] failed = new boolean[1];
                    CoreRegistry.getCurrent().getFileManager().getDirFiles(bean.getFid(), new FileCallbacks.FileBrowserCallback() {
                        @Override
                        public void onCancel() {
                            // A cancel becomes an empty listing, which the map below passes
                            // through with nothing to filter.
                            Logger2.log("GetDirFiles -> BaseNormalFileModel  RootFiles  Empty");
                            DirFileRequestBean dirFileRequestBean = new DirFileRequestBean();
                            dirFileRequestBean.fileBeanList = new ArrayList<>();
                            dirFileRequestBean.parentFileBean = bean;
                            subscriber.onNext(dirFileRequestBean);
                        }

                        @Override
                        public void onPageLoaded(List<FileBean> fileBeanList) {
                            Logger2.log("GetDirFiles -> BaseNormalFileModel  RootFiles  GetFileCount  " + (fileBeanList != null ? fileBeanList.size() : 0));
                            DirFileRequestBean dirFileRequestBean = new DirFileRequestBean();
                            dirFileRequestBean.fileBeanList = fileBeanList;
                            dirFileRequestBean.parentFileBean = bean;
                            // Sorting happens before the map filters entries, and removal keeps
                            // the relative order of what remains.
                            sorter.sortList(fileBeanList, true);
                            subscriber.onNext(dirFileRequestBean);
                        }

                        @Override
                        public void onInfosLoaded(AppModuleFileInfo[] fileInfos) {
                            Logger2.log("GetDirFiles -> BaseNormalFileModel  RootFiles  UpdateFileCount  " + (fileInfos != null ? fileInfos.length : 0));
                            DirFileRequestBean dirFileRequestBean = new DirFileRequestBean();
                            dirFileRequestBean.parentFileBean = bean;
                            // The copy into a new ArrayList is required, not just convenient. The
                            // map below calls updateInfoList.remove(i), which the fixed-size
                            // Arrays.asList view would reject.
                            dirFileRequestBean.updateInfoList = fileInfos != null ? new ArrayList<>(Arrays.asList(fileInfos)) : new ArrayList<AppModuleFileInfo>();
                            subscriber.onNext(dirFileRequestBean);
                        }

                        @Override
                        public void onError(String msg) {
                            failed[0] = true;
                            subscriber.onError(new Exception(msg));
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
            // Runs once per emitted bean. fileBeanList is tested first, so beans from onPageLoaded
            // or onCancel are filtered as FileBeans, and beans from onInfosLoaded are filtered by
            // their tags.
            @Override
            public DirFileRequestBean call(DirFileRequestBean dirFileRequestBean) {
                if (dirFileRequestBean.fileBeanList != null) {
                    // Entries are removed through the iterator so the list can change during the
                    // walk. Encrypt, recycle bin and isMemVideoDir entries leave the listing, and
                    // the encrypt root is also handed to setSelectedFile.
                    Iterator<FileBean> iterator = dirFileRequestBean.fileBeanList.listIterator();
                    while (iterator.hasNext()) {
                        FileBean fileBean = iterator.next();
                        if (fileBean.isEncryptRoot()) {
                            iterator.remove();
                            CoreRegistry.getCurrent().getFileManager().setSelectedFile(fileBean);
                        }
                        if (fileBean.isRecyclebinRoot()) {
                            iterator.remove();
                        }
                        if (fileBean.isMemVideoDir()) {
                            iterator.remove();
                        }
                    }

                } else if (dirFileRequestBean.updateInfoList != null) {
                    for (int i = 0; i < dirFileRequestBean.updateInfoList.size(); i++) {
                        // Each info's tags string is parsed with Cookies, and its LF value picks
                        // the case. "encrypt" is recorded through setSelectedFile as a new
                        // FileBean and then dropped. "recyclebin" and "memVideo" are dropped. Any
                        // other value stays.
                        Cookies cookies = new Cookies(dirFileRequestBean.updateInfoList.get(i).tags);
                        if ("encrypt".equals(cookies.getValue("LF"))) {
                            CoreRegistry.getCurrent().getFileManager().setSelectedFile(new FileBean(dirFileRequestBean.updateInfoList.get(i)));
                            dirFileRequestBean.updateInfoList.remove(i);
                            // Stepping i back after a removal keeps the next element from being
                            // skipped. Take [A, X, B] with X removed at i=1: i becomes 0, the loop
                            // raises it to 1, and B, now at index 1, is checked.
                            i--;
                        } else if ("recyclebin".equals(cookies.getValue("LF")) || "memVideo".equals(cookies.getValue("LF"))) {
                            dirFileRequestBean.updateInfoList.remove(i);
                            i--;
                        }
                    }
                }
                // The same bean object is returned, with its list changed in place.
                return dirFileRequestBean;
            }
        });
    }


    /**
     * Fetches one page synchronously inside call, then emits exactly one bean and completes. It
     * passes an empty start where appendLocalDirFiles passes the caller's, and the order key is
     * the sorter's ordinal plus one, so ordinal 0 sends 1.
     */
    Observable<DirFileRequestBean> getLocalDirFiles(final FileBean parent, final FileSorter sorter) {
        return Observable.create(new Observable.OnSubscribe<DirFileRequestBean>() {
            @Override
            public void call(final Subscriber<? super DirFileRequestBean> subscriber) {
                try {
                    FileListBean pageBean = CoreRegistry.getCurrent().getFileManager().listDiskDirFilesPage(parent.getFid(), "", sorter.ordinal() + 1);
                    DirFileRequestBean dirFileRequestBean = new DirFileRequestBean();
                    dirFileRequestBean.fileBeanList = pageBean.getFileBeanList();
                    // hasNext and the next start value are copied so a caller can ask for the
                    // following page through appendDirFiles.
                    dirFileRequestBean.hasNext = pageBean.hasNext();
                    dirFileRequestBean.start = pageBean.getNextStart();
                    dirFileRequestBean.parentFileBean = parent;
                    if (dirFileRequestBean.fileBeanList != null) {
                        Logger2.log("GetDirFiles -> FileLibraryModel  LocalDiskCount " + dirFileRequestBean.fileBeanList.size());
                    }
                    // Unlike the append path, this first page is also sorted locally after being
                    // requested with the order key.
                    sorter.sortList(dirFileRequestBean.fileBeanList, true);
                    subscriber.onNext(dirFileRequestBean);
                    subscriber.onCompleted();
                } catch (YHSdkException e) {
                    // On failure no bean is emitted; the YHSdkException goes to onError as it is.
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    //获取下一页
    @Override
    public Observable<DirFileRequestBean> appendDirFiles(FileBean bean, String start, FileSorter sorter) {
        // Paging in this model always goes through the local disk listing. start should be the
        // start value of the bean previously emitted for the same directory.
        return appendLocalDirFiles(bean, start, sorter);
    }


    /**
     * Makes the same request as getLocalDirFiles, but with the caller's start, and emits the page
     * without calling sortList. No local sort is applied here.
     */
    private Observable<DirFileRequestBean> appendLocalDirFiles(final FileBean fileBean, final String start, final FileSorter sorter) {
        return Observable.create(new Observable.OnSubscribe<DirFileRequestBean>() {
            @Override
            public void call(final Subscriber<? super DirFileRequestBean> subscriber) {
                try {
                    FileListBean pageBean = CoreRegistry.getCurrent().getFileManager().listDiskDirFilesPage(fileBean.getFid(), start, sorter.ordinal() + 1);
                    DirFileRequestBean dirFileRequestBean = new DirFileRequestBean();
                    dirFileRequestBean.fileBeanList = pageBean.getFileBeanList();
                    dirFileRequestBean.hasNext = pageBean.hasNext();
                    dirFileRequestBean.start = pageBean.getNextStart();
                    dirFileRequestBean.parentFileBean = fileBean;
                    if (dirFileRequestBean.fileBeanList != null) {
                        Logger2.log("GetDirFiles -> FileLibraryModel  LocalDiskCount " + dirFileRequestBean.fileBeanList.size());
                    }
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
