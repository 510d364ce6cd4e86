/*
 * Shows one movie's cover, name and info and, when app lock is enabled, the source files linked to
 * it. onCreate reads the MovieBean and FromType extras, builds a MovieDetailPresenter with this
 * activity as its MovieDetailView, binds it and calls init. showMovie rebuilds the toolbar menu,
 * the source list and the header from the bean it is given, so repeat calls redraw the whole
 * screen. Menu choices, dialogs and clicks are routed to presenter calls or to screens opened
 * through UIShowMore. A cover chosen on another screen comes back through onActivityResult.
 */
package com.nordenix.intergration.module.movie;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.PanelView;
import com.nordenix.R;
import com.nordenix.common.ui.DialogHelper;
import com.nordenix.image.ImageLoader;
import com.nordenix.intergration.bean.movie.DownloadFileBean;
import com.nordenix.intergration.bean.movie.MovieBean;
import com.nordenix.intergration.common.FileImageLoader;
import com.nordenix.intergration.module.movie.presenter.MovieDetailPresenter;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.CustomMenuPopupWindow;
import com.nordenix.ui.MenuChooserDialog;
import com.nordenix.library.format.Formater;

import java.io.Serializable;

public class MovieDetailActivity extends BaseActivity implements View.OnClickListener, MovieDetailPresenter.MovieDetailView {


    private ImageView iv_cover;
    private TextView tv_name;
    private TextView tv_desc;
    private View progress;


    private Button btn_collect;

    private RelativeLayout rl_collect_movie_bottom_bar;

    private LinearLayout ll_source_item_container;
    private LinearLayout ll_add_source;

    private TextView tv_source_title;

    /**
     * Must be non-null once the menu is tapped, because the switch in the menu handler throws a
     * NullPointerException on a null enum.
     */
    private FromType fromType;

    private MovieDetailPresenter movieDetailPresenter;

    /**
     * FROM_NORMAL adds the share or cancel-share item and the cancel-collection item. FROM_SHARE
     * adds only the remove-from-share item. UIShowMovie opens shared movies with FROM_SHARE.
     */
    public enum FromType implements Serializable {
        FROM_NORMAL, FROM_SHARE
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initView, because every findViewById there searches this
        // content view.
        setContentView(R.layout.mv_movie_collect_activity);

        initView();

        // These extra keys must match the ones UIShowMovie.showMovieDetail writes.
        MovieBean movieBean = (MovieBean) getIntent().getSerializableExtra("movieBean");
        fromType = (FromType) getIntent().getSerializableExtra("fromType");

        // The activity is passed both as the context and as the view the presenter reports to.
        movieDetailPresenter = new MovieDetailPresenter(this, fromType, this, movieBean);
        bindPresenter(movieDetailPresenter);
        // init is called only after bindPresenter.
        movieDetailPresenter.init();
    }

    private void initView() {
        ll_source_item_container = (LinearLayout) findViewById(R.id.ll_source_item_container);
        tv_source_title = (TextView) findViewById(R.id.tv_source_title);
        ll_add_source = (LinearLayout) findViewById(R.id.ll_add_source);

        rl_collect_movie_bottom_bar = (RelativeLayout) findViewById(R.id.rl_collect_movie_bottom_bar);


        btn_collect = (Button) findViewById(R.id.btn_collect);

        progress = findViewById(R.id.progress);

        iv_cover = (ImageView) findViewById(R.id.iv_cover);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_desc = (TextView) findViewById(R.id.tv_desc);

        btn_collect.setOnClickListener(this);
        iv_cover.setOnClickListener(this);
        ll_add_source.setOnClickListener(this);
    }


