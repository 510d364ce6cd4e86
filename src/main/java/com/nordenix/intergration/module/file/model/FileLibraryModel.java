/*
 * Extends the normal file model for a library view that mixes the user's folders with local disks.
 * Root listings gain header entries for the encrypt root and the recycle bin, while the encrypt
 * root is pulled out of the page body and recorded as the file manager's selected file. Folder
 * requests are routed by their target. The home folder reuses the root listing, the local disk
 * root and local drives or folders are read through the file manager's disk calls, and every other
 * folder goes to the parent class. Sync results for the home folder and a full dump are also
 * exposed as streams.
 */
package com.nordenix.intergration.module.file.model;

import rx.Observable;
import rx.functions.Func1;
import rx.Subscriber;

import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.FileSorter;
import com.nordenix.intergration.module.file.presenter.AbstractFilePresenter.BaseFileModel.DirFileRequestBean;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.library.appmodule.IAppModuleSyncCallback;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.request.http.Cookies;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class FileLibraryModel extends BaseNormalFileModel {


    @Override
    public Observable<DirFileRequestBean> getRootFiles(final FileSorter sorter) {
        return super.getRootFiles(sorter).map(new Func1<DirFileRequestBean, DirFileRequestBean>() {
            @Override
            public DirFileRequestBean call(DirFileRequestBean input) {
                if (input.fileBeanList != null) {
                    // Headers are built only for page beans, and info batches get none. The header
                    // list is new on each emission and holds the two beans added below, encrypt
                    // root first, then the recycle bin.
                    input.headerFileBeanList = new ArrayList<FileBean>();

                    // Both header beans are looked up by the listed parent's fid, so this step
                    // relies on the base listing setting parentFileBean.
                    FileBean encryptFileBean = CoreRegistry.getCurrent().getFileManager().getEncryptRootBean(input.parentFileBean.getFid());
                    input.headerFileBeanList.add(encryptFileBean);
                    FileBean recycleBinFileBean = CoreRegistry.getCurrent().getFileManager().getRecycleBinBean(input.parentFileBean.getFid());
                    input.headerFileBeanList.add(recycleBinFileBean);

                    for (int i = 0; i < input.fileBeanList.size(); i++) {
                        if (input.fileBeanList.get(i).isEncryptRoot()) {
                            // Only the first encrypt root in the page is removed and passed to the
                            // file manager as the selected file, so it appears once, as a header.
                            CoreRegistry.getCurrent().getFileManager().setSelectedFile(input.fileBeanList.remove(i));
                            break;
                        }
                    }
                    Logger2.log("GetDirFiles -> FileLibraryModel  HeadFileCount  " + input.headerFileBeanList.size());
                } else if (input.updateInfos != null) {
                    for (int i = 0; i < input.updateInfos.size(); i++) {
                        Cookies cookies = new Cookies(input.updateInfos.get(i).tags);
                        if ("encrypt".equals(cookies.getValue("LF"))) {
                            CoreRegistry.getCurrent().getFileManager().setSelectedFile(new FileBean(input.updateInfos.get(i)));
                            // The index is stepped back after removing at i so the next item is checked.
                            // Unlike the custom model, the recycle bin is not removed here.
                            input.updateInfos.remove(i);
                            i--;
                        }
                    }
                }
                return input;
            }
        });
    }

    @Override
    public Observable<DirFileRequestBean> getDirFiles(final FileBean parentFileBean, final FileSorter sorter) {
        // If the home bean cannot be read, the error is only printed. homeBean stays null, and the
        // request falls through to the local disk checks and then to the parent class.
        FileBean homeBean = null;
        try {
            homeBean = CoreRegistry.getCurrent().getFileManager().getMyRootBean();
        } catch (YHSdkException e) {
            e.printStackTrace();
        }
        // Matching by fid means the home folder gets the root listing, headers included, rather
        // than the parent class's plain folder listing.
        if (homeBean != null && homeBean.getFid().equals(parentFileBean.getFid())) {
            // 请求根目录，改用get根目录
            return getRootFiles(sorter);
        } else if (parentFileBean.isLocalDiskRoot()) {
            return Observable.create(new Observable.OnSubscribe<DirFileRequestBean>() {
                @Override
                public void call(Subscriber<? super DirFileRequestBean> emitter) {
                    try {
                        DirFileRequestBean dirFileRequestBean = new DirFileRequestBean();
                        // The disk root lists the disks themselves. The count is logged only when
                        // the list is non-null.
                        dirFileRequestBean.fileBeanList = CoreRegistry.getCurrent().getFileManager().listDiskFiles();
                        if (dirFileRequestBean.fileBeanList != null) {
                            Logger2.log("GetDirFiles -> FileLibraryModel  LocalRootCount  " + dirFileRequestBean.fileBeanList.size());
                        }
                        // No parent bean is set on local disk listings, and they do not pass
                        // through the root listing's header step.
                        sorter.sortList(dirFileRequestBean.fileBeanList, true);
                        emitter.onNext(dirFileRequestBean);
                        emitter.onCompleted();
                    } catch (YHSdkException e) {
                        e.printStackTrace();
                        emitter.onError(e);
                    }
                }
            });
        } else if (parentFileBean.isLocalDiskDrive() || parentFileBean.isLocalDiskFile()) {
            return Observable.create(new Observable.OnSubscribe<DirFileRequestBean>() {
                @Override
                public void call(Subscriber<? super DirFileRequestBean> emitter) {
                    try {
                        DirFileRequestBean dirFileRequestBean = new DirFileRequestBean();
                        // Drives and local folders are read as a single page, with an empty second
                        // argument and the sorter's ordinal, and then sorted again here with
                        // sortList.
                        dirFileRequestBean.fileBeanList = CoreRegistry.getCurrent().getFileManager().listDiskDirFilesPage(parentFileBean.getFid(), "", sorter.ordinal()).getFileBeanList();
                        if (dirFileRequestBean.fileBeanList != null) {
                            Logger2.log("GetDirFiles -> FileLibraryModel  LocalDiskCount " + dirFileRequestBean.fileBeanList.size());
                        }
                        sorter.sortList(dirFileRequestBean.fileBeanList, true);
                        emitter.onNext(dirFileRequestBean);
                        emitter.onCompleted();
                    } catch (YHSdkException e) {
                        e.printStackTrace();
                        emitter.onError(e);
                    }
                }
            });
        } else {
            return super.getDirFiles(parentFileBean, sorter);
        }
    }

    @Override
    public Observable<List<AppModuleFileInfo>> syncDirFiles(final String fid) {
        // Sync results are filtered only when fid is the home folder. For that folder, encrypt
        // entries are stored as the selected file and removed, and the index steps back after each
        // removal.
        return super.syncDirFiles(fid).map(new Func1<List<AppModuleFileInfo>, List<AppModuleFileInfo>>() {
            @Override
            public List<AppModuleFileInfo> call(List<AppModuleFileInfo> appModuleFileInfos) {
                try {
                    if (fid.equals(CoreRegistry.getCurrent().getFileManager().getMyRootBean().getFid())) {
                        for (int i = 0; i < appModuleFileInfos.size(); i++) {
                            if ("encrypt".equals(new Cookies(appModuleFileInfos.get(i).tags).getValue("LF"))) {
                                CoreRegistry.getCurrent().getFileManager().setSelectedFile(new FileBean(appModuleFileInfos.get(i)));
                                appModuleFileInfos.remove(i);
                                i--;
                            }
                        }
                    }
                } catch (YHSdkException e) {
                    e.printStackTrace();
                }
                return appModuleFileInfos;
            }
        });
    }

    public Observable<Boolean> dumpAllFile() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> emitter) {
                try {
                    // The cast picks the dumpAllFiles overload that takes this callback type,
                    // passing null. true is emitted once the call returns without an SDK
                    // exception.
                    CoreRegistry.getCurrent().getFileManager().dumpAllFiles((IAppModuleSyncCallback) null);
                    emitter.onNext(true);
                    emitter.onCompleted();
                } catch (YHSdkException e) {
                    emitter.onError(e);
                    e.printStackTrace();
                }
            }
        });
    }
}
