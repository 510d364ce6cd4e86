/*
 * Lists the contents of one directory fixed at construction, choosing for each request between the
 * inherited cloud listing and a local-disk listing. getRootFiles treats the stored directory as
 * the root: if it is the user's own root it uses the inherited root listing, and otherwise it
 * routes the same way getDirFiles does. getDiskFileList wraps the file manager's disk list in an
 * Observable whose work runs only on subscription.
 */
package com.nordenix.newversion.file.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.file.presenter.AbstractFilePresenter.BaseFileModel.DirFileRequestBean;
import com.nordenix.newversion.file.presenter.FileDirPresenter.IFileDirModel;
import com.nordenix.newversion.file.presenter.FileDirPresenter.IFileDirView.DirectoryType;
import com.nordenix.newversion.file.widget.FileSorter;

import java.util.List;

public class FileDirModel extends BaseNormalFileModel2 implements IFileDirModel {

    /**
     * Directory this model opens as its root; it must be non-null, because getRootFiles reads its
     * fid and local flags.
     */
    private FileBean rootDir;
    private DirectoryType directoryType;

    public FileDirModel(DirectoryType directoryType, FileBean rootFile) {
        this.directoryType = directoryType;
        this.rootDir = rootFile;
    }

    @Override
    public Observable<DirFileRequestBean> getRootFiles(final FileSorter sorter) {
        // If reading the user's root fails, the error is only logged and rootDisk stays null, so
        // the check falls through to the local or generic directory branches.
        FileBean rootDisk = null;
        try {
            rootDisk = CoreRegistry.getCurrent().getFileManager().getMyRootBean();
        } catch (YHSdkException e) {
            e.printStackTrace();
        }
        if (rootDisk != null && rootDisk.getFid().equals(rootDir.getFid())) {
            return super.getRootFiles(sorter);
        } else if (rootDir.isLocalDiskDrive() || rootDir.isLocalDiskFile()) {
            return getLocalDirFiles(rootDir, sorter);
        } else {
            return super.getDirFiles(rootDir, sorter);
        }
    }

    @Override
    public Observable<List<FileBean>> getDiskFileList() {
        return Observable.create(new Observable.OnSubscribe<List<FileBean>>() {
            @Override
            public void call(Subscriber<? super List<FileBean>> subscriber) {
                // A disk listing failure is logged and then passed to onError, so the subscriber
                // gets no list.
                try {
                    subscriber.onNext(CoreRegistry.getCurrent().getFileManager().listDiskFiles());
                    subscriber.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }


    @Override
    public Observable<DirFileRequestBean> getDirFiles(FileBean dir, FileSorter sorter) {
        // Local drives and local files are listed from the device through getLocalDirFiles, and
        // anything else goes to the inherited remote listing.
        if (dir.isLocalDiskDrive() || dir.isLocalDiskFile()) {
            return getLocalDirFiles(dir, sorter);
        } else {
            return super.getDirFiles(dir, sorter);
        }
    }
}
