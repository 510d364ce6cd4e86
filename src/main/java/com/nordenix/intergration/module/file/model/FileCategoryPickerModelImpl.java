/*
 * Builds a one-shot stream that finds local files matching a file category's extensions and
 * delivers them as one list sorted by modification time. The search runs when the stream is
 * subscribed, not when the method is called. It emits the list and then completes.
 */
package com.nordenix.intergration.module.file.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.intergration.bean.file.LocalFileBean;
import com.nordenix.intergration.bean.file.LocalFileListBean;
import com.nordenix.intergration.module.file.presenter.FileCategoryPickerPresenter;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.file.bean.FileClassification;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileCategoryPickerModelImpl implements FileCategoryPickerPresenter.FileCategoryPickerModel {

    @Override
    public Observable<LocalFileListBean> getFileByCategory(final FileClassification fileClassification) {
        return Observable.create(new Observable.OnSubscribe<LocalFileListBean>() {
            @Override
            public void call(Subscriber<? super LocalFileListBean> emitter) {
                // The category's extension names are copied into an array for the file manager's
                // search. A null result is treated as no matches, so an empty list is still
                // emitted.
                List<File> files = CoreRegistry.getCurrent().getFileManager().findFilesByExtensions(fileClassification.extendNames.toArray(new String[fileClassification.extendNames.size()]));
                List<LocalFileBean> fileBeanList = new ArrayList<>();
                if (files != null) {
                    for (File file : files) {
                        // Directories are skipped, so only plain files reach the list. Each bean
                        // gets an empty display name.
                        if (!file.isDirectory()) {
                            fileBeanList.add(new LocalFileBean("", file));
                        }
                    }
                }
                LocalFileListBean localFileListBean = new LocalFileListBean();
                // The list is ordered by modification time, with true in the flag that the file
                // picker passes as its isAscend value.
                localFileListBean.init(fileBeanList, LocalFileListBean.LocalFileSorter.MODIFY_TIME, true);
                emitter.onNext(localFileListBean);
                emitter.onCompleted();
            }
        });
    }
}
