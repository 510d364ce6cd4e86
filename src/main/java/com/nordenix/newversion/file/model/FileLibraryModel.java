/*
 * Main file library listing built on the inherited cloud model; it adds a header row of disks for
 * administrators and hides some special root entries. Root listings and root sync results pass
 * through a filter that reads the LF value from each entry's tags. An encrypt entry is handed to
 * the file manager as the selected file and removed, recyclebin and memVideo entries are removed,
 * and all others stay. getDirFiles sends the user's own root back through the filtered root path
 * and sends local or other directories along the shared routes. dumpAllFile and syncFiles wrap
 * blocking file manager refreshes as Observables that emit true on success.
 */
package com.nordenix.newversion.file.model;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

import com.nordenix.AppConfig;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.library.appmodule.IAppModuleSyncCallback;
import com.nordenix.library.sdk.YHSdkException;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.file.presenter.AbstractFilePresenter.BaseFileModel.DirFileRequestBean;
import com.nordenix.newversion.file.widget.FileSorter;
import com.nordenix.request.http.Cookies;

import java.util.ArrayList;
import java.util.List;

public class FileLibraryModel extends BaseNormalFileModel2 {

    /**
     * Emits the disk header list once on subscription. An unqualified user or a failed disk query
     * yields an empty list rather than an error.
     */
    public Observable<List<FileBean>> getRootHeader() {
        return Observable.create(new Observable.OnSubscribe<List<FileBean>>() {

            @Override
            public void call(Subscriber<? super List<FileBean>> subscriber) {
                subscriber.onNext(getRootHeaderList());
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<DirFileRequestBean> getRootFiles(final FileSorter sorter) {
        return super.getRootFiles(sorter).map(new Func1<DirFileRequestBean, DirFileRequestBean>() {
            @Override
            public DirFileRequestBean call(DirFileRequestBean o) {
                return filterDirRequest(o);
            }

            public DirFileRequestBean filterDirRequest(DirFileRequestBean dirFileRequestBean) {
                // A result carrying a full file list gets the disk header attached. Only a result
                // without one, but with update records, is filtered.
                if (dirFileRequestBean.fileBeanList != null) {
                    dirFileRequestBean.headFileList = getRootHeaderList();
                } else if (dirFileRequestBean.updateInfoList != null) {
                    // Removing at i and then decrementing i makes the next pass revisit the same
                    // index, which now holds the following element. For records [a, encrypt, b],
                    // the loop removes the middle one at i=1, steps back to 0, and then checks b
                    // at index 1.
                    for (int i = 0; i < dirFileRequestBean.updateInfoList.size(); i++) {
                        Cookies cookies = new Cookies(dirFileRequestBean.updateInfoList.get(i).tags);
                        // The encrypt entry is recorded as the selected file before it is removed,
                        // so it leaves the list but stays reachable through the file manager.
                        if ("encrypt".equals(cookies.getValue("LF"))) {
                            CoreRegistry.getCurrent().getFileManager().setSelectedFile(new FileBean(dirFileRequestBean.updateInfoList.get(i)));
                            dirFileRequestBean.updateInfoList.remove(i);
                            i--;
                        } else if ("recyclebin".equals(cookies.getValue("LF")) ||
                                "memVideo".equals(cookies.getValue("LF"))) {
                            dirFileRequestBean.updateInfoList.remove(i);
                            i--;
                        }
                    }
                }
                return dirFileRequestBean;
            }
        });
    }

    private List<FileBean> getRootHeaderList() {
        List<FileBean> fileList = new ArrayList<>();
        Logger2.log("Global.CURR_STORAGE_CHECK:" + AppConfig.currentStorage);
        // Disks are listed only when a cluster is set, its sku type is 1, and the user is an admin
        // or super admin; anyone else gets an empty header.
        if (AppConfig.currentCluster != null && AppConfig.currentCluster.getSku_type() == 1 && (AppConfig.currentCluster.isSuperAdmin() || AppConfig.currentCluster.isAdmin())) {
            try {
                List<FileBean> diskList = CoreRegistry.getCurrent().getFileManager().listDiskFiles();
                for (FileBean disk : diskList) {
                    // Super disks are left out of the header.
                    if (!disk.isSuperDisk()) {
                        fileList.add(disk);
                    }
                }
            } catch (YHSdkException e) {
                e.printStackTrace();
            }
        }
        return fileList;
    }

    @Override
    public Observable<DirFileRequestBean> getDirFiles(FileBean dir, FileSorter sorter) {
        FileBean rootDisk = null;
        try {
            rootDisk = CoreRegistry.getCurrent().getFileManager().getMyRootBean();
        } catch (YHSdkException e) {
            e.printStackTrace();
        }
        // The user's own root is routed to the overridden getRootFiles so it gets the header and
        // the filtering. If the root lookup failed, rootDisk is null and this branch is skipped.
        if (rootDisk != null && rootDisk.getFid().equals(dir.getFid())) {
            return getRootFiles(sorter);
        } else if (dir.isLocalDiskDrive() || dir.isLocalDiskFile()) {
            return getLocalDirFiles(dir, sorter);
        } else {
            return super.getDirFiles(dir, sorter);
        }
    }

    @Override
    public Observable<List<AppModuleFileInfo>> syncDirFiles(final String fid) {
        return super.syncDirFiles(fid).map(new Func1<List<AppModuleFileInfo>, List<AppModuleFileInfo>>() {
            @Override
            public List<AppModuleFileInfo> call(List<AppModuleFileInfo> o) {
                return filterSyncList(o);
            }

            public List<AppModuleFileInfo> filterSyncList(List<AppModuleFileInfo> fileInfos) {
                try {
                    // Filtering applies only when syncing the user's own root, using the same
                    // remove-and-step-back loop as the root listing. If looking up that root
                    // throws, the error is logged and the list is returned unfiltered.
                    if (fid.equals(CoreRegistry.getCurrent().getFileManager().getMyRootBean().getFid())) {
                        for (int i = 0; i < fileInfos.size(); i++) {
                            Cookies cookies = new Cookies(fileInfos.get(i).tags);
                            if ("encrypt".equals(cookies.getValue("LF"))) {
                                CoreRegistry.getCurrent().getFileManager().setSelectedFile(new FileBean(fileInfos.get(i)));
                                fileInfos.remove(i);
                                i--;
                            } else if ("recyclebin".equals(cookies.getValue("LF")) ||
                                    "memVideo".equals(cookies.getValue("LF"))) {
                                fileInfos.remove(i);
                                i--;
                            }
                        }
                    }
                } catch (YHSdkException e) {
                    e.printStackTrace();
                }
                return fileInfos;
            }
        });
    }

    public Observable<Boolean> dumpAllFile() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {

            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    // No sync callback is given, so success is reported only through the emitted
                    // true value.
                    CoreRegistry.getCurrent().getFileManager().dumpAllFiles((IAppModuleSyncCallback) null);
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (YHSdkException e) {
                    subscriber.onError(e);
                    e.printStackTrace();
                }
            }
        });
    }

    public Observable<Boolean> syncFiles() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    // Errors reach onError before they are logged, unlike the listing filters,
                    // which only log.
                    CoreRegistry.getCurrent().getFileManager().syncFiles(false);
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (YHSdkException e) {
                    subscriber.onError(e);
                    e.printStackTrace();
                }
            }
        });
    }
}
