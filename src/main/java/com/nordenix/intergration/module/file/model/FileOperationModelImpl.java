/*
 * Adapts the file manager's copy, move and share calls to Observables for the file-operation
 * presenter. Each one runs when subscribed, forwards the progress callback, and either emits a
 * single value and completes or ends with onError on YHSdkException.
 */
package com.nordenix.intergration.module.file.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.module.file.presenter.FileOperationPresenter;
import com.nordenix.library.appmodule.IAppModuleProgressCallback;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;

import java.util.List;

public class FileOperationModelImpl implements FileOperationPresenter.IFileOperationModel {
    @Override
    public Observable<Long> copy(final List<FileBean> fileBeans, final FileBean targetDir, final IAppModuleProgressCallback callback) {
        // Each subscription performs the copy again, since the work is inside the subscribe
        // function.
        return Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                try {
                    // Emits whatever Long copyFiles returns, unchanged.
                    subscriber.onNext(CoreRegistry.getCurrent().getFileManager().copyFiles(fileBeans, targetDir.getFid(), callback));
                    subscriber.onCompleted();
                } catch (YHSdkException e) {
                    // No value is emitted on failure, so subscribers see only the error.
                    subscriber.onError(e);
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public Observable<Boolean> move(final List<FileBean> fileBeans, final FileBean targetDir, final IAppModuleProgressCallback callback) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    // The flag is set when the target directory is the encrypt root or inside it.
                    CoreRegistry.getCurrent().getFileManager().moveFiles(fileBeans, targetDir.getFid(), targetDir.isEncryptRoot()||targetDir.isEncryptChild(), callback);
                    // true is emitted only after moveFiles returns without throwing; a failure
                    // never emits false.
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (YHSdkException e) {
                    subscriber.onError(e);
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public Observable<Boolean> share(final List<FileBean> fileBeans, final FileBean targetDir, final IAppModuleProgressCallback callback) {
        return Observable.create(new Observable.OnSubscribe<Boolean>(){
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    // The target is identified by its fid only; unlike move, no encrypt flag is
                    // passed.
                    CoreRegistry.getCurrent().getFileManager().shareFiles(fileBeans,targetDir.getFid(),callback);
                    // Same contract as move: true on success, onError otherwise, never false.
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
