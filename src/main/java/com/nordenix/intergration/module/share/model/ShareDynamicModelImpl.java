/*
 * Supplies share dynamics and their deletion to ShareDynamicPresenter as Observables whose work
 * runs only when subscribed. reqFirst and reqAppend each fetch one page from the share manager
 * into a fresh ShareDynamicListBean and emit it once. deleteDynamic turns the dynamic's file into
 * a one-element list, hands it to the file manager's deleteFiles, and emits true from that
 * callback's complete(). Caught exceptions are printed and routed to onError.
 */
package com.nordenix.intergration.module.share.model;

import rx.Observable;
import rx.Subscriber;

import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.share.ShareDynamicBean;
import com.nordenix.intergration.bean.share.ShareDynamicListBean;
import com.nordenix.intergration.module.share.presenter.ShareDynamicPresenter;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.library.appmodule.IAppModuleProgressCallback;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;

import java.util.ArrayList;
import java.util.List;

public class ShareDynamicModelImpl implements ShareDynamicPresenter.ShareDynamicModel {

    @Override
    public Observable<ShareDynamicListBean> reqFirst() {
        return Observable.create(new Observable.OnSubscribe<ShareDynamicListBean>() {
            @Override
            public void call(Subscriber<? super ShareDynamicListBean> emitter) {
                // Catches any Exception, not just YHSdkException, so a runtime failure in the
                // lookup chain also reaches onError.
                try {
                    ShareDynamicListBean shareDynamicListBean = new ShareDynamicListBean();
                    // First page: lastId 0, an empty keyword and a count of 50 go to
                    // getShareDynamics, and only its getDatas() list is appended to the new bean.
                    shareDynamicListBean.appendList(CoreRegistry.getCurrent().getShareManager().getShareDynamics(0, "", 50).getDatas());
                    emitter.onNext(shareDynamicListBean);
                    emitter.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<ShareDynamicListBean> reqAppend(final long lastId, final String keyword, final int count) {
        return Observable.create(new Observable.OnSubscribe<ShareDynamicListBean>() {
            @Override
            public void call(Subscriber<? super ShareDynamicListBean> emitter) {
                try {
                    ShareDynamicListBean shareDynamicListBean = new ShareDynamicListBean();
                    shareDynamicListBean.appendList(CoreRegistry.getCurrent().getShareManager().getShareDynamics(lastId, keyword, count).getDatas());
                    emitter.onNext(shareDynamicListBean);
                    emitter.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<Boolean> deleteDynamic(final ShareDynamicBean shareDynamicBean) {
        // This log line runs when the Observable is built, not when the deletion runs on
        // subscription.
        Logger2.getLogger(5).log("deleteDynamic");
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> emitter) {
                // Runs inside the subscription but outside the try, so a null on this chain is
                // thrown out of the callback instead of going to emitter.onError(e).
                FileBean fileBean = shareDynamicBean.getFiles().getPath().convertToFileBean();
                List<FileBean> fileBeanList = new ArrayList<FileBean>();
                fileBeanList.add(fileBean);
                try {
                    // Only complete() emits; notifyResult, start and notifyProgress are empty, so
                    // per-file results and progress are not passed on to the subscriber.
                    CoreRegistry.getCurrent().getFileManager().deleteFiles(fileBeanList, new IAppModuleProgressCallback<AppModuleFileInfo>() {
                        @Override
                        public void notifyResult(AppModuleFileInfo[] fileInfos) {

                        }

                        @Override
                        public void start() {

                        }

                        @Override
                        public void notifyProgress(int status, String message, long fileCount, long totalCount) {

                        }

                        @Override
                        public void complete() {
                            // Emits true whenever the file manager reports completion; the value
                            // carries no per-file outcome.
                            emitter.onNext(true);
                            emitter.onCompleted();
                        }
                    });

                } catch (YHSdkException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        });
    }

}
