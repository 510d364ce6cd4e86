/*
 * Wraps the blocking call that lists one page of a recycle bin's files, for a bin id and start
 * token, in an Observable that runs the call on subscription. It emits the page once and
 * completes, or prints and forwards the SDK exception as an error. The subscriber chooses the
 * thread.
 */
package com.nordenix.newversion.more.other.model;

import com.nordenix.newversion.file.bean.FileListBean;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.more.other.presenter.FileRecycleListPresenter;

import rx.Observable;
import rx.Subscriber;

public class FileRecycleListModel implements FileRecycleListPresenter.IFileRecycleListModel {

    @Override
    public Observable<FileListBean> getTrashList(final String recycleId, final String start) {
        return Observable.create(new Observable.OnSubscribe<FileListBean>() {
            @Override
            public void call(Subscriber<? super FileListBean> s) {
                try {
                    s.onNext(CoreRegistry.getCurrent().getFileManager().listRecyclebinFiles(recycleId, start));
                    s.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    s.onError(e);
                }
            }
        });
    }

}
