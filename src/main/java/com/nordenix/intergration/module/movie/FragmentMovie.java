/*
 * Movie tab fragment that shows the movie list in a frame switching between filled, empty and
 * loading children. It has a toolbar whose menu depends on the current cluster's admin flag and
 * binding state, plus a badge with the file transfer count. onCreateView builds the widgets,
 * subscribes to app-info and transfer-count messages, then binds and initializes a
 * MovieListPresenter. The presenter reports back through the MovieListView methods at the end of
 * the class. The unbind menu action runs the unbind call on a pool thread and posts the outcome
 * back to the main thread.
 */
package com.nordenix.intergration.module.movie;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.nordenix.AppConfig;
import com.nordenix.BaseFragment;
import com.nordenix.R;
import com.nordenix.ChainedApp;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.intergration.api.PhotoEvent;
import com.nordenix.intergration.bean.movie.MovieBean;
import com.nordenix.intergration.bean.movie.MovieListBean;
import com.nordenix.intergration.module.PreMainActivity;
import com.nordenix.intergration.module.movie.presenter.MovieListPresenter;
import com.nordenix.intergration.module.movie.widget.MovieListView;
import com.nordenix.library.log.YHLog;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.request.ThreadPool;
import com.nordenix.ui.BottomSheetListDialogBuilder;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.CommonBadgeToolbarLayout;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.ui.LoadingDialog;

public class FragmentMovie extends BaseFragment implements MovieListPresenter.MovieListView {



    /**
     * List widget that receives data in setMovieListData and is refreshed through updateAll when
     * the bean changes.
     */
    private MovieListView movieListView;

