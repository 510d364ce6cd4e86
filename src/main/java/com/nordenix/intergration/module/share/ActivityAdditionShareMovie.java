/*
 * Screen for choosing movies to share. ShareMovieAdditionPresenter loads data and drives the
 * loading, empty and list layers through the ShareMovieAdditionView callbacks. A MovieListView in
 * selection mode reports how many movies are chosen, and that count enables or disables a bottom
 * text button that hands the selected list to the presenter.
 */
package com.nordenix.intergration.module.share;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.bean.movie.MovieListBean;
import com.nordenix.intergration.module.movie.widget.MovieListView;
import com.nordenix.intergration.module.share.presenter.ShareMovieAdditionPresenter;
import com.nordenix.ui.CustomFrameLayout;

public class ActivityAdditionShareMovie extends BaseActivity implements ShareMovieAdditionPresenter.ShareMovieAdditionView{

    private ShareMovieAdditionPresenter movieAdditionPresenter;
    private MovieListView movieListView;
    private CustomFrameLayout additionMovieCustom;
    private TextView bottomClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_addition_share_movie);
        setInOutAnimation(R.anim.activity_open_enter, R.anim.no, R.anim.no_zero_duration, R.anim.no_zero_duration);
        initAdditionShareMovie();
    }

    /**
     * Views and listeners are set up before the presenter is created and initialized, so its
     * callbacks find movieListView and additionMovieCustom ready.
     */
    private void initAdditionShareMovie(){
        initToolBar("共享我的电影", R.mipmap.ic_close_white_48dp);
        initAdditionMovieCustom();
        initMovieListView();
        initMovieBottomClick();
        movieAdditionPresenter = new ShareMovieAdditionPresenter(this, this);
        bindPresenter(movieAdditionPresenter);
        movieAdditionPresenter.init();
    }

    private void initAdditionMovieCustom() {
        additionMovieCustom = (CustomFrameLayout) findViewById(R.id.v2_share_addition_movie_custom);
        additionMovieCustom.setList(new int[]{R.id.v2_share_addition_movie_loading, R.id.v2_share_addition_movie_empty, R.id.v2_share_addition_movie_list});
    }


    private void initMovieListView(){
        movieListView = (MovieListView) findViewById(R.id.v2_share_addition_movie_list);
        movieListView.setOnSelectedChangeListener(new MovieListView.OnSelectedChangeListener() {
            @Override
            public void onSelectedNum(int selectedNum) {
                refreshBottomText(selectedNum > 0);
            }
        });
        // Puts the list into selection mode and shows each movie's share status, which is where
        // the selection count reported above comes from.
        movieListView.setShareStatusShow(true);
        movieListView.setSelectedMode(true);
    }

    private void initMovieBottomClick() {
        bottomClick = (TextView) findViewById(R.id.v2_share_addition_movie_bottom);
        bottomClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                movieAdditionPresenter.shareMovies(movieListView.getSelectedMovieList());
            }
        });
        // Starts in the disabled look and unclickable, since nothing is selected yet.
        refreshBottomText(false);
    }

    /**
     * The color only shows the state. setClickable is what stops the share click from running with
     * an empty selection.
     */
    private void refreshBottomText(boolean isEnable) {
        bottomClick.setTextColor(isEnable ? 0xff007ee5 : 0xffbfbfbf);
        bottomClick.setClickable(isEnable);
    }
    @Override
    public void showEmpty() {
        additionMovieCustom.showForeground(R.id.v2_share_addition_movie_empty);
    }

    @Override
    public void showList() {
        additionMovieCustom.showForeground(R.id.v2_share_addition_movie_list);
    }

    @Override
    public void showLoading() {
        additionMovieCustom.showForeground(R.id.v2_share_addition_movie_loading);
    }

    @Override
    public void setMovieListData(MovieListBean data) {
        movieListView.setMovieListData(data);
    }
}
