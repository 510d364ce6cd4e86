/*
 * Drives a two-part download list screen, split into downloading and downloaded tasks. It loads
 * the list through the model, hands it to the view, then polls progress for the downloading tasks
 * every five seconds on a ThreadPool worker. Pause, resume and delete run on the io scheduler
 * behind a loading dialog and reload the list on success, and that reload restarts polling.
 * stopTask is the shared stop point: it clears the poll flag, unsubscribes the pending list load
 * and cancels the worker's Future. onPause and onDestroy call it and onResume reloads, while
 * pollGeneration makes an outdated worker exit even after the flag is set again.
 */
package com.nordenix.newversion.more.transfer.presenter;

import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.PageInfo;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.bean.movie.DownloadTaskBean;
import com.nordenix.intergration.bean.movie.DownloadTaskDoubleListBean;
import com.nordenix.intergration.bean.movie.DownloadTaskProgressBean;
import com.nordenix.newversion.more.transfer.model.DownloadListModelImpl;
import com.nordenix.request.ThreadPool;
import com.nordenix.ui.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DownloadListPresenter extends BasePresenter {

    private DownloadListModel downloadListModel;
    private DownloadListView downloadListView;

    /**
     * True while polling is wanted. It is volatile because the worker thread reads it while the
     * main thread sets it in refreshProgress and clears it in stopTask.
     */
    private volatile boolean refreshProgress;
    /**
     * Latest list from reqDownloadList. It is written on the main thread, then read and updated in
     * place by the poll worker.
     */
    private DownloadTaskDoubleListBean downloadTaskDoubleListBean;
    /**
     * Handle of the running poll worker, kept so stopTask can cancel it with interruption.
     */
    private volatile Future currentTask;
    /**
     * Pending list load, kept so stopTask can drop a result that has not arrived yet.
     */
    private Subscription listSubscription;
    /**
     * Raised by one for each worker started. A worker keeps looping only while its captured value
     * equals this, so after starting generation 3, a worker of generation 2 that wakes up leaves
     * at its next check.
     */
    private volatile int pollGeneration;

    public DownloadListPresenter(BaseActivity activity, DownloadListView downloadListView) {
        super(activity);
        this.downloadListView = downloadListView;
        downloadListModel = new DownloadListModelImpl();
    }


    public void appendDownloadingList() {
        //TODO 下载列表的加载更多，下载中的
    }

    public void appendDownloadedList() {
        //TODO 下载列表的加载更多，已下载的
    }

    /**
     * On success the list is reloaded so the paused task shows its new state and polling restarts.
     * On failure the dialog closes and the message is shown, and polling is left as it was.
     */
    public void pauseDownloadTask(DownloadTaskBean downloadTaskBean) {
        LoadingDialog.showLoading(getContext());
        downloadListModel.pauseDownloadTask(downloadTaskBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DownloadTaskProgressBean>() {
                    @Override
                    public void call(DownloadTaskProgressBean downloadTaskProgressBean) {
                        LoadingDialog.dismiss();
                        stopTask();
                        refreshList();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LoadingDialog.dismiss();
                        ToastUtil.show("暂停失败，" + throwable.getMessage());
                    }
                });
    }

    /**
     * Same flow as pauseDownloadTask, with only the error text differing.
     */
    public void resumeDownloadTask(DownloadTaskBean downloadTaskBean) {
        LoadingDialog.showLoading(getContext());
        downloadListModel.resumeDownloadTask(downloadTaskBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DownloadTaskProgressBean>() {
                    @Override
                    public void call(DownloadTaskProgressBean downloadTaskProgressBean) {
                        LoadingDialog.dismiss();
                        stopTask();
                        refreshList();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LoadingDialog.dismiss();
                        ToastUtil.show("继续失败，" + throwable.getMessage());
                    }
                });
    }

    public void pauseAllDownloadTask() {
        LoadingDialog.showLoading(getContext());
        //TODO 暂停所有下载任务
    }

    public void resumeAllDownloadTask() {
        LoadingDialog.showLoading(getContext());
        //TODO 继续所有下载任务
    }

    /**
     * Same flow as pauseDownloadTask, but the model emits a Boolean instead of a progress bean.
     */
    public void deleteDownloadTask(DownloadTaskBean downloadTaskBean) {
        LoadingDialog.showLoading(getContext());
        downloadListModel.deleteDownloadTask(downloadTaskBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        LoadingDialog.dismiss();
                        stopTask();
                        refreshList();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LoadingDialog.dismiss();
                        ToastUtil.show("删除失败，" + throwable.getMessage());
                    }
                });
    }

    @Override
    public void init() {

    }

    @Override
    public void onDestroy() {
        stopTask();
    }

    @Override
    public void onPause() {
        stopTask();
    }

    @Override
    public void onResume() {
        refreshList();
    }

    public void refreshList() {
        // Ends any earlier load and poller first, so two lists never race and only one worker
        // polls.
        stopTask();
        listSubscription = downloadListModel.reqDownloadList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DownloadTaskDoubleListBean>() {
                               @Override
                               public void call(DownloadTaskDoubleListBean downloadTaskDoubleListBean) {
                                   // Stored before setList and refreshProgress because the worker
                                   // reads this field rather than its own copy.
                                   DownloadListPresenter.this.downloadTaskDoubleListBean = downloadTaskDoubleListBean;
                                   downloadListView.setList(downloadTaskDoubleListBean);
                                   refreshProgress();
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // On failure nothing restarts polling, since stopTask already ran
                                // at the top.
                                ToastUtil.show(throwable.getMessage());
                            }
                        });
    }

    private void refreshProgress() {
        // Starts at most one worker. The flag is false only after stopTask, so every start here
        // follows a refreshList.
        if (!refreshProgress) {
            refreshProgress = true;
            // Captured before the worker starts so the loop can compare itself with later
            // generations.
            final int generation = ++pollGeneration;
            currentTask = ThreadPool.create(new Runnable() {
                @Override
                public void run() {
                    while (refreshProgress && generation == pollGeneration) {
                        // The shared list is read on each pass, so a list replaced by a newer load
                        // is used. When there are no downloading tasks the worker ends, and only a
                        // later refreshList starts another.
                        List<DownloadTaskBean> downloadingList = downloadTaskDoubleListBean.getDownloadingTaskBeanList();
                        if (downloadingList.isEmpty()) {
                            break;
                        }
                        List<Long> taskIds = new ArrayList<>();
                        for (int i = 0; i < downloadingList.size(); i++) {
                            taskIds.add(downloadingList.get(i).getId());
                        }
                        try {
                            // A blocking call on the worker thread, which is why the model exposes
                            // it without an Observable.
                            List<DownloadTaskProgressBean> downloadTaskProgressBeans = downloadListModel.reqDownloadProgress(taskIds);
                            // Checked after the request because a newer worker may have started
                            // while it ran. The stale result is then dropped instead of being
                            // written into the list.
                            if (generation != pollGeneration) {
                                break;
                            }
                            if (downloadTaskDoubleListBean != null) {
                                // A false result ends this worker for good. The poll flag stays
                                // true, so only a refreshList, which calls stopTask first, starts
                                // polling again.
                                if (!downloadTaskDoubleListBean.updateByProgress(downloadTaskProgressBeans)) {
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            // Any failure in the request or the update is only printed, and the
                            // next pass tries again after the sleep.
                            e.printStackTrace();
                        }
                        try {
                            // Five seconds between polls. An interruption from cancel(true) in
                            // stopTask usually arrives during this sleep and ends the loop.
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                }
            });
        }
    }

    public void stopTask() {
        // Clearing the flag first means a worker between checks exits even if cancellation does
        // not interrupt it.
        refreshProgress = false;
        if (listSubscription != null) {
            listSubscription.unsubscribe();
        }
        // Both handles stay set after cancelling. A second stopTask repeats cancel and
        // unsubscribe, and these do nothing once already done.
        if (currentTask != null) {
            currentTask.cancel(true);
        }
    }

    /**
     * Callbacks the presenter uses to push list data and state to the screen.
     */
    public interface DownloadListView {
        public void setList(DownloadTaskDoubleListBean downloadTaskDoubleListBean);

        public void setDownloadStatus(DownloadTaskDoubleListBean.DownloadType downloadType);

        public void stopDownloadingLoadMore();

        public void stopDownloadedLoadMore();
    }

    /**
     * Data source for the presenter. Every call except reqDownloadProgress is asynchronous through
     * an Observable.
     */
    public interface DownloadListModel {

        public Observable<DownloadTaskDoubleListBean> reqDownloadList();

        public Observable<PageInfo<DownloadTaskBean>> appendDownloadingList(String oracle, int limit);

        public Observable<PageInfo<DownloadTaskBean>> appendDownloadedList(String oracle, int limit);

        public Observable<DownloadTaskProgressBean> pauseDownloadTask(DownloadTaskBean downloadTaskBean);

        public Observable<DownloadTaskProgressBean> resumeDownloadTask(DownloadTaskBean downloadTaskBean);

        public Observable<Boolean> deleteDownloadTask(DownloadTaskBean downloadTaskBean);

        /**
         * Synchronous and allowed to throw, because it is called only from the poll worker thread
         * inside a try block.
         */
        public List<DownloadTaskProgressBean> reqDownloadProgress(List<Long> taskIds) throws Exception;
    }
}