    @Override
    public void showInfoLoading(boolean loading) {
        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showMovie(MovieBean movieBean) {
        refreshMovieCollected(movieBean);
    }


    /**
     * Rebuilds the toolbar menu, source rows and header from the given bean. clearMenuItems and
     * removeAllViews stop a repeat call from stacking duplicate menu buttons and rows.
     */
    private void refreshMovieCollected(final MovieBean movieBean) {
        initToolBar(getResources().getString(R.string.share_movie_movieDetail));
        if (toolbarMenuMgr != null)
            toolbarMenuMgr.clearMenuItems();
        addMenu(R.mipmap.ic_more_vert_white_48dp, getResources().getString(R.string.all_menu_title), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                CustomMenuPopupWindow customMenuPopupWindow = new CustomMenuPopupWindow(MovieDetailActivity.this);
                // The item order follows these steps: the share-related item, then the app-lock
                // items, then change-cover, then cancel-collection for FROM_NORMAL only.
                switch (fromType) {
                    case FROM_NORMAL:
                        if (movieBean.isShared()) {
                            customMenuPopupWindow.addItem(getResources().getString(R.string.share_cancel));//取消共享
                        } else {
                            customMenuPopupWindow.addItem(getResources().getString(R.string.share_movie_movieSources_itemMenu_share));//共享
                        }
                        break;
                    case FROM_SHARE:
                        customMenuPopupWindow.addItem(getResources().getString(R.string.share_movie_movieSources_itemMenu_removeFromShare));//从共享中移除
                        break;
                }
                // Adding sources requires app lock. One-click search also requires the main
                // edition.
                if (AppConfig.appLockEnabled) {
                    customMenuPopupWindow.addItem(getResources().getString(R.string.share_movie_movieSources_itemMenu_addSources));//添加源文件
                    if (AppConfig.isMainEdition())
                        customMenuPopupWindow.addItem(getResources().getString(R.string.one_click_search_source));//一键搜索源
                }
                customMenuPopupWindow.addItem(getResources().getString(R.string.share_movie_movieSources_itemMenu_changeMovieDetail));//更换封面
                if (fromType.equals(FromType.FROM_NORMAL)) {
                    customMenuPopupWindow.addItem(getResources().getString(R.string.share_movie_movieSources_itemMenu_cancelCollection));//取消收藏
                }
                // The listener is set just after the popup is shown, which is still before any
                // item can be tapped.
                customMenuPopupWindow.showAsDropDown(getToolbar().findViewById(R.id.button_1));
                customMenuPopupWindow.setOnMenuItemClickListener(new CustomMenuPopupWindow.OnMenuItemClickListener() {
                    @Override
                    public void onItemClick(String name) {
                        // Items are matched by their displayed label, so each label string must be
                        // distinct. Both the cancel-share and the remove-from-share labels call
                        // cancelShareMovie.
                        if (name.equals(getResources().getString(R.string.share_movie_movieSources_itemMenu_addSources))) {
                            UIShowMore.showChooseUncoveredMovieActivity(MovieDetailActivity.this, movieDetailPresenter.getMovieBean());
                            return;
                        }
                        if (name.equals(getResources().getString(R.string.share_movie_movieSources_itemMenu_cancelCollection))) {
                            showCancelCollectDialog();
                            return;
                        }
                        if (name.equals(getResources().getString(R.string.share_movie_movieSources_itemMenu_share))) {
                            movieDetailPresenter.shareMovie();
                            return;
                        }
                        if (name.equals(getResources().getString(R.string.share_cancel))) {
                            movieDetailPresenter.cancelShareMovie();
                            return;
                        }

                        if (name.equals(getResources().getString(R.string.share_movie_movieSources_itemMenu_removeFromShare))) {
                            movieDetailPresenter.cancelShareMovie();
                            return;
                        }

                        if (name.equals(getResources().getString(R.string.one_click_search_source))) {
                            // Opens the cloud search for the presenter's current movie name and
                            // id, with an empty second argument. The add-source row in onClick
                            // makes the same call.
                            UIShowMore.showMovieCloudDownloadSearchTask(MovieDetailActivity.this, movieDetailPresenter.getMovieBean().getName(), "", movieDetailPresenter.getMovieBean().getId());
                            return;
                        }
                        if (name.equals(getResources().getString(R.string.share_movie_movieSources_itemMenu_changeMovieDetail))) {
                            // This branch passes the bean captured when the menu was built. The
                            // other branches read the presenter's current bean.
                            UIShowMore.showSearchMovieCoverRequest(MovieDetailActivity.this, movieBean);
                            return;
                        }
                    }
                });
                return true;
            }
        });
        if (toolbarMenuMgr != null)
            toolbarMenuMgr.showMenu();

