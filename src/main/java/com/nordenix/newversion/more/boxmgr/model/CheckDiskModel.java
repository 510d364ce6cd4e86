/*
 * Wraps two dual-backup disk operations as RxJava Observables for the disk-choice presenter.
 * Setting the backup target disk goes through an asynchronous cluster-manager HTTP callback.
 * Listing disks is a synchronous file-manager call. Neither does any work until it is subscribed,
 * and each subscription repeats its call.
 */
package com.nordenix.newversion.more.boxmgr.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.manager.BackupInfoBean;
import com.nordenix.intergration.bean.manager.BackupInfoResultBean;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.more.boxmgr.presenter.CheckDiskPresenter;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;

import java.util.List;

/**
 *
 * 双备份修改目标硬盘
 */
public class CheckDiskModel implements CheckDiskPresenter.ICheckDiskModel {

    @Override
    public Observable<BackupInfoBean> checkBackupDisk(final String clusterId, final String diskId) {
        return Observable.create(new Observable.OnSubscribe<BackupInfoBean>() {
            @Override
            public void call(final Subscriber<? super BackupInfoBean> subscriber) {
                // The request starts only inside the subscription, so every subscriber sends its
                // own change request for this cluster and disk.
                ModuleMgr.getClusterMgr().setDualBackupLocation(clusterId, diskId, new IRequestHttpCallBack() {
                    @Override
                    public void callBack(ResponseHttp responseHttp) {
                        // Success needs both an OK response and a body. The body is cast to
                        // BackupInfoResultBean and its inner BackupInfoBean is emitted, followed
                        // by completion. Any other outcome errors with the response's result text
                        // as the message.
                        if(responseHttp.isOk() && responseHttp.getBaseBean() != null){
                            subscriber.onNext(((BackupInfoResultBean)responseHttp.getBaseBean()).getBackupInfoBean());
                            subscriber.onCompleted();
                        }else{
                            subscriber.onError(new Throwable(responseHttp.getResult()));
                        }
                    }
                });
            }
        });
    }

    @Override
    public Observable<List<FileBean>> getCheckDiskList() {
        return Observable.create(new Observable.OnSubscribe<List<FileBean>>() {
            @Override
            public void call(Subscriber<? super List<FileBean>> subscriber) {
                try {
                    // The disk list is read on whatever thread subscribes; the presenter
                    // subscribes it on Schedulers.io().
                    subscriber.onNext(CoreRegistry.getCurrent().getFileManager().listDiskFiles());
                    subscriber.onCompleted();
                } catch (YHSdkException e) {
                    // An SDK failure is forwarded as onError and its stack trace is also printed.
                    subscriber.onError(e);
                    e.printStackTrace();
                }
            }
        });
    }

}
