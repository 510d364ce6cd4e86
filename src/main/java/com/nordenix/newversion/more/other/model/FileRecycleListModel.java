package com.nordenix.newversion.more.other.model;

import com.nordenix.intergration.bean.file.FilePageBean;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.more.other.presenter.FileRecycleListPresenter;

import rx.Observable;
import rx.Subscriber;

/**
 * Loads one page of a recycle bin's contents, starting at the given page token.
 */
public class FileRecycleListModel implements FileRecycleListPresenter.IFileRecycleListModel {

    @Override
    public Observable<FilePageBean> getTrashList(final String recycleId, final String start) {
        return Observable.create(new Observable.OnSubscribe<FilePageBean>() {
            @Override
            public void call(Subscriber<? super FilePageBean> s) {
                try {
                    s.onNext(CoreRegistry.getCurrent().getFileManager().getTrashFiles(recycleId, start));
                    s.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    s.onError(e);
                }
            }
        });
    }

}
