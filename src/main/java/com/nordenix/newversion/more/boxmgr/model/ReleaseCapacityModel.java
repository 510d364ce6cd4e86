/*
 * Fetches one page of releasable files from the current file manager as an Observable, running the
 * call on whichever thread subscribes.
 */
package com.nordenix.newversion.more.boxmgr.model;

import android.text.TextUtils;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.newversion.file.bean.FileListBean;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.more.boxmgr.presenter.ReleaseCapacityPresenter;

/**
 *
 * 释放空间
 */
public class ReleaseCapacityModel implements ReleaseCapacityPresenter.IReleaseCapacityModel{
    @Override
    public Observable<FileListBean> getReleaseFileList(final String id) {
        return Observable.create(new Observable.OnSubscribe<FileListBean>() {
            @Override
            public void call(Subscriber<? super FileListBean> subscriber) {
                try {
                    // The id is the next page's flag ("" for the first); pages hold 100.
                    int page = TextUtils.isEmpty(id) ? 1 : Integer.parseInt(id);
                    // The first argument is always an empty string and the page size is fixed, so
                    // only the page number varies: id "" asks for page 1, id "3" for page 3.
                    subscriber.onNext(CoreRegistry.getCurrent().getFileManager().listReleasableFiles("", page, 100));
                    subscriber.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    // Only YHSdkException is routed to onError here, after its stack trace is
                    // printed.
                    subscriber.onError(e);
                }
            }
        });
    }
}
