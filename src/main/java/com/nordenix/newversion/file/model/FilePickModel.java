/*
 * Supplies the data for a local file picker: a placeholder root bean, the device storage roots,
 * files matching a category's extensions, and a directory's children. Each Observable does its
 * work synchronously in call when subscribed, then emits one item and completes, and none of them
 * sends onError. Sorting for category and directory lists is left to LocalFileListBean.init.
 */
package com.nordenix.newversion.file.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.ChainedApp;
import com.nordenix.R;
import com.nordenix.intergration.bean.file.LocalFileBean;
import com.nordenix.intergration.bean.file.LocalFileListBean;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.file.bean.FileClassification;
import com.nordenix.newversion.file.presenter.FilePickPresenter;
import com.nordenix.util.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FilePickModel implements FilePickPresenter.IFilePickModel {

    @Override
    public Observable<LocalFileBean> getRootFile() {
        return Observable.create(new Observable.OnSubscribe<LocalFileBean>() {
            @Override
            public void call(Subscriber<? super LocalFileBean> subscriber) {
                // Emits one bean labelled with the upload-folder string resource.
                subscriber.onNext(new LocalFileBean(ChainedApp.getAppContext().getResources().getString(R.string.photo_uploadFolder_file), new File("")));
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<LocalFileListBean> reqRootFileList() {
        return Observable.create(new Observable.OnSubscribe<LocalFileListBean>() {
            @Override
            public void call(Subscriber<? super LocalFileListBean> subscriber) {
                // A null path leaves that root out, and the external root is also left out when
                // its path does not exist, so the list holds zero, one or two entries, internal
                // first.
                String internalPath = StorageUtil.getStoragePath(ChainedApp.getAppContext(), false);
                String externalPath = StorageUtil.getStoragePath(ChainedApp.getAppContext(), true);
                List<LocalFileBean> files = new ArrayList<>();
                if (internalPath != null) {
                    // These root labels are fixed strings, not string resources.
                    LocalFileBean internal = new LocalFileBean("内部存储", new File(internalPath));
                    internal.setIsRootPath(true);
                    files.add(internal);
                }
                if (externalPath != null) {
                    File external = new File(externalPath);
                    if (external.exists()) {
                        LocalFileBean externalFile = new LocalFileBean("外置存储", new File(externalPath));
                        externalFile.setIsRootPath(true);
                        files.add(externalFile);
                    }
                }
                // The roots are emitted in insertion order and are not passed through init for
                // sorting.
                subscriber.onNext(new LocalFileListBean(0, files));
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<LocalFileListBean> getFileByCategory(final FileClassification classification) {

        return Observable.create(new Observable.OnSubscribe<LocalFileListBean>() {
            @Override
            public void call(Subscriber<? super LocalFileListBean> subscriber) {

                // The category's extension list is copied into an array for the search; a null
                // result gives an empty list.
                List<File> exts = CoreRegistry.getCurrent().getFileManager().findFilesByExtensions(classification.extendNames.toArray(new String[classification.extendNames.size()]));
                List<LocalFileBean> fileList = new ArrayList<>();
                if (exts != null) {

                    for (File f : exts) {
                        // Directories whose names match an extension are skipped, so only files
                        // are offered.
                        if (!f.isDirectory()) {
                            LocalFileBean local = new LocalFileBean("", f);
                            fileList.add(local);

                        }
                    }
                }
                LocalFileListBean listBean = new LocalFileListBean();
                // Results are ordered by modification time, with true passed as the same flag
                // reqFileList receives as isAcs.
                listBean.init(fileList, LocalFileListBean.LocalFileSorter.MODIFY_TIME, true);
                subscriber.onNext(listBean);
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<LocalFileListBean> reqFileList(final LocalFileBean dir, final LocalFileListBean.LocalFileSorter sorter, final boolean isAcs, final boolean isFiles) {
        Observable<LocalFileListBean> fileListBean = null;
        return fileListBean.create(new Observable.OnSubscribe<LocalFileListBean>() {
            @Override
            public void call(Subscriber<? super LocalFileListBean> subscriber) {
                List<LocalFileBean> fileList = new ArrayList<>();
                // listFiles returns null when dir is not a readable directory, and then an empty
                // list is emitted.
                File[] children = dir.getFile().listFiles();
                if (children != null) {
                    for (File file : children) {
                        // hidden entries are listed only when isFiles is set
                        if (isFiles || !file.getName().startsWith(".")) {
                            fileList.add(new LocalFileBean("", file));
                        }
                    }
                }
                LocalFileListBean listBean = new LocalFileListBean();
                // Ordering follows the caller's sorter and isAcs.
                listBean.init(fileList, sorter, isAcs);
                subscriber.onNext(listBean);
                subscriber.onCompleted();
            }
        });

    }


}
