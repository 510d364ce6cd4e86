/*
 * The download-list page of the older movie screen: the box's movie download tasks still in
 * progress, shown in a MovieDownloadTaskListView and fed by the movie DownloadListPresenter, as on
 * the first page of intergration/module/movie ActivityMovieDownloadList. Pause, resume and a
 * confirmed delete go to the presenter; the list reloads on every resume and stops polling on
 * pause.
 */
package com.nordenix.movie.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordenix.BaseFragment;
import com.nordenix.ChainedApp;
import com.nordenix.R;
import com.nordenix.intergration.bean.movie.DownloadTaskBean;
import com.nordenix.intergration.bean.movie.DownloadTaskDoubleListBean;
import com.nordenix.intergration.module.movie.presenter.DownloadListPresenter;
import com.nordenix.intergration.module.movie.widget.MovieDownloadTaskListView;
import com.nordenix.ui.CommonAlertDialog;

/**
 * Serves as the presenter's view: the presenter pushes the task list and download state in through
 * setList and setDownloadStatus, and the fragment passes row actions back to it.
 */
public class DownloadListFragment extends BaseFragment implements DownloadListPresenter.DownloadListView {

    private MovieDownloadTaskListView downloadTask;
    private DownloadListPresenter downloadListPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The list view is the fragment's whole layout, built in code and set to the downloading
        // tab.
        downloadTask = new MovieDownloadTaskListView(getActivity());
        downloadTask.setPresentType(MovieDownloadTaskListView.TabType.DOWNLOAD);
        // These handlers use downloadListPresenter, which is assigned only further down; clicks
        // can arrive only after onCreateView has returned, by which time it is set.
        downloadTask.setDownLoadItemClick(new MovieDownloadTaskListView.OnDownloadItemClick() {
            @Override
            public void onDownloadItemPause(DownloadTaskBean bean) {
                downloadListPresenter.pauseDownloadTask(bean);
            }

            @Override
            public void onDownloadItemContinue(DownloadTaskBean bean) {
                downloadListPresenter.resumeDownloadTask(bean);
            }

            @Override
            public void onDownloadItemDelete(final DownloadTaskBean bean) {
                // Delete asks first: only the confirm button reaches the presenter, while the
                // cancel button carries no listener.
                new CommonAlertDialog(getActivity()).setTitle(getResources().getString(R.string.all_cancelDownloadToDevice))
                        .addButtonNoListener(getResources().getString(R.string.all_cancel))
                        .addButton(getResources().getString(R.string.all_confirm), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                downloadListPresenter.deleteDownloadTask(bean);
                            }
                        }).show4();
            }
        });
        // Built here with this fragment as its view, so onResume, onPause and onDestroy below rely
        // on onCreateView having run first.
        downloadListPresenter = new DownloadListPresenter(getBaseActivity(), this);
        return downloadTask;
    }

    @Override
    public void onResume() {
        super.onResume();
        downloadListPresenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        downloadListPresenter.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        downloadListPresenter.onDestroy();
    }

    @Override
    public void setDownloadStatus(DownloadTaskDoubleListBean.DownloadType downloadType) {
        downloadTask.setDownloadType(downloadType);
    }

    @Override
    public void setList(final DownloadTaskDoubleListBean listBean) {
        // Only the downloading half of the double list is shown; the downloaded tasks never appear
        // on this page.
        downloadTask.setDownloadListData(listBean.getDownloadingTaskBeanList());
        // Registered on each bean the presenter hands over, so the view follows whichever list
        // arrived last.
        listBean.setOnDownloadingListChangeListener(new DownloadTaskDoubleListBean.OnDownloadTaskListChangeListener() {
            @Override
            public void onChange() {
                // Changes come from the presenter's polling thread.
                ChainedApp.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the list again when the runnable runs rather than capturing it in
                        // onChange, so the view gets the contents current at that moment.
                        downloadTask.setDownloadListData(listBean.getDownloadingTaskBeanList());
                    }
                });
            }

            // Status changes of the bean are ignored here; the view's download state changes only
            // through setDownloadStatus.
            @Override
            public void onStatusChange(DownloadTaskDoubleListBean.DownloadType downloadType) {
            }
        });
    }

    /**
     * This page has no load-more control, so both stop calls do nothing.
     */
    @Override
    public void stopDownloadingLoadMore() {
    }

    @Override
    public void stopDownloadedLoadMore() {
    }
}