    /**
     * Frame whose foreground child is switched by showEmpty, showList and showLoading.
     */
    private CustomFrameLayout videoCustom;
    private CommonBadgeToolbarLayout commonBadgeToolbarLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.v2_fragment_movie);
        // The cast requires the hosting activity to be a PreMainActivity; any other host throws
        // ClassCastException here.
        MovieListPresenter presenter = new MovieListPresenter((PreMainActivity)getActivity(), this);
        // Runs before the badge call below and before presenter.init, so the widget fields are set
        // when they are used.
        initFragmentVideo();
        // Sets the starting badge value; later changes arrive through the transfer-count message
        // listener.
        commonBadgeToolbarLayout.setBadgeNum(CoreRegistry.getCurrent().getFileManager().getTransferCount());
        // Rebuilds the menu when app info changes, so the bind and unbind items follow the current
        // binding state.
        addMessageListener(ManagerEvent.mgr_appInfo_change.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String what, Msg msg) {
                FragmentMovie.this.refreshMenu();
            }
        });
        addMessageListener(PhotoEvent.photo_FileTransferCountChange.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String what, Msg msg) {
                FragmentMovie.this.commonBadgeToolbarLayout.setBadgeNum(CoreRegistry.getCurrent().getFileManager().getTransferCount());
            }
        });
        // The presenter is bound and initialized last, after every widget and listener exists, so
        // its view callbacks can use them.
        bindPresenter(presenter);
        presenter.init();
        return getContentView();
    }


    /*******************************
     * Video
     ******************************/

    private void initFragmentVideo () {

        // Must be assigned here because onCreateView sets the badge number right after
        // initFragmentVideo returns.
        commonBadgeToolbarLayout = (CommonBadgeToolbarLayout) findViewById(R.id.common_badge_toolbar_layout);

        initPhotoToolbar();

        initVideoCustom();
        initVideoFloatingButton();
        initVideoBeanList();

    }

    private void initPhotoToolbar () {

        // The navigation icon opens the host's drawer. The null check covers a click that arrives
        // while the fragment has no activity.
        initToolBar(false, "电影", R.color.color_007ee5, R.mipmap.ic_menu_white_48dp ,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreMainActivity preMainActivity = (PreMainActivity)FragmentMovie.this.getActivity();
                if (preMainActivity !=  null)
                    preMainActivity.showDrawerLayout();
            }
        });

        // Builds the first menu. The same method runs again on every mgr_appInfo_change message.
        refreshMenu();

    }

    private void initVideoCustom () {

        videoCustom = (CustomFrameLayout) findViewById(R.id.v2_video_custom);
        // Registers the three child ids that showForeground switches between; the three show
        // methods each pass one of these.
        videoCustom.setList(new int[]{
                R.id.v2_fragment_video_filled,
                R.id.v2_fragment_video_empty,
                R.id.v2_fragment_video_loading
        });

        // The empty-state button opens the same addition screen as the first bottom-sheet item.
        findViewById(R.id.v2_photo_empty_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIShowMovie.showMovieAdditionActivity(getActivity(), ActivityMovieAddition.MovieFromType.FROM_NORMAL);
            }
        });

    }

    /**
     * 添加浮动按钮
     */
    private void initVideoFloatingButton () {

        findViewById(R.id.v2_fragment_video_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomSheetListDialogBuilder bottomSheetListDialogBuilder = new BottomSheetListDialogBuilder(getActivity());

                bottomSheetListDialogBuilder.setTitle("我的电影");
                bottomSheetListDialogBuilder.addItem("添加电影", R.mipmap.ic_dark_mov);
                bottomSheetListDialogBuilder.addItem("全网搜片", R.mipmap.ic_search_on_internet);
                bottomSheetListDialogBuilder.addItem("添加下载任务", R.mipmap.ic_download_m);
                bottomSheetListDialogBuilder.setOnItemClickListener(new BottomSheetListDialogBuilder.OnItemClickListener() {
                    @Override
                    public void onItemClick(int i, String text) {
                        // Dispatch uses the item text, not the index i, so each case label must
                        // match its addItem string exactly. Unmatched text does nothing.
                        switch (text) {
                            case "添加电影" :
                                UIShowMovie.showMovieAdditionActivity(getActivity(), ActivityMovieAddition.MovieFromType.FROM_NORMAL);
                                break;
                            case "全网搜片" :
                                UIShowMovie.showSearchFromInternetActivity(getActivity());
                                break;
                            case "添加下载任务" :
                                UIShowMovie.showAddDownloadByLink(getActivity());
                                break;
                        }
                    }
                }).create().show();

            }
        });

    }

    /**
     * 添加电影列表
     */
    private void initVideoBeanList () {
        movieListView = (MovieListView) findViewById(R.id.v2_fragment_video_list);

        movieListView.setShareStatusShow(true);

        movieListView.setOnMovieItemClickListener(new MovieListView.OnMovieItemClickListener() {
            @Override
            public void onMovieItemClick(MovieBean movieBean) {
                UIShowMovie.showMovieDetail(getActivity(), movieBean, MovieDetailActivity.FromType.FROM_NORMAL);
            }
        });
    }

    /**
     * Clears the current menu when toolbarMenuMgr exists, then adds the items again from the
     * current state. Every user gets the download item; an admin also gets a bind or unbind item.
     */
    private void refreshMenu() {
        if (toolbarMenuMgr != null) {
            toolbarMenuMgr.clearMenu();
        }
        YHLog.d(getClass().getSimpleName(), "refreshMenu " + AppConfig.currentCluster);
        // The null check on currentCluster means an unknown or non-admin account sees only the
        // download item.
        if ( AppConfig.currentCluster != null && AppConfig.currentCluster.isAdmin()) {// 当前账号是管理员
            if (!AppConfig.appInfo.getMovieAppInfoBean().isBind()) {// 未绑定迅雷
                addMenu("绑定迅雷", new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        UIShowMovie.checkThunderBind(getBaseActivity());
                        // Returning false from a Toolbar menu listener reports the click as not
                        // consumed. The other menu handlers here do the same.
                        return false;
                    }
                });
            } else {// 已绑定迅雷
                addMenu("解绑迅雷", new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The title shows the bound nickname and adds a second line only when
                        // isVip is true.
                        new CommonAlertDialog()
                                .setTitle("您已绑定账号：" + AppConfig.appInfo.getMovieAppInfoBean().getNickname() + (AppConfig.appInfo.getMovieAppInfoBean().isVip() ? "\n（已享受加速）" : ""))
                                .addButtonNoListener("取消")
                                .addButton("解绑", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The loading dialog is shown on the main thread, and the
                                        // unbind call runs on a pool thread. Success and failure
                                        // both post back to the main thread to dismiss the dialog
                                        // and toast.
                                        LoadingDialog.showLoading(getBaseActivity());
                                        ThreadPool.create(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    CoreRegistry.getCurrent().getMovieDownloadManager().unbindThunder();
                                                    ChainedApp.postToMainThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            LoadingDialog.dismiss();
                                                            ToastUtil.show("解绑成功");
                                                        }
                                                    });
                                                } catch (final Exception e) {
                                                    e.printStackTrace();
                                                    ChainedApp.postToMainThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            LoadingDialog.dismiss();
                                                            ToastUtil.show("解绑失败，" + e.getMessage());
                                                        }
                                                    });
                                                }

                                            }
                                        });
                                    }
                                }).show4();
                        return false;
                    }
                });
            }
        }
        addMenu(R.mipmap.ic_file_download_white_48dp, "下载", new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                UIShowMovie.showRemoteDownloadListActivity(getActivity());
                return false;
            }
        });
    }

    /*******************************
     * MovieListView
     ******************************/

    @Override
    public void setMovieListData(final MovieListBean bean) {
        // Hands the bean to the list, then picks the empty or filled child from the bean's current
        // contents.
        movieListView.setMovieListData(bean);
        if (bean.isEmpty()) {
            showEmpty();
        } else {
            showList();
        }

        // The change listener repeats that choice after updateAll, so the foreground follows later
        // changes in the same bean.
        bean.setOnChangeListener(new MovieListBean.OnChangeListener() {
            @Override
            public void onChange() {
                movieListView.updateAll();
                if (bean.isEmpty()) {
                    showEmpty();
                } else {
                    showList();
                }
            }
        });
    }

    @Override
    public void showEmpty() {
        videoCustom.showForeground(R.id.v2_fragment_video_empty);
    }

    @Override
    public void showList() {
        videoCustom.showForeground(R.id.v2_fragment_video_filled);
    }

    @Override
    public void showLoading() {
        videoCustom.showForeground(R.id.v2_fragment_video_loading);
    }


}
