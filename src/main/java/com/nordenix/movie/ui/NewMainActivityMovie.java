/*
 * Shows the user's saved movies in a three-column pull-to-refresh grid, with a floating button to
 * add a movie, tap to open details and long-press to delete. Every load goes through loadMovies,
 * which asks MovieManager's movie service for the list and replaces the adapter contents, then
 * updateEmptyState switches the refresh view between the grid and a no-data message. Loads run
 * from onCreate, every onResume, a pull refresh, the retry view and after a local delete. Toolbar
 * items are added only when the movie feature is enabled, and both dispatch through one
 * title-matching listener that also handles binding and unbinding the account.
 */
package com.nordenix.movie.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.AppConfig;
import com.nordenix.ChainedApp;
import com.nordenix.BaseActivity;
import com.nordenix.BaseListAdapter;
import com.nordenix.PanelView;
import com.nordenix.R;
import com.nordenix.common.ui.DialogHelper;
import com.nordenix.image.ImageLoader;
import com.nordenix.intergration.bean.movie.MovieBean;
import com.nordenix.intergration.bean.movie.MovieListBean;
import com.nordenix.intergration.module.movie.ActivityMovieAddition;
import com.nordenix.intergration.module.movie.MovieDetailActivity;
import com.nordenix.intergration.module.movie.UIShowMovie;
import com.nordenix.library.sdk.SdkManager;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.library.sdk.request.ThumbnailType;
import com.nordenix.library.utils.MMToast;
import com.nordenix.library.utils.UIUtil;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.movie.async.MovieManager;
import com.nordenix.movie.async.MovieState;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.request.sdk.ISDKRequestCallback;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.CustomMenuPopupWindow;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.ui.PtrRefreshView;

import java.util.List;

public class NewMainActivityMovie extends BaseActivity implements View.OnClickListener, PtrRefreshView.OnRefreshListener {

    /**
     * Wraps the grid and owns its grid, no-data and retry states; the adapter below is attached to
     * its grid.
     */
    PtrRefreshView refreshView;
    MyMovieAdapter movieAdapter;
    private FloatingActionButton addButton;
    private LinearLayout searchLayout;

