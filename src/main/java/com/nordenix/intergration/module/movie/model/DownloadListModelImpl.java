/*
 * Adapts the movie download manager, reached through CoreRegistry, to the download list
 * presenter's model contract. All methods but the progress query wrap one or two manager calls in
 * an Observable whose body runs only when subscribed, on whatever scheduler the caller picks. That
 * body emits a single value and completes, or prints the exception and passes it to onError
 * instead of throwing. The progress query stays synchronous because the presenter calls it from
 * its own polling thread.
 */
package com.nordenix.intergration.module.movie.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.PageInfo;
import com.nordenix.intergration.bean.movie.DownloadTaskBean;
import com.nordenix.intergration.bean.movie.DownloadTaskDoubleListBean;
import com.nordenix.intergration.bean.movie.DownloadTaskProgressBean;
import com.nordenix.intergration.module.movie.presenter.DownloadListPresenter;
import com.nordenix.newversion.core.CoreRegistry;

import java.util.List;

public class DownloadListModelImpl implements DownloadListPresenter.DownloadListModel{

    /**
     * Builds the combined list from two blocking manager calls, downloading tasks first and
     * completed tasks second, each with the same page id argument and a page size of 100. A new
     * bean is made per subscription, so each subscribe issues both calls again.
     */
    @Override
    public Observable<DownloadTaskDoubleListBean> reqDownloadList() {
        return Observable.create(new Observable.OnSubscribe<DownloadTaskDoubleListBean>() {
            @Override
            public void call(Subscriber<? super DownloadTaskDoubleListBean> subscriber) {
                try {
                    DownloadTaskDoubleListBean downloadTaskDoubleListBean = new DownloadTaskDoubleListBean();
                    // init runs only after both calls have returned; if either throws, no partial
                    // bean is emitted and control jumps to the catch.
                    downloadTaskDoubleListBean.init(
                            CoreRegistry.getCurrent().getMovieDownloadManager().getDownloadingTasks("", 100),
                            CoreRegistry.getCurrent().getMovieDownloadManager().getCompletedTasks("", 100)
                    );
                    subscriber.onNext(downloadTaskDoubleListBean);
                    subscriber.onCompleted();
                }catch (Exception e){
                    e.printStackTrace();
                    // Printing comes first, then onError, so the presenter's error action sees the
                    // failure and onCompleted is skipped.
                    subscriber.onError(e);
                }
            }
        }
        );
    }


    /**
     * Blocking and unwrapped, unlike the other members: the presenter's polling loop calls it on a
     * pool thread and catches the thrown exception there.
     */
    @Override
    public List<DownloadTaskProgressBean> reqDownloadProgress(List<Long> taskIdList) throws Exception{

        return CoreRegistry.getCurrent().getMovieDownloadManager().getDownloadProgresses(taskIdList);

    }

    @Override
    public Observable<DownloadTaskProgressBean> pauseDownloadTask(final DownloadTaskBean task) {
        return Observable.create(new Observable.OnSubscribe<DownloadTaskProgressBean>() {
            @Override
            public void call(Subscriber<? super DownloadTaskProgressBean> subscriber) {
                try {
                    // Only the task id is sent; the progress bean the manager returns is what gets
                    // emitted.
                    subscriber.onNext(CoreRegistry.getCurrent().getMovieDownloadManager().pauseDownloadTask(task.getId()));
                    subscriber.onCompleted();
                }catch (Exception e){
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<DownloadTaskProgressBean> resumeDownloadTask(final DownloadTaskBean task) {
        return Observable.create(new Observable.OnSubscribe<DownloadTaskProgressBean>() {
            @Override
            public void call(Subscriber<? super DownloadTaskProgressBean> subscriber) {
                try {
                    // Resume goes through startDownloadTask with the same id, and its progress
                    // bean is emitted.
                    subscriber.onNext(CoreRegistry.getCurrent().getMovieDownloadManager().startDownloadTask(task.getId()));
                    subscriber.onCompleted();
                }catch (Exception e){
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<Boolean> deleteDownloadTask(final DownloadTaskBean task) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    // The first entry of the task's file list is deleted with the task; an empty
                    // or null file list throws while the arguments are built, so the manager is
                    // never called and the error reaches onError.
                    CoreRegistry.getCurrent().getMovieDownloadManager().deleteDownloadTaskAndFile(task.getId(),task.getFiles().get(0).getId());
                    // true is emitted only after the delete returns; a failure never yields false.
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                }catch (Exception e){
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<PageInfo<DownloadTaskBean>> appendDownloadedList(final String pageId,final int pageSize) {
        return Observable.create(new Observable.OnSubscribe<PageInfo<DownloadTaskBean>>() {
            @Override
            public void call(Subscriber<? super PageInfo<DownloadTaskBean>> subscriber) {
                try {
                    // Emits one page of completed tasks for the caller's page id and size, passing
                    // the manager's PageInfo straight to onNext.
                    subscriber.onNext(CoreRegistry.getCurrent().getMovieDownloadManager().getCompletedTasks(pageId,pageSize));
                    subscriber.onCompleted();
                }catch (Exception e){
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<PageInfo<DownloadTaskBean>> appendDownloadingList(final String pageId, final int pageSize) {
        return Observable.create(new Observable.OnSubscribe<PageInfo<DownloadTaskBean>>() {
            @Override
            public void call(Subscriber<? super PageInfo<DownloadTaskBean>> subscriber) {
                try {
                    // Same as the completed-page query, but for tasks still downloading.
                    subscriber.onNext(CoreRegistry.getCurrent().getMovieDownloadManager().getDownloadingTasks(pageId,pageSize));
                    subscriber.onCompleted();
                }catch (Exception e){
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

}
