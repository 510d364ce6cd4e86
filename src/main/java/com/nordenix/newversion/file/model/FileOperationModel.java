/*
 * Lists destination folders for a location-picking screen and runs copy, move and share into the
 * chosen folder. getRootFiles picks a root listing by the OperationRootType given at construction:
 * the filtered personal root, the disks, the share root's directories, the upload root with disks
 * as head entries, or the folder held as the file manager's selected file. getDirFiles sends each
 * descent either to the base class or to the local-disk listing, and each of those results passes
 * through filtrateRequestList, which hides the fids in the FilterStruct. The upload root can store
 * a folder with setSelectedFile, and that stored folder is what the ENCRYPT root later lists.
 * Copy, move and share each wrap one blocking file-manager call in an Observable that emits a
 * single result and completes, or emits the YHSdkException.
 */
package com.nordenix.newversion.file.model;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

import com.nordenix.AppConfig;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.library.appmodule.IAppModuleProgressCallback;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.file.presenter.AbstractFilePresenter;
import com.nordenix.newversion.file.presenter.FileOperationPresenter;
import com.nordenix.newversion.file.widget.FileSorter;
import com.nordenix.request.http.Cookies;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 选择地点界面
 */
public class FileOperationModel extends BaseNormalFileModel2 implements FileOperationPresenter.IFileOperationModel {

    /**
     * Holds a parent fid and the fids of child directories that filtrateRequestList hides from
     * listings. Only the child list is read here, and it is iterated without a null check, so it
     * must be set before a filtered listing is emitted whenever the struct is passed in.
     */
    public static class FilterStruct {
        private String parentFid;
        private List<String> childDirList;

        public FilterStruct(String parentFid) {
            this.parentFid = parentFid;
        }

        public String getParentFid() {
            return parentFid;
        }

        public void setChildDirList(List<String> childDirList) {
            this.childDirList = childDirList;
        }

        List<String> getChildDirList() {
            return childDirList;
        }
    }

    /**
     * Fixed at construction; it decides which root listing getRootFiles builds.
     */
    private FileOperationPresenter.OperationRootType operationFromType;
    /**
     * May be null, in which case filtrateRequestList hides nothing.
     */
    private FilterStruct filterStruct;

    public FileOperationModel(FileOperationPresenter.OperationRootType fromType, FilterStruct filterStruct) {
        this.operationFromType = fromType;
        this.filterStruct = filterStruct;
    }

    @Override
    public Observable<DirFileRequestBean> getRootFiles(FileSorter sorter) {
        Observable<DirFileRequestBean> requestBean = null;

        // A type that matches none of these cases leaves requestBean null, and null is returned.
        switch (operationFromType) {
            case NORMAL:
                requestBean = super.getRootFiles(sorter);
                // At the root only NORMAL is filtered here; the DISK, SHARE and UPLOAD roots are
                // returned unfiltered, while ENCRYPT is filtered inside getDirFiles.
                requestBean = filtrateRequestList(requestBean);
                break;
            case DISK:
                requestBean = getDiskRootFiles();
                break;
            case SHARE:
                requestBean = getShareRootFiles(sorter);
                break;
            case UPLOAD:
                requestBean = getUploadRootFiles(sorter);
                break;
            case ENCRYPT:
                requestBean = getEncryptRootFiles(sorter);
                break;
        }

        return requestBean;
    }

    private Observable<DirFileRequestBean> getShareRootFiles(final FileSorter sorter) {
        // If getShareRootBean throws, the blank bean is kept and the listing is still requested
        // with it.
        FileBean bean = new FileBean();
        try {
            bean = CoreRegistry.getCurrent().getFileManager().getShareRootBean();
        } catch (YHSdkException e) {
            Logger2.e(e.toString());
        }

        return checkShareRootFileList(bean, sorter);

    }

    /**
     * Keeps only directories, so a share root holding two folders and one file yields the two
     * folders; a new list replaces the old one instead of removing entries in place.
     */
    private Observable<DirFileRequestBean> checkShareRootFileList(FileBean bean, FileSorter sorter) {
        return super.getDirFiles(bean, sorter).map(new Func1<DirFileRequestBean, DirFileRequestBean>() {
            @Override
            public DirFileRequestBean call(DirFileRequestBean dirFileRequestBean) {

                if (dirFileRequestBean != null && dirFileRequestBean.fileBeanList != null) {
                    List<FileBean> beanList = new ArrayList<>();
                    for (FileBean file : dirFileRequestBean.fileBeanList) {
                        if (file.isDir()) {
                            beanList.add(file);
                        }
                    }
                    dirFileRequestBean.fileBeanList = beanList;
                }

                return dirFileRequestBean;
            }
        });
    }

