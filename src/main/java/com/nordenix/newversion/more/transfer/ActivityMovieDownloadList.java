/*
 * Lists remote download tasks in two tabs, downloading and completed; each tab is a
 * MovieDownloadTaskListView page inside a ViewPager tied to a TabLayout. A DownloadListPresenter
 * is created and bound during toolbar setup, but its init call comes only after both pages exist.
 * The presenter sends data back through setList and setDownloadStatus, which refresh the pages.
 * Actions from the toolbar menu, task rows and chooser dialogs are forwarded to the presenter,
 * UIShowMovie or DialogHelper. Activity lifecycle events are relayed to the presenter.
 */
package com.nordenix.newversion.more.transfer;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ChainedApp;
import com.nordenix.common.ui.DialogHelper;
import com.nordenix.intergration.bean.movie.DownloadFileBean;
import com.nordenix.intergration.bean.movie.DownloadTaskBean;
import com.nordenix.intergration.bean.movie.DownloadTaskDoubleListBean;
import com.nordenix.intergration.module.movie.UIShowMovie;
import com.nordenix.intergration.module.movie.presenter.DownloadListPresenter;
import com.nordenix.intergration.module.movie.widget.MovieDownloadTaskListView;
import com.nordenix.newversion.file.bean.FileClassification;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.MenuChooserDialog;

import java.util.ArrayList;
import java.util.List;