    /**
     * Shared by both toolbar items and told apart by title, so the titles here must match those
     * given to addMenuItem.
     */
    private Toolbar.OnMenuItemClickListener menuItemListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if ("下载列表".equals(item.getTitle())) {
                UIShowMovie.showRemoteDownloadListActivity(NewMainActivityMovie.this);
            } else if ("操作".equals(item.getTitle())) {
                // The operate item repeats the account flow: NotInit opens setup, otherwise a
                // one-item popup offers bind when NotBind and unbind for any other status.
                if (MovieManager.getInstance().getMovieService().getBindStatus() == MovieState.BindStatus.NotInit) {
                    UIShowMovie.checkThunderBind(NewMainActivityMovie.this);
                } else {
                    CustomMenuPopupWindow menuPopupWindow = new CustomMenuPopupWindow(NewMainActivityMovie.this);
                    if (MovieManager.getInstance().getMovieService().getBindStatus() == MovieState.BindStatus.NotBind) {
                        menuPopupWindow.addItem("绑定迅雷账号");
                    } else {
                        menuPopupWindow.addItem("解绑迅雷账号");
                    }
                    menuPopupWindow.setOnMenuItemClickListener(new CustomMenuPopupWindow.OnMenuItemClickListener() {
                        @Override
                        public void onItemClick(String item) {
                            if ("绑定迅雷账号".equals(item)) {
                                UIShowMovie.checkThunderBind(NewMainActivityMovie.this);
                            } else if ("解绑迅雷账号".equals(item)) {
                                CommonAlertDialog dialog = new CommonAlertDialog();
                                // The confirmation text is the account nickname from the movie
                                // app info.
                                dialog.setTitle("解绑迅雷账号").setContent(AppConfig.appInfo.getMovieAppInfoBean().getNickname());
                                dialog.addButtonNoListener("取消");
                                dialog.addButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The loading dialog is shown first; the unbind callback
                                        // replaces it with a message picked by response.isOk().
                                        LoadingDialog.showLoading(NewMainActivityMovie.this);
                                        try {
                                            // unbinding is signed with the server's time
                                            long currentTime = SdkManager.getInstance(ChainedApp.getAppContext()).getServerTime();
                                            MovieManager.getInstance().getMovieService().unbindAccount(currentTime, new IRequestHttpCallBack() {
                                                @Override
                                                public void callBack(ResponseHttp response) {
                                                    if (response.isOk()) {
                                                        LoadingDialog.showMessage("解绑成功");
                                                    } else {
                                                        LoadingDialog.showMessage("解绑失败");
                                                    }
                                                }
                                            });
                                        } catch (YHSdkException e) {
                                            // If the server time cannot be read, no unbind request
                                            // is sent and the error text replaces the loading dialog.
                                            e.printStackTrace();
                                            LoadingDialog.showMessage(e.getMessage());
                                        }
                                    }
                                });
                                dialog.show4();
                            }
                        }
                    });
                    menuPopupWindow.showAsDropDown(getToolbar().findViewById(R.id.button_1));
                }
            }
            // Returns false for every item, including ones handled above.
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mv_new_main_activity);
        // Empty title with a close icon as the navigation button.
        initToolBar("", R.mipmap.ic_close_white_48dp);
        initViews();
        // The guide opens on every creation while the movie feature is enabled, not only the first
        // time.
        if (AppConfig.appInfo != null) {
            UIShowMore.showVideoPlayDialog(this);
        }
        // Runs before any data arrives, so the first state shown depends on the adapter's count
        // for the null list it was built with.
        updateEmptyState();
        initToolbarMenu();
        // onResume follows onCreate, so a fresh start issues this load and a second one from
        // onResume.
        loadMovies();
    }

    private void initViews() {
        refreshView = (PtrRefreshView) findViewById(R.id.ptr_refresh_view);
        searchLayout = (LinearLayout) findViewById(R.id.ll_search);
        searchLayout.setOnClickListener(this);
        // Starts with a null list; removeMovie guards against that until the first load fills it.
        movieAdapter = new MyMovieAdapter(this, null);
        refreshView.setOnRefreshListener(this);
        refreshView.getGridView().setAdapter(movieAdapter);
        refreshView.getGridView().setNumColumns(3);
        // 15dp above and 10dp below the grid, with clipping to padding so scrolled items are cut
        // at the padded edge.
        refreshView.getGridView().setPadding(0, UIUtil.dp2px(15.0F), 0, UIUtil.dp2px(10.0F));
        refreshView.getGridView().setClipToPadding(true);
        addButton = (FloatingActionButton) findViewById(R.id.fab_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddMovieDialog();
            }
        });
        refreshView.getGridView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the parent's adapter, cast to MovieBean, and is handed to
                // the detail screen.
                UIShowMovie.showMovieDetail(NewMainActivityMovie.this, (MovieBean) parent.getAdapter().getItem(position), MovieDetailActivity.FromType.FROM_NORMAL);
            }
        });
        refreshView.getGridView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                confirmDelete((MovieBean) parent.getAdapter().getItem(position));
                // Returning true consumes the long press so the normal item click does not also
                // open the detail screen.
                return true;
            }
        });
    }

    private void initToolbarMenu() {
        if (AppConfig.appInfo != null) {
            addMenu(R.mipmap.ic_file_download_white_48dp, "下载列表", menuItemListener);
            // The operate item is added only when a user is signed in and is an admin; other users
            // see just the download list item.
            if (AppConfig.currentCluster != null && AppConfig.currentCluster.isAdmin()) {
                addMenu(R.mipmap.ic_more_horiz_white_48dp, "操作", menuItemListener);
            }
            // Menu items added above take effect only after this refresh.
            toolbarMenuMgr.showMenu();
        }
    }

    private void loadMovies() {
        // Each completed load replaces the whole adapter list rather than appending to it.
        MovieManager.getInstance().getMovieService().loadMovieList(new ISDKRequestCallback<MovieListBean>() {
            @Override
            public void onComplete(MovieListBean movieListBean, boolean isEnd) {
                handleMovies(movieListBean, isEnd);
            }

            public void handleMovies(MovieListBean movieListBean, boolean isEnd) {
                movieAdapter.setItems(movieListBean.getMovieBeanList());
                updateEmptyState();
                // isEnd decides whether the pull indicator is stopped here.
                if (!isEnd) {
                    refreshView.refreshComplete();
                }
            }

            @Override
            public void onError(Exception ex) {
                // The retry view appears only when nothing is shown yet, so a failed reload leaves
                // already loaded movies visible; its button restarts the refresh view's refresh.
                if (movieAdapter.getCount() == 0) {
                    refreshView.showRequestError("重试", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refreshView.startRefresh();
                        }
                    });
                }
                refreshView.refreshComplete();
                MMToast.showShort(ex.getMessage());
            }
        });
    }

    /**
     * 添加电影
     */
    final void showAddMovieDialog() {
        DialogHelper.showInputDialog(this, "添加影片", "输入电影、影片的全称", new DialogHelper.InputCallback() {
            @Override
            public void onInput(String name) {
                // TextUtils.isEmpty treats both null and an empty string as empty, so neither
                // reaches the add screen.
                if (TextUtils.isEmpty(name)) {
                    MMToast.showShort("影片名不可为空");
                } else {
                    UIShowMovie.showMovieAdditionActivity(NewMainActivityMovie.this, ActivityMovieAddition.MovieFromType.FROM_NORMAL, name);
                }
            }
        });
    }

    /**
     * Deletes only the saved entry by the movie's id; bean is final so the nested callbacks can
     * read its id.
     */
    private void confirmDelete(final MovieBean bean) {
        CommonAlertDialog dialog = new CommonAlertDialog();
        dialog.setTitle("删除确认");
        dialog.setContent("该收藏将会被删除(不会删除关联的资源)");
        dialog.addButtonNoListener("取消");
        dialog.addButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingDialog.showLoading(NewMainActivityMovie.this);
                MovieManager.getInstance().getMovieService().deleteMovie(bean.getId(), new ISDKRequestCallback<Boolean>() {
                    @Override
                    public void onComplete(Boolean aBoolean, boolean isEnd) {
                        handleDeleteResult(aBoolean, isEnd);
                    }

                    public void handleDeleteResult(Boolean aBoolean, boolean isEnd) {
                        // Only a true result shows the success message and removes the movie from
                        // the grid; errors are shown through the loading dialog's dismiss message.
                        if (aBoolean) {
                            LoadingDialog.showMessage("删除成功");
                            removeMovie(bean.getId());
                        } else {
                            LoadingDialog.showMessage("删除失败");
                        }
                    }

                    @Override
                    public void onError(Exception ex) {
                        LoadingDialog.showMessage(ex.getMessage());
                    }
                });
            }
        });
        dialog.show4();
    }

    /**
     * Linear search by id that removes the first match. For ids [4, 7, 9] and id 7, index 1 is
     * removed, leaving [4, 9]. After removal the empty state and grid are refreshed at once and
     * loadMovies resyncs with the service; a null list or an id not present changes nothing and
     * triggers no reload.
     */
    private void removeMovie(long id) {
        if (movieAdapter.getItems() == null) {
            return;
        }
        for (int i = 0; i < movieAdapter.getItems().size(); i++) {
            if (movieAdapter.getItems().get(i).getId() == id) {
                movieAdapter.getItems().remove(i);
                // Checked before notifying so removing the last movie switches straight to the
                // no-data message.
                updateEmptyState();
                movieAdapter.notifyDataSetChanged();
                loadMovies();
                return;
            }
        }
    }

    /**
     * A positive adapter count shows the grid; zero shows the no-data title and hint.
     */
    final void updateEmptyState() {
        if (movieAdapter.getCount() > 0) {
            refreshView.showGridView();
        } else {
            refreshView.showNoDataView("还没有收藏电影", "点击右下角按钮添加电影");
        }
    }

    @Override
    public void onResume() {
        // Reloading on every resume brings back changes made on screens opened from here, such as
        // adding a movie.
        super.onResume();
        loadMovies();
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh simply reruns the same full load.
        loadMovies();
    }

    @Override
    public void onClick(View view) {
        // Only the search layout registers this listener; any other id is ignored.
        switch (view.getId()) {
            case R.id.ll_search:
                UIShowMovie.showSearchFromInternetActivity(this);
                break;
        }
    }

    /**
     * Grid adapter that reuses item views by storing each MyMovieItemPanel in its view's tag.
     */
    public class MyMovieAdapter extends BaseListAdapter<MovieBean> {
        public MyMovieAdapter(Context context, List<MovieBean> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyMovieItemPanel itemPanel;
            // A new panel is built only when no recycled view is offered; otherwise the panel
            // stored in the tag is rebound.
            if (convertView == null) {
                itemPanel = new MyMovieItemPanel(getContext2());
                convertView = itemPanel.getContentView();
                convertView.setTag(itemPanel);
            } else {
                itemPanel = (MyMovieItemPanel) convertView.getTag();
            }
            MovieBean bean = getItem(position);
            itemPanel.bindMovie(bean);
            return convertView;
        }

        private class MyMovieItemPanel extends PanelView {
            private ImageView coverView;
            private TextView nameView;

            public MyMovieItemPanel(Context context) {
                super(context);
                setContentView(R.layout.mv_my_movie_item_panel);
                coverView = (ImageView) findViewById(R.id.iv_cover);
                nameView = (TextView) findViewById(R.id.tv_name);
            }

            /**
             * A non-empty cover URL is loaded directly; otherwise the thumbnail is fetched from
             * the bean's cover with the original-size type, the current device id and fixed
             * arguments.
             */
            public void bindMovie(MovieBean bean) {
                Logger2.debug(bean.getCover_url());
                if (!TextUtils.isEmpty(bean.getCover_url())) {
                    ImageLoader.load(coverView, bean.getCover_url());
                } else {
                    ImageLoader.loadThumbnail(coverView, bean.getCover(), ThumbnailType.THUMBNAIL_ORI, -1, true, true, null);
                }
                nameView.setText(bean.getName());
            }
        }
    }

}