    /**
     * 原磁盘获取根目录列表
     *
     * @return Observable<DirFileRequestBean>
     */
    private Observable<DirFileRequestBean> getDiskRootFiles() {
        return Observable.create(new Observable.OnSubscribe<DirFileRequestBean>() {
            @Override
            public void call(Subscriber<? super DirFileRequestBean> subscriber) {
                DirFileRequestBean requestBean = new DirFileRequestBean();
                try {
                    List<FileBean> mList = new ArrayList<>();
                    List<FileBean> diskList = CoreRegistry.getCurrent().getFileManager().listDiskFiles();
                    // Super disks are removed through the iterator, because removing from the list
                    // inside a for-each loop would throw ConcurrentModificationException.
                    Iterator<FileBean> ites = diskList.listIterator();
                    while (ites.hasNext()) {
                        if (ites.next().isSuperDisk()) {
                            ites.remove();
                        }
                    }

                    //管理员
                    if (AppConfig.currentCluster.isSuperAdmin() || AppConfig.currentCluster.isAdmin()) {
                        mList.addAll(diskList);
                    }

                    requestBean.parentFileBean = CoreRegistry.getCurrent().getFileManager().getFileByFid("");
                    requestBean.fileBeanList = mList;
                } catch (YHSdkException e) {
                    // Returning here keeps onNext and onCompleted from following the error.
                    subscriber.onError(e);
                    return;
                }

                subscriber.onNext(requestBean);
                subscriber.onCompleted();
            }
        });
    }

    private Observable<DirFileRequestBean> getUploadRootFiles(FileSorter sorter) {
        return super.getRootFiles(sorter).map(new Func1<DirFileRequestBean, DirFileRequestBean>() {
            @Override
            public DirFileRequestBean call(DirFileRequestBean fileRequestBean) {
                // With a file list, disk entries become head entries for admins; otherwise
                // updateInfoList entries are screened by their LF tag.
                if (fileRequestBean.fileBeanList != null) {
                    List<FileBean> listDisk = new ArrayList<>();
                    try {
                        listDisk = CoreRegistry.getCurrent().getFileManager().listDiskFiles();

                        Iterator<FileBean> ites = listDisk.listIterator();
                        while (ites.hasNext()) {
                            if (ites.next().isSuperDisk()) {
                                ites.remove();
                            }
                        }
                    } catch (YHSdkException e) {
                        // If listing disks fails, listDisk stays the empty list, so admins get an
                        // empty head list rather than an error.
                        e.printStackTrace();
                    }
                    //管理员
                    if (AppConfig.currentCluster.isSuperAdmin() || AppConfig.currentCluster.isAdmin()) {
                        fileRequestBean.headFileList = listDisk;
                    }
                } else if (fileRequestBean.updateInfoList != null) {
                    // After a removal, i-- makes the loop visit the same index again: removing
                    // index 2 of 5 shifts the old index 3 down to 2, and i-- followed by i++
                    // checks it.
                    for (int i = 0; i < fileRequestBean.updateInfoList.size(); i++) {
                        Cookies c = new Cookies(fileRequestBean.updateInfoList.get(i).tags);
                        // An entry tagged LF=encrypt is stored as the selected file, which
                        // getEncryptRootFiles and searchEncryptGlobal read later, and then it is
                        // dropped from the list.
                        if ("encrypt".equals(c.getValue("LF"))) {
                            CoreRegistry.getCurrent().getFileManager().setSelectedFile(new FileBean(fileRequestBean.updateInfoList.get(i)));
                            fileRequestBean.updateInfoList.remove(i);
                            i--;
                        } else if ("recyclebin".equals(c.getValue("LF"))) {
                            fileRequestBean.updateInfoList.remove(i);
                            i--;
                        } else if ("memVideo".equals(c.getValue("LF"))) {
                            fileRequestBean.updateInfoList.remove(i);
                            i--;
                        }
                    }
                }

                return fileRequestBean;
            }
        });
    }

    private Observable<DirFileRequestBean> getEncryptRootFiles(FileSorter sorter) {
        // The selected file is read when this Observable is built, so it is whatever
        // setSelectedFile last stored.
        return getDirFiles(CoreRegistry.getCurrent().getFileManager().getSelectedFile(), sorter);
    }

