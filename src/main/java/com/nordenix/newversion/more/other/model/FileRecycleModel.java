/*
 * Wraps the blocking call that fetches every recycle bin into an Observable that runs the call
 * each time it is subscribed. The list is emitted once, followed by completion. An SDK exception
 * is printed and passed on through onError, and scheduling is left to the caller.
 */
package com.nordenix.newversion.more.other.model;

import com.nordenix.intergration.bean.file.RecyclebinBean;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.more.other.presenter.FileRecyclePresenter;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class FileRecycleModel implements FileRecyclePresenter.IFileRecycleModel {

    @Override
    public Observable<List<RecyclebinBean>> getRecycleBeanList() {
        return Observable.create(new Observable.OnSubscribe<List<RecyclebinBean>>() {
            @Override
            public void call(Subscriber<? super List<RecyclebinBean>> s) {
                try {
                    s.onNext(CoreRegistry.getCurrent().getFileManager().getRecyclebinList());
                    s.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    s.onError(e);
                }
            }
        });
    }

}
