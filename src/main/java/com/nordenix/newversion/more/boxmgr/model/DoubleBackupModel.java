/*
 * Turns the two dual-backup cluster calls, switching backup on or off and reading the current
 * backup state, into RxJava Observables. Both follow one pattern. On subscription an asynchronous
 * request goes out through the cluster manager, and its callback either emits one value and
 * completes, or errors with the response's result text. No state is shared between the methods,
 * and each subscription issues a fresh request.
 */
package com.nordenix.newversion.more.boxmgr.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.manager.BackupInfoBean;
import com.nordenix.intergration.bean.manager.BackupInfoResultBean;
import com.nordenix.intergration.bean.manager.BackupStateBean;
import com.nordenix.newversion.more.boxmgr.presenter.DoubleBackupPresenter;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;

/**
 *
 * 双备份设置
 */
public class DoubleBackupModel implements DoubleBackupPresenter.IDoubleBackupModel {

    @Override
    public Observable<BackupStateBean> setBackupState(final String clusterId, final boolean isOpenBackup) {
        return Observable.create(new Observable.OnSubscribe<BackupStateBean>() {
            @Override
            public void call(final Subscriber<? super BackupStateBean> subscriber) {
                // isOpenBackup is sent as the requested state; the response body itself is the
                // BackupStateBean that gets emitted.
                ModuleMgr.getClusterMgr().setDualBackupState(clusterId, isOpenBackup, new IRequestHttpCallBack() {
                    @Override
                    public void callBack(ResponseHttp responseHttp) {
                        // Checking the body as well as isOk means an OK response without a body
                        // ends in onError instead of emitting null.
                        if(responseHttp.isOk() && responseHttp.getBaseBean() != null){
                            subscriber.onNext((BackupStateBean)responseHttp.getBaseBean());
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
    public Observable<BackupInfoBean> getBackupState(final String clusterId) {
        return Observable.create(new Observable.OnSubscribe<BackupInfoBean>() {
            @Override
            public void call(final Subscriber<? super BackupInfoBean> subscriber) {
                // Reading the state answers with a BackupInfoResultBean wrapper, unlike
                // setBackupState, so the inner BackupInfoBean is unwrapped before emitting.
                ModuleMgr.getClusterMgr().getDualBackupState(clusterId, new IRequestHttpCallBack() {
                    @Override
                    public void callBack(ResponseHttp responseHttp) {
                        if(responseHttp.isOk() && responseHttp.getBaseBean() != null){
                            subscriber.onNext(((BackupInfoResultBean)responseHttp.getBaseBean()).getBackupInfoBean());
                            subscriber.onCompleted();
                        }else{
                            // The error's message is the raw result text of the response; no other
                            // detail is kept.
                            subscriber.onError(new Throwable(responseHttp.getResult()));
                        }
                    }
                });
            }
        });
    }
}
