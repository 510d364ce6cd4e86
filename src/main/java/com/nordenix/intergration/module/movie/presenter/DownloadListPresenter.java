/*
 * Drives the movie download list screen. refreshList loads the downloading and completed lists on
 * an io thread, hands them to the view on the main thread and stores them. It then starts a pool
 * task that asks the model for the progress of each downloading task, merges it into the stored
 * bean and sleeps 5 seconds between passes, reloading everything when the merge reports false.
 * Pause, resume and delete run one model call off the main thread and, on success, stop polling
 * and reload; onResume starts the cycle, and onPause and onDestroy stop it. The flag, the
 * generation counter and the stored bean are shared between the main thread and the polling
 * thread.
 */
package com.nordenix.intergration.module.movie.presenter;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.PageInfo;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.movie.DownloadTaskBean;
import com.nordenix.intergration.bean.movie.DownloadTaskDoubleListBean;
import com.nordenix.intergration.bean.movie.DownloadTaskProgressBean;
import com.nordenix.intergration.module.movie.model.DownloadListModelImpl;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.request.ThreadPool;
import com.nordenix.ui.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class DownloadListPresenter extends BasePresenter{

    private DownloadListView downloadListView;
    private DownloadListModel downloadListModel;
    /**
     * Set while a polling loop should run; written by refreshProgress and stopTask and read by the
     * loop on a pool thread, hence volatile.
     */
    private volatile boolean refreshProgress;
    /**
     * Latest combined list; the polling loop reads its downloading tasks and updates it in place
     * with progress.
     */
    private DownloadTaskDoubleListBean downloadTaskDoubleListBean;
    /**
     * Handle of the running polling task, kept so stopTask can cancel it with an interrupt.
     */
    private volatile Future currentTask;
    /**
     * Pending list load; unsubscribing it keeps a stale result from reaching the view and starting
     * another poll.
     */
    private Subscription listSubscription;
    /**
     * Bumped on each poll start, and a loop runs only while it holds the current value. Example:
     * loop A starts with 1, stopTask clears the flag, a new start sets it again and makes the
     * counter 2, and loop A stops at its next check because 1 is not 2.
     */
    private volatile int pollGeneration;

    public DownloadListPresenter(BaseActivity context,DownloadListView downloadListView){
        super(context);
        this.downloadListView = downloadListView;
        // The model is created here rather than passed in, so each presenter uses
        // DownloadListModelImpl.
        this.downloadListModel = new DownloadListModelImpl();
    }

    @Override
    public void init() {

    }

    public void pauseDownloadTask(DownloadTaskBean downloadTaskBean){
        LoadingDialog.showLoading(getContext());
        // The pattern b(...).observeOn(AndroidSchedulers.mainThread()) runs the model call off the UI thread and delivers the
        // result back on the UI thread, where the dialog and view calls must run.
        downloadListModel.pauseDownloadTask(downloadTaskBean).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<DownloadTaskProgressBean>() {
                    @Override
                    public void call(DownloadTaskProgressBean downloadTaskProgressBean) {
                        LoadingDialog.dismiss();
                        // Polling stops before the reload; refreshList then fetches both lists
                        // again so the paused task shows its new state.
                        stopTask();
                        refreshList();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LoadingDialog.dismiss();
                        // On failure only this toast appears, with the failure text and the error
                        // message joined by a full-width comma; the list is not reloaded and any
                        // polling loop keeps running.
                        ToastUtil.show(getContext().getResources().getString(R.string.all_operationFailed) + "，" +throwable.getMessage());
                    }
                }
        );
    }

    public void resumeDownloadTask(DownloadTaskBean downloadTaskBean){
        LoadingDialog.showLoading(getContext());
        downloadListModel.resumeDownloadTask(downloadTaskBean).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<DownloadTaskProgressBean>() {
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
                        ToastUtil.show(getContext().getResources().getString(R.string.all_operationFailed)+ "，" +throwable.getMessage());
                    }
                }
        );

    }

    public void pauseAllDownloadTask(){
        LoadingDialog.showLoading(getContext());
    }

    public void resumeAllDownloadTask(){
        LoadingDialog.showLoading(getContext());
    }

    public void deleteDownloadTask(DownloadTaskBean downloadTaskBean){
        LoadingDialog.showLoading(getContext());
        downloadListModel.deleteDownloadTask(downloadTaskBean).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        LoadingDialog.dismiss();
                        // The delete has succeeded by now, and the reload drops the removed task
                        // from the view.
                        stopTask();
                        refreshList();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LoadingDialog.dismiss();
                        ToastUtil.show(getContext().getResources().getString(R.string.all_operationFailed)+ "，" +throwable.getMessage());
                    }
                }
        );
    }

    /**
     * The Thunder account bound to the cluster, as the movie app info names it.
     */
    public String getThunderAccount() {
        return AppConfig.appInfo.getMovieAppInfoBean().getNickname();
    }

    public boolean isAdmin() {
        return AppConfig.currentCluster.isAdmin();
    }

    /**
     * Unbinds the Thunder account off the main thread, then reloads the app info that holds the
     * binding.
     */
    public void unBindThunderAccount() {
        LoadingDialog.showLoading(getContext());
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    CoreRegistry.getCurrent().getMovieDownloadManager().unbindThunder();
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    // Unlike the model's wrappers, this error goes to onError without being
                    // printed first.
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        LoadingDialog.dismiss();
                        ModuleMgr.getClusterMgr().getAppInfo(AppConfig.clusterId, null);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LoadingDialog.dismiss();
                        ToastUtil.show(getContext().getResources().getString(R.string.all_operationFailed) + "，" + throwable.getMessage());
                    }
                }
        );
    }

    public void appendDownloadingList(){

    }

    public void appendDownloadedList(){

    }



    @Override
    public void onDestroy() {
        // Stops polling and any pending load so no worker keeps feeding the view after the screen
        // goes away.
        stopTask();
    }

    @Override
    public void onPause() {
        // onResume later restarts polling through a full reload rather than resuming the old loop.
        stopTask();
    }

    @Override
    public void onResume() {
        refreshList();
    }

    public void refreshList(){
        // Any earlier load or loop is stopped first so it cannot overlap the new one; the new
        // subscription is stored so the next stopTask can drop it.
        stopTask();
        listSubscription = downloadListModel.reqDownloadList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<DownloadTaskDoubleListBean>() {
                    @Override
                    public void call(DownloadTaskDoubleListBean bean) {
                        // Stored before refreshProgress runs, because the polling loop reads this
                        // field, not the argument.
                        downloadTaskDoubleListBean = bean;
                        downloadListView.setList(bean);
                        refreshProgress();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed load shows only the raw message and starts no polling, so
                        // progress stays as it was until the next refresh.
                        ToastUtil.show(throwable.getMessage());
                    }
                }
        );
    }

    private void refreshProgress(){
        // A loop already flagged as running is not duplicated; refreshList clears the flag through
        // stopTask before reaching here.
        if(refreshProgress){
            return;
        }
        // No loop is started for a finishing activity.
        if(getContext().isFinishing()){
            return;
        }
        refreshProgress = true;
        final int generation = ++pollGeneration;

        currentTask = ThreadPool.create(new Runnable() {
            @Override
            public void run() {
                // The loop ends once stopTask clears the flag, the thread is interrupted or the
                // activity is finishing; cancel(true) also interrupts the sleep below.
                while(refreshProgress && generation == pollGeneration && !Thread.currentThread().isInterrupted() && !getContext().isFinishing()){
                    List<DownloadTaskBean> taskList = downloadTaskDoubleListBean.getDownloadingTaskBeanList();

                    // This return leaves the flag set; the next refreshList clears it through
                    // stopTask before starting over.
                    if(taskList.isEmpty()){
                        Logger2.log("movieDownloadList isEmpty break");
                        return;     //获取正在下载的文件为空，不往下走
                    }
                    List<Long> taskIdList = new ArrayList<>();
                    for(int i = 0; i < taskList.size(); i++){
                        taskIdList.add(taskList.get(i).getId());
                    }
                    try{
                        List<DownloadTaskProgressBean> progressBeans = downloadListModel.reqDownloadProgress(taskIdList);
                        // The progress request blocks; if a newer start bumped the counter
                        // meanwhile, this result is dropped before it touches the shared bean.
                        if(generation != pollGeneration){
                            break;
                        }
                        // A false from updateByProgress triggers a full reload from this pool
                        // thread; refreshList's stopTask cancels this very task, the return ends
                        // the loop either way, and the reload's result starts a fresh loop on the
                        // main thread.
                        if((downloadTaskDoubleListBean != null) && !downloadTaskDoubleListBean.updateByProgress(progressBeans)){
                            Logger2.log("movieDownloadList updateByProgress break");
                            refreshList();
                            return;
                        }
                    }catch(Exception e){
                        // A failed progress request is only printed; the loop still sleeps and
                        // tries again on its next pass.
                        e.printStackTrace();
                    }
                    try{
                        // cancel(true) from stopTask interrupts this sleep, and the break ends the
                        // loop at once instead of waiting out the 5 seconds.
                        Thread.sleep(5000);
                    }catch(InterruptedException e){
                        e.printStackTrace();
                        break;
                    }
                }
            }
        });

    }

    public void stopTask(){
        // The flag is cleared first, so the loop stops at its next check even if the task is not
        // interrupted.
        refreshProgress = false;
        if(listSubscription != null){
            // Drops a load still in flight, whose success action would otherwise set the list and
            // start polling again.
            listSubscription.unsubscribe();
        }
        if(currentTask != null){
            currentTask.cancel(true);
        }
    }



    /**
     * Implemented by the screen; setList receives each freshly loaded combined list on the main
     * thread.
     */
    public interface DownloadListView{
        void setDownloadStatus(DownloadTaskDoubleListBean.DownloadType downloadType);

        void setList(DownloadTaskDoubleListBean taskList);

        void stopDownloadingLoadMore();

        void stopDownloadedLoadMore();
    }

    /**
     * Each member except reqDownloadProgress returns an Observable that works when subscribed;
     * reqDownloadProgress blocks and throws so the polling thread can call it directly.
     */
    public interface DownloadListModel {

        Observable<DownloadTaskDoubleListBean> reqDownloadList();

        List<DownloadTaskProgressBean> reqDownloadProgress(List<Long> taskIdList) throws Exception;

        Observable<DownloadTaskProgressBean> pauseDownloadTask(final DownloadTaskBean task);

        Observable<DownloadTaskProgressBean> resumeDownloadTask(DownloadTaskBean task);

        Observable<Boolean> deleteDownloadTask(DownloadTaskBean task);

        Observable<PageInfo<DownloadTaskBean>> appendDownloadedList(final String pageId,final int pageSize);

        Observable<PageInfo<DownloadTaskBean>> appendDownloadingList(final String pageId,final int pageSize);

    }

}