        // Without app lock, the title, list and add-source row are all hidden and no source rows
        // are built.
        if (AppConfig.appLockEnabled) {
            tv_source_title.setVisibility(View.VISIBLE);
            ll_source_item_container.setVisibility(View.VISIBLE);
            ll_source_item_container.removeAllViews();
            // An empty file list shows the add-source row instead of rows. On the Lenovo edition
            // it then hides that row and the title again. getFiles() must not be null.
            if (movieBean.getFiles().size() == 0) {
                ll_add_source.setVisibility(View.VISIBLE);
                lenovoHideSearchMovie();
            } else {
                ll_add_source.setVisibility(View.GONE);
                // Each file gets its own row. Tapping the row opens the play/remove dialog, while
                // the row's play icon plays the file directly, as set in setData.
                for (final DownloadFileBean downloadFileBean : movieBean.getFiles()) {
                    MovieSourceItemPanel movieSourceItemPanel = new MovieSourceItemPanel(this);
                    ll_source_item_container.addView(movieSourceItemPanel.getContentView());
                    movieSourceItemPanel.setData(downloadFileBean);
                    // The listener uses each row's own final loop variable, so every row opens the
                    // dialog for its own file.
                    movieSourceItemPanel.getContentView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPlayMovieDialog(downloadFileBean);
                        }
                    });
                }
            }
        } else {
            tv_source_title.setVisibility(View.GONE);
            ll_source_item_container.setVisibility(View.GONE);
            ll_add_source.setVisibility(View.GONE);
        }
        // After every showMovie, the bottom bar is hidden and the collect button is disabled.
        rl_collect_movie_bottom_bar.setVisibility(View.GONE);
        ImageLoader.load(iv_cover, movieBean.getCover_url());
        tv_name.setText(movieBean.getName());
        btn_collect.setEnabled(false);
        tv_desc.setText(movieBean.getInfo());
    }

    /**
     * Called only from the empty-sources branch, where it overrides the add-source row made
     * visible just before.
     */
    private void lenovoHideSearchMovie() {
        if (AppConfig.isLenovoEdition()) {
            ll_add_source.setVisibility(View.GONE);
            tv_source_title.setVisibility(View.GONE);
        }
    }


    /**
     * Only the confirm button calls cancelCollectMovie.
     */
    private void showCancelCollectDialog() {
        new CommonAlertDialog(this).setTitle(getResources().getString(R.string.share_movie_movieSources_itemMenu_cancelCollection_alertAction)).addButtonNoListener(getResources().getString(R.string.all_cancel)).addButton(getResources().getString(R.string.all_makesure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                movieDetailPresenter.cancelCollectMovie();
            }
        }).show4();
    }

    /**
     * Play and remove are matched by their label text, in the same way as the toolbar menu.
     */
    private void showPlayMovieDialog(final DownloadFileBean downloadFileBean) {
        MenuChooserDialog menuChooserDialog = new MenuChooserDialog(this);
        menuChooserDialog.setTitle(downloadFileBean.getName());
        menuChooserDialog.addItem(getResources().getString(R.string.movie_play));
        menuChooserDialog.addItem(getResources().getString(R.string.remove));

        menuChooserDialog.setOnSelectItemListener(new MenuChooserDialog.OnSelectItemListener() {
            @Override
            public void onItemSelected(MenuChooserDialog.MenuInfo menuInfo) {
                if (menuInfo.name.equals(getResources().getString(R.string.movie_play))) {
                    // Makes the same playback call as the play icon in MovieSourceItemPanel.
                    DialogHelper.playVideoByFid(MovieDetailActivity.this, downloadFileBean.getId(), "", downloadFileBean.getName(), downloadFileBean.getSize(), true);
                } else if (menuInfo.name.equals(getResources().getString(R.string.remove))) {
                    // Removal needs a second confirmation. Confirming passes only the file id to
                    // deleteRelation.
                    new CommonAlertDialog(MovieDetailActivity.this).setTitle(getResources().getString(R.string.share_movie_movieSources_removeAlert_title)).addButtonNoListener(getResources().getString(R.string.all_cancel)).addButton(getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            movieDetailPresenter.deleteRelation(downloadFileBean.getId());
                        }
                    }).show4();
                }
            }
        });
        menuChooserDialog.showMenu();
    }

    /**
     * Every RESULT_OK result is treated as a cover pick, whatever the requestCode. data must then
     * be non-null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String coverUrl = data.getStringExtra("cover_url");
            movieDetailPresenter.setCover(coverUrl);
        }
    }

    /**
     * The add-source row and the collect button are the only clicks routed here. The cover click
     * registered in initView matches no case and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_add_source:
                UIShowMore.showMovieCloudDownloadSearchTask(MovieDetailActivity.this, movieDetailPresenter.getMovieBean().getName(), "", movieDetailPresenter.getMovieBean().getId());
                break;
            case R.id.btn_collect:
                movieDetailPresenter.collectMovie();
                break;
        }
    }

    /**
     * An inner class, not a static one, so its play listener can use MovieDetailActivity.this as
     * the context.
     */
    public class MovieSourceItemPanel extends PanelView {


        private TextView tv_name;
        private TextView tv_size;
        private ImageView iv_icon;
        private ImageView iv_play;

        public MovieSourceItemPanel(Context context) {
            super(context);
            setContentView(R.layout.mv_movie_source_item_panel);

            tv_name = (TextView) findViewById(R.id.tv_name);
            tv_size = (TextView) findViewById(R.id.tv_size);
            iv_icon = (ImageView) findViewById(R.id.iv_icon);
            iv_play = (ImageView) findViewById(R.id.iv_play);
        }


        /**
         * The thumbnail is requested by file id and name. The play icon starts playback directly,
         * without the dialog the row click opens.
         */
        public void setData(final DownloadFileBean fileBean) {
            tv_name.setText(fileBean.getName());
            tv_size.setText(Formater.formatBytes(fileBean.getSize()));
            FileImageLoader.loadThumb200ByExtend(iv_icon, new FileImageLoader.ReqFileImageParam(fileBean.getId(), "", fileBean.getName(), "", false, fileBean.getSize()), -1, true, false);
            iv_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogHelper.playVideoByFid(MovieDetailActivity.this, fileBean.getId(), "", fileBean.getName(), fileBean.getSize(), true);
                }
            });
        }

    }
}
