/*
 * Supplies the file picker's local storage data as one-shot streams that each emit one value and
 * complete on subscription. A virtual root bean with a fixed label and an empty path sits above a
 * list of the device's storage volumes. Browsing below that level reads one folder's entries,
 * using the caller's sort order, direction and hidden-file choice.
 */
package com.nordenix.intergration.module.file.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.ChainedApp;
import com.nordenix.intergration.bean.file.LocalFileBean;
import com.nordenix.intergration.bean.file.LocalFileListBean;
import com.nordenix.intergration.module.file.presenter.FilePickerPresenter;
import com.nordenix.util.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FilePickerModelImpl implements FilePickerPresenter.FilePickerModel {

    @Override
    public Observable<LocalFileBean> getRootFile() {
        return Observable.create(new Observable.OnSubscribe<LocalFileBean>() {
            @Override
            public void call(Subscriber<? super LocalFileBean> emitter) {
                LocalFileBean localFileBean = new LocalFileBean("根目录", new File(""));
                emitter.onNext(localFileBean);
                emitter.onCompleted();
            }
        });
    }

    @Override
    public Observable<LocalFileListBean> reqRootFileList() {
        return Observable.create(new Observable.OnSubscribe<LocalFileListBean>() {
            @Override
            public void call(Subscriber<? super LocalFileListBean> emitter) {
                // The false and true flags pick the internal and external storage paths, and
                // either may come back null.
                String internalStoragePath = StorageUtil.getStoragePath(ChainedApp.getAppContext(), false);
                String externalStoragePath = StorageUtil.getStoragePath(ChainedApp.getAppContext(), true);
                List<LocalFileBean> fileBeanList = new ArrayList<>();
                if (internalStoragePath != null) {
                    fileBeanList.add(new LocalFileBean("内部存储", new File(internalStoragePath)));
                }
                // The internal path only needs to be non-null, but the external one must also
                // exist on disk. With neither, an empty list is emitted.
                if (externalStoragePath != null && new File(externalStoragePath).exists()) {
                    fileBeanList.add(new LocalFileBean("外置存储", new File(externalStoragePath)));
                }
                emitter.onNext(new LocalFileListBean(0, fileBeanList));
                emitter.onCompleted();
            }
        });
    }

    @Override
    public Observable<LocalFileListBean> reqFileList(final LocalFileBean dir, final LocalFileListBean.LocalFileSorter sorter, final boolean isAscend, final boolean showHidden) {
        return Observable.create(new Observable.OnSubscribe<LocalFileListBean>() {

            @Override
            public void call(Subscriber<? super LocalFileListBean> emitter) {
                // listFiles returns null when the path is not a readable folder, which yields an
                // empty list rather than an error.
                File[] files = dir.getFile().listFiles();
                List<LocalFileBean> fileBeanList = new ArrayList<LocalFileBean>();
                if (files != null) {
                    for (File file : files) {
                        // Names starting with a dot count as hidden and are skipped unless
                        // showHidden is true. Subfolders are kept alongside files.
                        if (!showHidden && file.getName().startsWith(".")) {
                            continue;
                        }
                        fileBeanList.add(new LocalFileBean("", file));
                    }
                }
                LocalFileListBean localFileListBean = new LocalFileListBean();
                // Sorting is delegated to init with the caller's sorter and direction, so the
                // emitted list is already ordered.
                localFileListBean.init(fileBeanList, sorter , isAscend);
                emitter.onNext(localFileListBean);
                emitter.onCompleted();
            }
        });
    }
}
