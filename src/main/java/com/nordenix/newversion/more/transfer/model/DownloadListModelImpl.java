/*
 * Serves the movie download list by wrapping calls to the current movie download manager in RxJava
 * Observables. Each Observable does its work only when subscribed, reading
 * CoreRegistry.getCurrent() at that moment. It emits one result and completes, or prints any
 * exception and passes it to onError. Observable.create adds no scheduling, so the work runs on
 * whatever thread the subscriber arranges. reqDownloadProgress instead calls the manager directly
 * and throws.
 */
package com.nordenix.newversion.more.transfer.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.PageInfo;
import com.nordenix.intergration.bean.movie.DownloadTaskBean;
import com.nordenix.intergration.bean.movie.DownloadTaskDoubleListBean;
import com.nordenix.intergration.bean.movie.DownloadTaskProgressBean;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.more.transfer.presenter.DownloadListPresenter;

import java.util.List;

public class DownloadListModelImpl implements DownloadListPresenter.DownloadListModel {
    @Override
    public Observable<DownloadTaskDoubleListBean> reqDownloadList() {
        // Builds one bean holding both the downloading and the completed lists. The two manager
        // calls run in order, and a failure in either sends onError with no partial result.
        return Observable.create(new Observable.OnSubscribe<DownloadTaskDoubleListBean>() {
            @Override
            public void call(Subscriber<? super DownloadTaskDoubleListBean> emitter) {
                try {
                    DownloadTaskDoubleListBean downloadTaskDoubleListBean = new DownloadTaskDoubleListBean();
                    // Both calls pass an empty keyword, plus the value 100 in the argument
                    // position that appendDownloadingList and appendDownloadedList fill with the
                    // caller's page.
                    downloadTaskDoubleListBean.init(CoreRegistry.getCurrent().getMovieDownloadManager().getDownloadingTasks("", 100), CoreRegistry.getCurrent().getMovieDownloadManager().getCompletedTasks("", 100));
                    emitter.onNext(downloadTaskDoubleListBean);
                    emitter.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        });
    }

    @Override
    public List<DownloadTaskProgressBean> reqDownloadProgress(List<Long> allId) throws Exception {
        return CoreRegistry.getCurrent().getMovieDownloadManager().getDownloadProgresses(allId);
    }

    @Override
    public Observable<DownloadTaskProgressBean> pauseDownloadTask(DownloadTaskBean downloadTaskBean) {
        return Observable.create(new Observable.OnSubscribe<DownloadTaskProgressBean>() {
            @Override
            public void call(Subscriber<? super DownloadTaskProgressBean> emitter) {
                try {
                    // Emits the progress bean the manager returns for the paused task.
                    DownloadTaskProgressBean downloadTaskProgressBean = CoreRegistry.getCurrent().getMovieDownloadManager().pauseDownloadTask(downloadTaskBean.getId());
                    emitter.onNext(downloadTaskProgressBean);
                    emitter.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<DownloadTaskProgressBean> resumeDownloadTask(DownloadTaskBean downloadTaskBean) {
        return Observable.create(new Observable.OnSubscribe<DownloadTaskProgressBean>() {
            @Override
            public void call(Subscriber<? super DownloadTaskProgressBean> emitter) {
                try {
                    // Resuming is done through startDownloadTask with the task id, and the
                    // returned progress bean is emitted as in pauseDownloadTask.
                    DownloadTaskProgressBean downloadTaskProgressBean = CoreRegistry.getCurrent().getMovieDownloadManager().startDownloadTask(downloadTaskBean.getId());
                    emitter.onNext(downloadTaskProgressBean);
                    emitter.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<Boolean> deleteDownloadTask(DownloadTaskBean downloadTaskBean) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> emitter) {
                try {
                    CoreRegistry.getCurrent().getMovieDownloadManager().deleteDownloadTask(downloadTaskBean.getId());
                    // Emits true only after the delete call returns. A failure goes to onError, so
                    // false is never emitted.
                    emitter.onNext(true);
                    emitter.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<PageInfo<DownloadTaskBean>> appendDownloadedList(String keyword, int page) {
        return Observable.create(new Observable.OnSubscribe<PageInfo<DownloadTaskBean>>() {
            @Override
            public void call(Subscriber<? super PageInfo<DownloadTaskBean>> emitter) {
                try {
                    // Passes the keyword and page straight through and emits the manager's
                    // PageInfo unchanged.
                    PageInfo<DownloadTaskBean> downloadTaskBeanPageInfo = CoreRegistry.getCurrent().getMovieDownloadManager().getCompletedTasks(keyword, page);
                    emitter.onNext(downloadTaskBeanPageInfo);
                    emitter.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<PageInfo<DownloadTaskBean>> appendDownloadingList(String keyword, int page) {
        return Observable.create(new Observable.OnSubscribe<PageInfo<DownloadTaskBean>>() {
            @Override
            public void call(Subscriber<? super PageInfo<DownloadTaskBean>> emitter) {
                try {
                    // Works like appendDownloadedList but queries the tasks still downloading.
                    PageInfo<DownloadTaskBean> downloadTaskBeanPageInfo = CoreRegistry.getCurrent().getMovieDownloadManager().getDownloadingTasks(keyword, page);
                    emitter.onNext(downloadTaskBeanPageInfo);
                    emitter.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        });
    }
}
