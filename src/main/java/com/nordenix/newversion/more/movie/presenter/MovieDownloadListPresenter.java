/*
 * Drives the movie download list screen. refreshList fetches the downloading and completed lists,
 * shows them, and starts a pool thread that asks for progress every 2000 ms. That loop ends when
 * polling is stopped, a newer loop starts, the activity finishes, nothing is downloading, or a
 * progress update cannot be applied (which triggers a full refresh). onResume refreshes and
 * onPause and onDestroy stop everything. Pause and resume actions either re-mark the local beans
 * or refetch the list.
 */
package com.nordenix.newversion.more.movie.presenter;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.PageInfo;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.bean.movie.DownloadTaskBean;
import com.nordenix.intergration.bean.movie.DownloadTaskDoubleListBean;
import com.nordenix.intergration.bean.movie.DownloadTaskProgressBean;
import com.nordenix.intergration.bean.movie.DownloadTaskProgressListBean;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.request.ThreadPool;
import com.nordenix.ui.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * func:电影下载列表
 */

public class MovieDownloadListPresenter extends BasePresenter {
    private DownloadListView downloadListView;
    private DownloadListModel downloadListModel;
    /**
     * Handle to the polling loop from ThreadPool; stopTask cancels it with interrupt so a sleeping
     * loop wakes and exits.
     */
    private volatile Future currentTask;
    /**
     * True while a polling loop should run; it keeps refreshProgress from starting a second loop,
     * and stopTask clears it.
     */
    private volatile boolean refreshProgress;
    /**
     * Set only by refreshList's success callback and read by the polling thread, which picks up
     * each new bean on its next pass.
     */
    private DownloadTaskDoubleListBean downloadTaskDoubleListBean;
    private Subscription listSubscription;
    /**
     * Each loop start increments this and the loop keeps its own copy. Example: a loop started
     * with 1 keeps running until a refresh starts loop 2; at its next check 1 != 2, so the old
     * loop exits even if it was mid-request.
     */
    private volatile int pollGeneration;

    public MovieDownloadListPresenter(BaseActivity context, DownloadListView listView) {
        super(context);
        this.downloadListView = listView;
        this.downloadListModel = new MovieDownloadListModelImpl();
    }

    @Override
    public void init() {
        // Only shows loading; the list itself is loaded by onResume through refreshList.
        downloadListView.showLoading();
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

    /**
     * Pauses every task in the current downloading list. On success each local bean is marked
     * paused and the same bean is given back to the view, without a refetch.
     */
    public void pauseAllDownloadTask() {
        LoadingDialog.showLoading(getContext());
        downloadListModel.pauseDownloadTask(downloadTaskDoubleListBean.getDownloadingTaskBeanList()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DownloadTaskProgressListBean>() {
            @Override
            public void call(DownloadTaskProgressListBean downloadTaskProgressListBean) {
                LoadingDialog.dismiss();
                for (DownloadTaskBean downloadTaskBean: downloadTaskDoubleListBean.getDownloadingTaskBeanList()) {
                    downloadTaskBean.setTaskPause();
                }
                downloadListView.setList(downloadTaskDoubleListBean);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LoadingDialog.dismiss();
                ToastUtil.show(getContext().getResources().getString(R.string.all_operationFailed) + "，" + throwable.getMessage());
            }
        });
    }

    public void pauseDownloadTask(List<DownloadTaskBean> downloadTaskBeanList) {
        LoadingDialog.showLoading(getContext());
        downloadListModel.pauseDownloadTask(downloadTaskBeanList).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DownloadTaskProgressListBean>() {
            @Override
            public void call(DownloadTaskProgressListBean downloadTaskProgressListBean) {
                LoadingDialog.dismiss();
                // Unlike pauseAllDownloadTask, this refetches the whole list, which also restarts
                // progress polling.
                refreshList();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LoadingDialog.dismiss();
                ToastUtil.show(getContext().getResources().getString(R.string.all_operationFailed) + "，" + throwable.getMessage());
            }
        });
    }