    /**
     * 如果是进入父文件进入子文件列表【存储空间】 |【home】
     */
    @Override
    public Observable<DirFileRequestBean> getDirFiles(FileBean fileBean, FileSorter fileSorter) {
        //判断是否是磁盘【目录下是不是磁盘】
        FileBean diskFile = null;
        // If creating the local disk root throws, diskFile stays null and the root check below is
        // skipped; fileBean must be non-null in every case.
        try {
            diskFile = CoreRegistry.getCurrent().getFileManager().createLocalDiskRoot("");
        } catch (YHSdkException e) {
            e.printStackTrace();
        }
        // Opening the local disk root shows the personal root listing instead of a directory
        // listing.
        if (diskFile != null && diskFile.getFid().equals(fileBean.getFid())) {
            Observable<DirFileRequestBean> requestBean = super.getRootFiles(fileSorter);
            return filtrateRequestList(requestBean);
        }

        // Non-local files are listed by the base class and local drives or files by
        // getLocalDirFiles; both results are filtered.
        if (!fileBean.isLocalDiskDrive() && !fileBean.isLocalDiskFile()) {
            Observable<DirFileRequestBean> requestBean = super.getDirFiles(fileBean, fileSorter);
            return filtrateRequestList(requestBean);
        } else {
            Observable<DirFileRequestBean> requestBean = getLocalDirFiles(fileBean, fileSorter);
            return filtrateRequestList(requestBean);
        }
    }

    /**
     * 过滤下一级菜单
     */
    private Observable<DirFileRequestBean> filtrateRequestList(Observable<DirFileRequestBean> requestBean) {
        return requestBean.map(new Func1<DirFileRequestBean, DirFileRequestBean>() {
            @Override
            public DirFileRequestBean call(DirFileRequestBean dirFileRequestBean) {
                if (dirFileRequestBean.fileBeanList != null) {
                    if (filterStruct != null) {
                        List<FileBean> beanList = dirFileRequestBean.fileBeanList;

                        // Indexes are collected before any removal; the break means each fid marks
                        // only its first match.
                        LinkedList<Integer> removeList = new LinkedList<>();
                        for (String fid : filterStruct.getChildDirList()) {
                            for (int i = 0; i < beanList.size(); i++) {
                                if (beanList.get(i).getFid().equals(fid)) {
                                    removeList.add(i);
                                    break;
                                }
                            }
                        }
                        // Sorted ascending and removed from the end, so each removal leaves lower
                        // indexes valid: [4, 1] becomes [1, 4], and 4 is removed before 1, whereas
                        // removing 1 first would shift the entry at 4 to 3.
                        Collections.sort(removeList);

                        //移除
                        while (!removeList.isEmpty()) {
                            // intValue selects List.remove(int) by index; passing the Integer
                            // would call remove(Object) and remove nothing. The emitted bean's own
                            // list is changed in place.
                            beanList.remove(removeList.removeLast().intValue());
                        }
                    }
                }
                return dirFileRequestBean;
            }
        });
    }

    /**
     * 拷贝文件
     */
    @Override
    public Observable<Long> copy(final List<FileBean> files, final FileBean fileBean, final IAppModuleProgressCallback path) {
        Observable<Long> fileBeanList = null;
        // create is static, so calling it through this null variable is the same as calling
        // Observable.create.
        return fileBeanList.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {

                try {
                    // copyFiles blocks on the subscribing thread; the long it returns is emitted
                    // as the only item.
                    long size = CoreRegistry.getCurrent().getFileManager().copyFiles(files, fileBean.getFid(), path);
                    subscriber.onNext(size);
                    subscriber.onCompleted();
                } catch (YHSdkException e) {
                    // On failure only onError is sent, with no item.
                    subscriber.onError(e);
                    e.printStackTrace();
                }


            }
        });
    }

    /**
     * 移动文件
     */
    @Override
    public Observable<Boolean> move(final List<FileBean> files, final FileBean fileBean, final IAppModuleProgressCallback path) {
        Observable<Boolean> fileBeanList = null;
        return fileBeanList.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    // The target being the encrypt root or inside it decides how the module moves
                    // the files into it.
                    CoreRegistry.getCurrent().getFileManager().moveFiles(files, fileBean.getFid(), fileBean.isEncryptRoot() || fileBean.isEncryptChild(), path);
                    // true is emitted only after moveFiles returns without throwing.
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (YHSdkException e) {
                    subscriber.onError(e);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 分享文件
     */
    @Override
    public Observable<Boolean> share(final List<FileBean> fileBeans, final FileBean shareFileBean, final IAppModuleProgressCallback progressCallback) {
        Observable<Boolean> fileBeanList = null;
        return fileBeanList.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    // Shares into shareFileBean's fid; true follows only a call that returns
                    // without throwing.
                    CoreRegistry.getCurrent().getFileManager().shareFiles(fileBeans, shareFileBean.getFid(), progressCallback);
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