//远程下载列表页
public class ActivityMovieDownloadList extends BaseActivity implements DownloadListPresenter.DownloadListView {
    /**
     * Created in initDownloadToolBar. The task listeners and the lifecycle callbacks all call it,
     * so that method must run before anything else uses the presenter.
     */
    private DownloadListPresenter downloadListPresenter;
    private MovieDownloadTaskListView downloadTask;
    private MovieDownloadTaskListView completeTask;
    /**
     * Holds the pages in tab order: index 0 is the downloading page and index 1 is the completed
     * page, matching the adapter's titles.
     */
    private List<LinearLayout> linearLayoutList;
    private ViewPager downloadPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_movie_down_load_list);
        initMovieDownloadView();
    }


    /**
     * The order of these steps matters. The presenter is made first, and the pages exist before
     * the list that holds them. The list comes before the adapter, and the adapter before the tabs
     * read its titles. Init runs last, so presenter callbacks find both pages built.
     */
    private void initMovieDownloadView() {
        initDownloadToolBar();
        initDownloadTask();
        initPagerViewList();
        initDownloadPager();
        initDownloadTabLayout();
        downloadListPresenter.init();
    }

    private void initDownloadToolBar() {
        initToolBar("远程下载");
        downloadListPresenter = new DownloadListPresenter(this, this);
        bindPresenter(downloadListPresenter);
        // The handler returns true only when the account check passes and the add-task menu is
        // shown; otherwise it returns false.
        addMenu("添加任务", new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (UIShowMore.checkThunderAccount(ActivityMovieDownloadList.this)) {
                    showTaskAddition();
                    return true;
                }
                return false;
            }
        });
    }

    private void showTaskAddition() {
        MenuChooserDialog dialog = new MenuChooserDialog(this);
        dialog.addItem("全网搜");
        dialog.addItem("链接");
        // The label is built once and kept final, so the selection handler can compare the chosen
        // item against the exact text that was added, including the account name.
        final String accountItem = "迅雷已绑定：" + downloadListPresenter.getThunderAccount();
        // Only admins get the account item. For other users, the default branch finds no match and
        // does nothing.
        if (downloadListPresenter.isAdmin()) {
            dialog.addItem(accountItem);
        }
        dialog.setOnSelectItemListener(new MenuChooserDialog.OnSelectItemListener() {
            @Override
            public void onItemSelected(MenuChooserDialog.MenuInfo info) {
                switch (info.name) {
                    case "全网搜":
                        UIShowMovie.showSearchFromInternetActivity(ActivityMovieDownloadList.this);
                        break;
                    case "链接":
                        UIShowMovie.showAddDownloadByLink(ActivityMovieDownloadList.this);
                        break;
                    default:
                        if (info.name.equals(accountItem)) {
                            showAccountBindDialog();
                        }
                        break;
                }
            }
        });
        dialog.showMenu();
    }

    private void showAccountBindDialog() {
        CommonAlertDialog dialog = new CommonAlertDialog(this, "您已绑定账号：" + downloadListPresenter.getThunderAccount());
        // The close button needs no action; only the unbind button calls the presenter.
        dialog.addButtonNoListener("关闭").addButton("解绑", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadListPresenter.unBindThunderAccount();
            }
        }).show4();
    }


    /**
     * Both pages use the same view class, and setPresentType decides which task list each one
     * presents.
     */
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
            public void onDownloadItemPause(DownloadTaskBean task) {
                downloadListPresenter.pauseDownloadTask(task);
            }

            @Override
            public void onDownloadItemContinue(DownloadTaskBean task) {
                downloadListPresenter.resumeDownloadTask(task);
            }

            // Deleting a task takes two steps: a menu with a single item, then a confirm dialog.
            // Because the menu holds only that one item, the handler does not check which item was
            // picked.
            @Override
            public void onDownloadItemDelete(final DownloadTaskBean task) {
                MenuChooserDialog dialog = new MenuChooserDialog(ActivityMovieDownloadList.this);
                dialog.setTitle("任务操作");
                dialog.addItem("删除任务");
                dialog.setOnSelectItemListener(new MenuChooserDialog.OnSelectItemListener() {
                    @Override
                    public void onItemSelected(MenuChooserDialog.MenuInfo info) {
                        new CommonAlertDialog(ActivityMovieDownloadList.this).setContent("删除下载任务？").addButtonNoListener("取消").addButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                downloadListPresenter.deleteDownloadTask(task);
                            }
                        }).show4();
                    }
                });
                dialog.showMenu();
            }
        });
        completeTask.setCompleteClickListener(new MovieDownloadTaskListView.OnCompleteItemClick() {
            @Override
            public void onCompleteItemClick(DownloadTaskBean task) {
                // The play item is offered only for tasks whose classification equals
                // FileClassification.VIDEO.
                showCompleteItemClickDialog(task.getFileClassification().equals(FileClassification.VIDEO), task);
            }
        });
    }

    private void showCompleteItemClickDialog(boolean isVideo, final DownloadTaskBean task) {
        MenuChooserDialog dialog = new MenuChooserDialog(this);
        if (isVideo) {
            dialog.addItem("播放");
        }
        dialog.addItem("删除记录");
        dialog.setOnSelectItemListener(new MenuChooserDialog.OnSelectItemListener() {
            @Override
            public void onItemSelected(MenuChooserDialog.MenuInfo info) {
                // Playback uses the first file of the task. When the file list is empty, choosing
                // play has no effect.
                if ("播放".equals(info.name) && !task.getFiles().isEmpty()) {
                    DownloadFileBean downloadFileBean = task.getFiles().get(0);
                    DialogHelper.playVideoByFid(ActivityMovieDownloadList.this, downloadFileBean.getId(), "",downloadFileBean.getName(), downloadFileBean.getSize(), true);
                } else if ("删除记录".equals(info.name)) {
                    downloadListPresenter.deleteDownloadTask(task);
                }
            }
        });
        dialog.showMenu();
    }

    private void initPagerViewList() {
        linearLayoutList = new ArrayList<>();
        linearLayoutList.add(downloadTask);
        linearLayoutList.add(completeTask);
    }

    private void initDownloadPager() {
        downloadPager = (ViewPager) findViewById(R.id.v2_movie_down_load_pager);
        downloadPager.setAdapter(new LinearLayoutPagerAdapter(linearLayoutList));
        // With two pages, a limit of 2 keeps both pages attached at all times. The adapter
        // therefore adds each page view once and never has to remove one.
        downloadPager.setOffscreenPageLimit(2);
    }

    private void initDownloadTabLayout() {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.v2_movie_down_load_tab);
        // Tab labels come from the adapter's getPageTitle, so the adapter must be set before this
        // call.
        tabLayout.setupWithViewPager(downloadPager);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle call is forwarded to the presenter after the framework's own handling.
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
    public void setDownloadStatus(DownloadTaskDoubleListBean.DownloadType downloadType) {
        // The presenter calls this to pass the overall download state, which is applied to the
        // downloading page only.
        downloadTask.setDownloadType(downloadType);
    }

    @Override
    public void setList(final DownloadTaskDoubleListBean bean) {
        // All page updates run inside runOnUiThread, so the views are touched only on the UI
        // thread, whichever thread calls setList.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                downloadTask.setDownloadListData(bean.getDownloadingTaskBeanList());
                completeTask.setDownloadListData(bean.getDownloadedTaskBeanList());
                // The listeners are registered on the bean passed in. Each change refreshes only
                // its own page from that bean's current list, and the refresh is posted to the
                // main thread through ChainedApp.
                bean.setOnDownloadedListChangeListener(new DownloadTaskDoubleListBean.OnDownloadTaskListChangeListener() {
                    @Override
                    public void onChange() {
                        ChainedApp.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                completeTask.setDownloadListData(bean.getDownloadedTaskBeanList());
                            }
                        });
                    }

                    @Override
                    public void onStatusChange(DownloadTaskDoubleListBean.DownloadType downloadType) {

                    }
                });
                bean.setOnDownloadingListChangeListener(new DownloadTaskDoubleListBean.OnDownloadTaskListChangeListener() {
                    @Override
                    public void onChange() {
                        ChainedApp.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                downloadTask.setDownloadListData(bean.getDownloadingTaskBeanList());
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
     * Serves the two fixed LinearLayout pages. The titles array has two entries and is indexed by
     * position, so pages must hold no more than two views.
     */
    private static class LinearLayoutPagerAdapter extends PagerAdapter {
        private List<LinearLayout> pages;
        private String[] titles;

        LinearLayoutPagerAdapter(List<LinearLayout> pages) {
            this.pages = pages;
            titles = new String[]{"下载中", "已完成"};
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
            // The identity check works because instantiateItem returns the page view itself as the
            // key object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the stored page view to the pager container and returns that same view as the
            // page's key.
            container.addView(pages.get(position));
            return pages.get(position);
        }
    }
}
