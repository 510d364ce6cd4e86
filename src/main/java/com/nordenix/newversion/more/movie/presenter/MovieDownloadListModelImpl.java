/*
 * Wraps calls to the current registry's movie download manager for the download-list presenter.
 * Each Observable method uses Observable.create, so no manager call runs until subscription, and
 * it runs on whatever scheduler the caller picks. A thrown exception is printed and passed to
 * onError. reqDownloadProgress alone is synchronous and throws to its caller, which suits the
 * presenter's polling thread.
 */
package com.nordenix.newversion.more.movie.presenter;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.PageInfo;
import com.nordenix.intergration.bean.movie.DownloadTaskBean;
import com.nordenix.intergration.bean.movie.DownloadTaskDoubleListBean;
import com.nordenix.intergration.bean.movie.DownloadTaskProgressBean;
import com.nordenix.intergration.bean.movie.DownloadTaskProgressListBean;
import com.nordenix.newversion.core.CoreRegistry;

import java.util.ArrayList;
import java.util.List;

public class MovieDownloadListModelImpl implements MovieDownloadListPresenter.DownloadListModel {

    @Override
    public Observable<DownloadTaskDoubleListBean> reqDownloadList() {
        // Deferred: every subscription fetches both lists again; nothing is cached here.
        return Observable.create(new Observable.OnSubscribe<DownloadTaskDoubleListBean>() {
            @Override
            public void call(Subscriber<? super DownloadTaskDoubleListBean> subscriber) {
                try {
                    DownloadTaskDoubleListBean doubleListBean = new DownloadTaskDoubleListBean();
                    // Both lists are fetched from the first page (an empty start id) with 100 as
                    // the page size.
                    doubleListBean.init(CoreRegistry.getCurrent().getMovieDownloadManager().getDownloadingTasks("", 100), CoreRegistry.getCurrent().getMovieDownloadManager().getCompletedTasks("", 100));
                    // The two manager calls run one after the other before anything is emitted, so
                    // if either throws, the subscriber gets only onError and no partial bean.
                    subscriber.onNext(doubleListBean);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public List<DownloadTaskProgressBean> reqDownloadProgress(List<Long> taskIds) throws Exception{
        // Blocks the calling thread and lets exceptions through; the presenter's polling loop
        // catches them and keeps going.
        return CoreRegistry.getCurrent().getMovieDownloadManager().getDownloadProgresses(taskIds);
    }

    @Override
    public Observable<DownloadTaskProgressListBean> pauseDownloadTask(final List<DownloadTaskBean> downloadTaskBeanList) {
        return Observable.create(new Observable.OnSubscribe<DownloadTaskProgressListBean>() {
            @Override
            public void call(Subscriber<? super DownloadTaskProgressListBean> subscriber) {
                try {
                    // Ids keep the order of the input beans and duplicates are not removed; an
                    // empty input list passes an empty id list to the manager.
                    List<Long> taskIdList = new ArrayList<Long>();
                    for (DownloadTaskBean taskBean: downloadTaskBeanList) {
                        taskIdList.add(taskBean.getId());
                    }
                    // Emits whatever progress list the manager returns for the paused tasks.
                    subscriber.onNext(CoreRegistry.getCurrent().getMovieDownloadManager().pauseDownloadTasks(taskIdList));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<DownloadTaskProgressListBean> resumeDownloadTask(final List<DownloadTaskBean> downloadTaskBeanList) {
        return Observable.create(new Observable.OnSubscribe<DownloadTaskProgressListBean>() {
            @Override
            public void call(Subscriber<? super DownloadTaskProgressListBean> subscriber) {
                try {
                    List<Long> taskIdList = new ArrayList<Long>();
                    for (DownloadTaskBean taskBean: downloadTaskBeanList) {
                        taskIdList.add(taskBean.getId());
                    }
                    // Resuming goes through the manager's start call with the same id list built
                    // as in pause.
                    subscriber.onNext(CoreRegistry.getCurrent().getMovieDownloadManager().startDownloadTasks(taskIdList));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<Boolean> deleteDownloadTask(final List<DownloadTaskBean> downloadTaskBeanList) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    List<Long> taskIdList = new ArrayList<Long>();
                    for (DownloadTaskBean taskBean: downloadTaskBeanList) {
                        taskIdList.add(taskBean.getId());
                    }
                    CoreRegistry.getCurrent().getMovieDownloadManager().deleteDownloadTasks(taskIdList);
                    // The manager's delete gives no value here, so true means only that it
                    // returned without throwing.
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<PageInfo<DownloadTaskBean>> appendDownloadedList(final String orderBy, final int start) {
        return Observable.create(new Observable.OnSubscribe<PageInfo<DownloadTaskBean>>() {
            @Override
            public void call(Subscriber<? super PageInfo<DownloadTaskBean>> subscriber) {
                try {
                    // orderBy and start are passed through to the manager unchanged for the
                    // completed-task page.
                    subscriber.onNext(CoreRegistry.getCurrent().getMovieDownloadManager().getCompletedTasks(orderBy, start));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<PageInfo<DownloadTaskBean>> appendDownloadingList(final String orderBy, final int start) {
        return Observable.create(new Observable.OnSubscribe<PageInfo<DownloadTaskBean>>() {
            @Override
            public void call(Subscriber<? super PageInfo<DownloadTaskBean>> subscriber) {
                try {
                    // Same as the completed-task page above, but for tasks still downloading.
                    subscriber.onNext(CoreRegistry.getCurrent().getMovieDownloadManager().getDownloadingTasks(orderBy, start));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }
}
