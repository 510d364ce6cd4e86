/*
 * Screen with two pager tabs, one for downloading tasks and one for completed tasks. Both are fed
 * by a DownloadListPresenter that this activity creates and passes its lifecycle to. The presenter
 * pushes a double list through setList, which fills both tabs. It then registers change listeners
 * so each tab refreshes on its own, on the main thread, when its list changes. Item actions go
 * back to the presenter: pause, resume and delete on the downloading tab, and play or
 * delete-record on the completed tab. The intent extra isComplete opens the completed tab first.
 */
package com.nordenix.intergration.module.movie;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nordenix.BaseActivity;
import com.nordenix.ChainedApp;
import com.nordenix.R;
import com.nordenix.common.ui.DialogHelper;
import com.nordenix.intergration.bean.movie.DownloadFileBean;
import com.nordenix.intergration.bean.movie.DownloadTaskBean;
import com.nordenix.intergration.bean.movie.DownloadTaskDoubleListBean;
import com.nordenix.intergration.module.movie.presenter.DownloadListPresenter;
import com.nordenix.intergration.module.movie.widget.MovieDownloadTaskListView;
import com.nordenix.newversion.file.bean.FileClassification;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.MenuChooserDialog;

import java.util.ArrayList;
import java.util.List;

public class ActivityMovieDownloadList extends BaseActivity implements DownloadListPresenter.DownloadListView {
    private ViewPager downloadPager;
    private List<LinearLayout> linearLayoutList;
    private MovieDownloadTaskListView downloadTask;
    private MovieDownloadTaskListView completeTask;
    private DownloadListPresenter downloadListPresenter;
    private boolean isShowComplete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_movie_down_load_list);
        // Read before initMovieDownloadView, which uses it to pick the starting tab.
        isShowComplete = getIntent().getBooleanExtra("isComplete", false);

        initMovieDownloadView();
    }

    /**
     * Order matters: both tab views must exist before the page list, the list before the pager
     * adapter, and the adapter before the tabs are bound, since setupWithViewPager takes its
     * titles from the adapter; the presenter comes last so its init can already reach the views.
     */
    private void initMovieDownloadView() {
        initDownloadToolBar();
        initDownloadTask();
        initPagerViewList();
        initDownloadPager();
        initDownloadTabLayout();

        downloadListPresenter = new DownloadListPresenter(this, this);
        bindPresenter(downloadListPresenter);
        downloadListPresenter.init();

        if (isShowComplete) {
            // Page 1 is the completed tab, following the order in initPagerViewList.
            downloadPager.setCurrentItem(1);
        }
    }

    private void initDownloadToolBar() {
        initToolBar(getResources().getString(R.string.more_remoteDownload_list_title));
    }

    private void initDownloadTask() {
        downloadTask = new MovieDownloadTaskListView(this);
        completeTask = new MovieDownloadTaskListView(this);

        downloadTask.setPresentType(MovieDownloadTaskListView.TabType.DOWNLOAD);
        completeTask.setPresentType(MovieDownloadTaskListView.TabType.COMPLETE);

        downloadTask.setDownloadClickListener(new MovieDownloadTaskListView.OnDownloadTopClick() {
            @Override
            public void pauseDownloadTask() {
            }

            @Override
            public void continueDownloadTask() {
            }
        });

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
                // The menu has a single entry, so any selection goes straight to the confirmation
                // dialog, and only its confirm button deletes the task.
                MenuChooserDialog menuChooserDialog = new MenuChooserDialog(ActivityMovieDownloadList.this);
                menuChooserDialog.setTitle(getResources().getString(R.string.more_deviceManage_headerView_title_operation));
                menuChooserDialog.addItem(getResources().getString(R.string.all_cancelDownloadToDevice));
                menuChooserDialog.setOnSelectItemListener(new MenuChooserDialog.OnSelectItemListener() {
                    @Override
                    public void onItemSelected(MenuChooserDialog.MenuInfo menuInfo) {
                        CommonAlertDialog alertDialog = new CommonAlertDialog(ActivityMovieDownloadList.this);
                        alertDialog.setTitle(getResources().getString(R.string.share_movie_movieSources_itemMenu_cancelCollection_alertAction))
                                .addButtonNoListener(getResources().getString(R.string.all_cancel))
                                .addButton(getResources().getString(R.string.all_confirm), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        downloadListPresenter.deleteDownloadTask(bean);
                                    }
                                })
                                .show4();
                    }
                });
                menuChooserDialog.showMenu();
            }
        });

        completeTask.setCompleteClickListener(new MovieDownloadTaskListView.OnCompleteItemClick() {
            @Override
            public void onCompleteItemClick(final DownloadTaskBean bean) {
                // The play entry is offered only for tasks classified as video.
                showCompleteItemClickDialog(bean.getFileClassification().equals(FileClassification.VIDEO), bean);
            }
        });
    }

    private void showCompleteItemClickDialog(boolean isVideo, final DownloadTaskBean bean) {
        MenuChooserDialog menuChooserDialog = new MenuChooserDialog(ActivityMovieDownloadList.this);
        if (isVideo) {
            menuChooserDialog.addItem(getResources().getString(R.string.movie_play));
        }

        menuChooserDialog.addItem(getResources().getString(R.string.delete_record));
        menuChooserDialog.setOnSelectItemListener(new MenuChooserDialog.OnSelectItemListener() {
            @Override
            public void onItemSelected(MenuChooserDialog.MenuInfo menuInfo) {
                // Entries are matched by their shown name, and play also needs at least one file,
                // then plays the first one; example: a video task with no files shows both
                // entries, but picking play does nothing.
                if (getResources().getString(R.string.movie_play).equals(menuInfo.name) && !bean.getFiles().isEmpty()) {
                    DownloadFileBean downloadFileBean = bean.getFiles().get(0);
                    DialogHelper.playVideoByFid(ActivityMovieDownloadList.this, downloadFileBean.getId(),
                            "", downloadFileBean.getName(), downloadFileBean.getSize(), true);
                } else if (getResources().getString(R.string.delete_record).equals(menuInfo.name)) {
                    downloadListPresenter.deleteDownloadTask(bean);
                }
            }
        });
        menuChooserDialog.showMenu();
    }

    private void initPagerViewList() {
        linearLayoutList = new ArrayList<>();
        // Order fixes the page index, 0 downloading and 1 completed, which must match the titles
        // in ListPagerAdapter.
        linearLayoutList.add(downloadTask);
        linearLayoutList.add(completeTask);
    }

    private void initDownloadPager() {
        downloadPager = (ViewPager) findViewById(R.id.v2_movie_down_load_pager);
        downloadPager.setAdapter(new ListPagerAdapter(linearLayoutList));
        // With two pages, a limit of 2 keeps both pages attached, so ViewPager never asks the
        // adapter to destroy one; the adapter defines no destroyItem.
        downloadPager.setOffscreenPageLimit(2);
    }

    private void initDownloadTabLayout() {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.v2_movie_down_load_tab);
        // Tab labels come from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(downloadPager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The presenter follows the screen's resume, pause and destroy through these forwarded
        // calls.
        downloadListPresenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        downloadListPresenter.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        downloadListPresenter.onDestroy();
    }

    @Override
    public void setDownloadStatus(DownloadTaskDoubleListBean.DownloadType type) {
        // Only the downloading tab is given the download status.
        downloadTask.setDownloadType(type);
    }

    @Override
    public void setList(final DownloadTaskDoubleListBean listBean) {
        // Both tabs are filled on the UI thread, then listeners are attached so later changes
        // refresh only the tab whose list changed, each posted back to the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                downloadTask.setDownloadListData(listBean.getDownloadingTaskBeanList());
                completeTask.setDownloadListData(listBean.getDownloadedTaskBeanList());
                listBean.setOnDownloadedListChangeListener(new DownloadTaskDoubleListBean.OnDownloadTaskListChangeListener() {
                    @Override
                    public void onChange() {
                        ChainedApp.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                completeTask.setDownloadListData(listBean.getDownloadedTaskBeanList());
                            }
                        });
                    }

                    @Override
                    public void onStatusChange(DownloadTaskDoubleListBean.DownloadType downloadType) {

                    }
                });
                listBean.setOnDownloadingListChangeListener(new DownloadTaskDoubleListBean.OnDownloadTaskListChangeListener() {
                    @Override
                    public void onChange() {
                        ChainedApp.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                downloadTask.setDownloadListData(listBean.getDownloadingTaskBeanList());
                            }
                        });
                    }

                    @Override
                    public void onStatusChange(DownloadTaskDoubleListBean.DownloadType downloadType) {

                    }
                });
            }
        });
    }

    @Override
    public void stopDownloadingLoadMore() {

    }

    @Override
    public void stopDownloadedLoadMore() {

    }

    /**
     * Serves the two prebuilt page views by index, using each view as its own key.
     */
    private static class ListPagerAdapter extends PagerAdapter {
        private List<LinearLayout> pages;
        private String[] titles;

        ListPagerAdapter(List<LinearLayout> pages) {
            this.pages = pages;
            // Titles pair with pages by index: 0 downloading, 1 completed.
            this.titles = new String[]{
                    ChainedApp.getAppContext().getResources().getString(R.string.more_remoteDownload_list_downloading),
                    ChainedApp.getAppContext().getResources().getString(R.string.all_completed)};
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the same view instance each time, which holds up because the offscreen limit
            // keeps both pages from being destroyed.
            container.addView(pages.get(position));
            return pages.get(position);
        }
    }
}
