/*
 * Shows the download task list and turns the user's list actions into calls on
 * FileDownloadListPresenter, which reports back through the FileDownloadListView methods that set
 * the data, the status and the loading-or-list foreground. The top tab, bottom tab and foot view
 * are created elsewhere and handed in through the bind methods, so they may still be null when the
 * list first enters select mode. The list reports its select mode and selection count here, and
 * this fragment shows, hides and updates the tabs to match. The layout must be built before the
 * presenter is created and initialised, because its callbacks use the list and the foreground
 * container.
 */
package com.nordenix.intergration.module.photo;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordenix.BaseFragment;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.photo.FileDownloadInfoListBean;
import com.nordenix.intergration.module.file.widget.FunctionBottomTab;
import com.nordenix.intergration.module.file.widget.FunctionTopTab;
import com.nordenix.intergration.module.photo.presenter.FileDownloadListPresenter;
import com.nordenix.intergration.module.photo.widget.RecyclerViewDownloading;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.CustomFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class FragmentDownloadList extends BaseFragment implements FileDownloadListPresenter.FileDownloadListView {

    private CustomFrameLayout downloadCustom;
    private RecyclerViewDownloading downloadingView;

    private FileDownloadListPresenter fileDownloadListPresenter;
    private FunctionBottomTab bottomTab;
    private FunctionTopTab topTab;
    private View footView;
    private TabTitleListener tabDownloadTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.v2_fragment_download_list);

        // Runs before the presenter exists, so downloadingView and downloadCustom are set before
        // init() can trigger showDownloadLoading or setDownloadListData.
        initDownloadLayout();

        fileDownloadListPresenter = new FileDownloadListPresenter(getBaseActivity(), this);
        bindPresenter(fileDownloadListPresenter);
        fileDownloadListPresenter.init();
        return getContentView();
    }

    private void initDownloadLayout() {
        initDownloadCustom();
        initDownloadList();
    }

    private void initDownloadCustom() {
        downloadCustom = (CustomFrameLayout) findViewById(R.id.v2_download_list_custom);
        // Registers the two children that showForeground switches between: the task list and the
        // loading view.
        downloadCustom.setList(new int[]{
                R.id.v2_transfer_download_view, R.id.v2_download_list_loading
        });
    }

    private void initDownloadList() {
        downloadingView = (RecyclerViewDownloading) findViewById(R.id.v2_transfer_download_view);
        downloadingView.setOnRecyclerViewClickListener(new RecyclerViewDownloading.OnUploadingRecyclerViewClickListener() {
            @Override
            public void onDeleteSelectTaskList(final List<FileBean> tasklist) {
                new CommonAlertDialog(getActivity(), "确定取消所有下载任务吗？")
                        .addButtonNoListener("取消")
                        .addButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The confirm handler passes a new ArrayList built from the list
                                // it received, so the presenter does not work on the list object
                                // the view handed over.
                                fileDownloadListPresenter.cancelDownloadTasks(new ArrayList<FileBean>(tasklist));
                            }
                        })
                        .show4();
            }

            @Override
            public void onContinueNormalDownloading() {
                fileDownloadListPresenter.resumeTasks();
            }

            @Override
            public void onPauseNormalDownloading() {
                fileDownloadListPresenter.pauseTasks();
            }

            @Override
            public void onRetryNormalDownloading() {
                fileDownloadListPresenter.retryFailTasks();
            }

            @Override
            public void onCleanCompleteTask() {
                fileDownloadListPresenter.clearCompletedDownloadTasks();
            }

            // Entering select mode shows the tabs and foot view, and leaving it hides them. If any
            // of the three has not been bound yet, the helpers show a toast instead.
            @Override
            public void onSelectMode(boolean select) {
                if (select) {
                    showFunctionTab();
                } else {
                    hideFunctionTab();
                }
            }

            @Override
            public void onSelectNumber(int number) {
                if (null != bottomTab) {
                    bottomTab.setBottomTextColor(number);
                }
                if (null != topTab) {
                    // When every task is selected, the top tab offers cancel instead of
                    // select-all. For example, with 5 tasks and 5 selected it calls
                    // setCancelClick, and with 3 of 5 it calls setSelectClick.
                    if (downloadingView.getDownloadList().size() == number) {
                        topTab.setCancelClick();
                    } else {
                        topTab.setSelectClick();
                    }
                    topTab.setInfoNumber(number);
                }
            }
        });

    }

    /**
     * The listener is attached before the tab is stored, and onSelectNumber null-checks bottomTab,
     * so counts before binding are ignored.
     */
    public void bindBottomFunctionTab(FunctionBottomTab bottomTab) {
        bottomTab.setTransferBottomClickListener(new FunctionBottomTab.OnTransferBottomClickListener() {
            @Override
            public void onClickView(int id) {
                // Only id 2 is handled, and any other bottom tab id does nothing here. The
                // selection is read when the button is tapped, so the count in the dialog matches
                // the list passed to cancelDownloadTasks on confirm.
                switch (id) {
                    // delete the selected tasks
                    case 2:
                        final List<FileBean> selectList = downloadingView.getSelectList();
                        new CommonAlertDialog(getActivity(), "确定删除选中的" + selectList.size() + "项任务吗？")
                                .addButtonNoListener("取消")
                                .addButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        fileDownloadListPresenter.cancelDownloadTasks(selectList);
                                    }
                                })
                                .show4();
                }
            }
        });

        this.bottomTab = bottomTab;
    }

    /**
     * Each top tab action null-checks downloadingView, so taps that arrive before onCreateView has
     * run are ignored.
     */
    public void bindTopFunctionTab(FunctionTopTab topTab) {
        topTab.setTopTabClickListener(new FunctionTopTab.OnTopTabClickListener() {
            @Override
            public void onInvertAll() {
                if (null != downloadingView) {
                    downloadingView.invertAllDownloadingTask();
                }

            }

            @Override
            public void onSelectAll() {
                if (null != downloadingView) {
                    downloadingView.selectAllDownloadingTask();
                }
            }

            @Override
            public void onCancelMode() {
                if (null != downloadingView) {
                    downloadingView.setDownloadTaskSelectMode(false);
                }
            }
        });
        this.topTab = topTab;
    }

    public void bindFootView(View footView) {
        this.footView = footView;
    }

    private void showFunctionTab() {
        // All three widgets must be bound before the tabs and foot view are shown. Until then the
        // user only sees a loading toast and nothing changes visibility.
        if (null == bottomTab || null == topTab || null == footView) {
            ToastUtil.show("控件加载中...");
            return;
        }
        bottomTab.showBottomTab();
        topTab.showFunctionTab();
        footView.setVisibility(View.VISIBLE);
    }

    private void hideFunctionTab() {
        if (null == bottomTab || null == topTab || null == footView) {
            ToastUtil.show("控件加载中...");
            return;
        }
        bottomTab.hideBottomTab();
        topTab.hideFunctionTab();
        footView.setVisibility(View.GONE);
    }


    /**
     * Forwards a select-mode change coming from outside to the list. It does nothing if the view
     * has not been created yet.
     */
    public void refreshTaskSelectMode(boolean uploadMode) {
        if (null != downloadingView) {
            downloadingView.refreshSelectModeFromOut(uploadMode);
        }
    }

    @Override
    public void setDownloadListData(FileDownloadInfoListBean downloadListBean) {
        downloadingView.setFileBeanList(downloadListBean);
        // The title count is updated only once setTabDownloadTitle has provided a listener.
        if (null != tabDownloadTitle) {
            // The title count is the number of entries in the bean's download info list, not the
            // number of selected tasks.
            tabDownloadTitle.setTitleCount(downloadListBean.getFileDownloadInfoBeanList().size());
        }
    }

    @Override
    public void setDownloadListStatus(FileDownloadListPresenter.FileDownloadListView.DownloadListStatus status) {
        downloadingView.setPresentStatus(status);
    }

    @Override
    public void showDownloadLoading() {
        downloadCustom.showForeground(R.id.v2_download_list_loading);
    }

    @Override
    public void showDownloadList() {
        downloadCustom.showForeground(R.id.v2_transfer_download_view);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // && binds tighter than ||, so the list handles the key first. super.onKey runs only when
        // the list is null or returns false.
        return downloadingView != null && downloadingView.onKeyDown(keyCode, event) || super.onKey(v, keyCode, event);
    }

    public void setTabDownloadTitle(TabTitleListener tabDownloadTitle) {
        this.tabDownloadTitle = tabDownloadTitle;
    }

    /**
     * Package-private callback through which the hosting screen receives the number of download
     * tasks for its tab title.
     */
    interface TabTitleListener {
        void setTitleCount(int count);
    }
}
