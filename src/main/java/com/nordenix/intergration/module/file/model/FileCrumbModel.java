/*
 * Wraps the file manager's breadcrumb lookup for a folder id in a deferred stream: on subscription
 * it emits the crumb beans for that fid and completes, or prints the SDK exception and sends it as
 * the stream's error.
 */
package com.nordenix.intergration.module.file.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;

import java.util.List;

public class FileCrumbModel {

    public Observable<List<FileBean>> getDirCrumb(final String fid) {
        return Observable.create(new Observable.OnSubscribe<List<FileBean>>() {
            @Override
            public void call(Subscriber<? super List<FileBean>> emitter) {
                try {
                    emitter.onNext(CoreRegistry.getCurrent().getFileManager().getLocalCrumbFiles(fid));
                    emitter.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        });
    }
}