    public void resumeDownloadTask(List<DownloadTaskBean> downloadTaskBeanList) {
        LoadingDialog.showLoading(getContext());
        downloadListModel.resumeDownloadTask(downloadTaskBeanList).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DownloadTaskProgressListBean>() {
            @Override
            public void call(DownloadTaskProgressListBean downloadTaskProgressListBean) {
                LoadingDialog.dismiss();
                refreshList();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LoadingDialog.dismiss();
                ToastUtil.show(getContext().getResources().getString(R.string.all_operationFailed) + "，" + throwable.getMessage());
            }
        });
    }

    /**
     * Mirror of pauseAllDownloadTask: resumes every downloading task and marks the local beans
     * started, without a refetch.
     */
    public void resumeAllDownloadTask() {
        LoadingDialog.showLoading(getContext());
        downloadListModel.resumeDownloadTask(downloadTaskDoubleListBean.getDownloadingTaskBeanList()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DownloadTaskProgressListBean>() {
            @Override
            public void call(DownloadTaskProgressListBean downloadTaskProgressListBean) {
                LoadingDialog.dismiss();
                for (DownloadTaskBean downloadTaskBean: downloadTaskDoubleListBean.getDownloadingTaskBeanList()) {
                    downloadTaskBean.setTaskStart();
                }
                downloadListView.setList(downloadTaskDoubleListBean);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LoadingDialog.dismiss();
                ToastUtil.show(getContext().getResources().getString(R.string.all_operationFailed) + "，" + throwable.getMessage());
            }
        });
    }

    /**
     * Returns early if a loop is already flagged or the activity is finishing. refreshList calls
     * stopTask first, so the flag is clear when it gets here.
     */
    private void refreshProgress() {
        if (refreshProgress) {
            return;
        }
        if (getContext().isFinishing()) {
            return;
        }
        refreshProgress = true;
        final int generation = ++pollGeneration;
        currentTask = ThreadPool.create(new Runnable() {
            @Override
            public void run() {
                while(true) {
                    if (!refreshProgress || generation != pollGeneration) {
                        break;
                    }
                    if (getContext().isFinishing()) {
                        break;
                    }
                    // Read again on every pass, so a bean replaced by a later refresh is used; an
                    // empty downloading list ends polling.
                    List<DownloadTaskBean> downloadTaskBeanList = downloadTaskDoubleListBean.getDownloadingTaskBeanList();
                    if (downloadTaskBeanList.isEmpty()) {
                        Logger2.debug("movieDownloadList isEmpty break");
                        break;
                    }
                    List<Long> taskIdList = new ArrayList<Long>();
                    for (int i = 0; i < downloadTaskBeanList.size(); i++) {
                        taskIdList.add(downloadTaskBeanList.get(i).getId());
                    }
                    try {
                        List<DownloadTaskProgressBean> downloadTaskProgressBeanList = downloadListModel.reqDownloadProgress(taskIdList);
                        // Checked again after the blocking request, so an outdated loop cannot
                        // apply its results to a newer list.
                        if (generation != pollGeneration) {
                            break;
                        }
                        // When the bean cannot take this progress update, the full list is fetched
                        // again. That refresh starts a new loop, so this one ends.
                        if (downloadTaskDoubleListBean != null && !downloadTaskDoubleListBean.updateByProgress(downloadTaskProgressBeanList)) {
                            Logger2.debug("movieDownloadList updateByProgress break");
                            refreshList();
                            break;
                        }
                    } catch (Exception e) {
                        // A failed poll is only logged; the loop sleeps and tries again.
                        e.printStackTrace();
                    }
                    Logger2.debug("movieDownloadList 我在轮询中");
                    try {
                        // 2000 ms between polls; the interrupt from stopTask's cancel(true) ends
                        // the loop here.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        });
    }

    /**
     * Unsubscribing the pending list fetch stops its callback, so it cannot restart polling after
     * a pause or destroy.
     */
    public void stopTask() {
        refreshProgress = false;
        if (listSubscription != null) {
            listSubscription.unsubscribe();
        }
        if (currentTask != null) {
            currentTask.cancel(true);
        }
    }

    public DownloadTaskDoubleListBean getDownloadTaskDoubleListBean() {
        return downloadTaskDoubleListBean;
    }

    public void refreshList() {
        // 首先停止已有的任务
        stopTask();
        // stopTask runs first, so a list fetch and a polling loop from before cannot overlap this
        // one.
        listSubscription = downloadListModel.reqDownloadList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DownloadTaskDoubleListBean>() {
            @Override
            public void call(DownloadTaskDoubleListBean downloadTaskDoubleListBean) {
                MovieDownloadListPresenter.this.downloadTaskDoubleListBean = downloadTaskDoubleListBean;
                downloadListView.setList(downloadTaskDoubleListBean);
                // Both lists empty means no downloads at all, so the tutorial is shown instead of
                // the list.
                if (downloadTaskDoubleListBean.getDownloadingTaskBeanList().size() == 0 && downloadTaskDoubleListBean.getDownloadedTaskBeanList().size() == 0 ) {
                    downloadListView.showUseTutorial();
                } else {
                    downloadListView.showList();
                }
                // Polling starts only after the new bean is stored, so the loop's first pass reads
                // the fresh list.
                refreshProgress();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ToastUtil.show(throwable.getMessage());
                // A failed fetch shows the empty state with a null message and does not start
                // polling.
                downloadListView.showEmpty(null);
            }
        });
    }

    /**
     * reqDownloadProgress is synchronous because it runs inside the polling thread; the other
     * calls return Observables that the presenter schedules itself.
     */
    public interface DownloadListModel {
        List<DownloadTaskProgressBean> reqDownloadProgress(List<Long> taskIds) throws Exception;

        Observable<DownloadTaskDoubleListBean> reqDownloadList();

        Observable<DownloadTaskProgressListBean> pauseDownloadTask(List<DownloadTaskBean> downloadTaskBeanList);

        Observable<DownloadTaskProgressListBean> resumeDownloadTask(List<DownloadTaskBean> downloadTaskBeanList);

        Observable<Boolean> deleteDownloadTask(List<DownloadTaskBean> downloadTaskBeanList);

        Observable<PageInfo<DownloadTaskBean>> appendDownloadedList(String orderBy, int start);

        Observable<PageInfo<DownloadTaskBean>> appendDownloadingList(String orderBy, int start);
    }

    public interface DownloadListView {
        void showEmpty(String errorMsg);

        void showList();

        void showLoading();

        void showUseTutorial();  //使用教程

        void setList(DownloadTaskDoubleListBean downloadTaskDoubleListBean);
    }
}
