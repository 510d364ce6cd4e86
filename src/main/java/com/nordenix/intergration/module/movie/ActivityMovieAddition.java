/*
 * Searches movies by name and shows the results in a MovieListView. A CustomFrameLayout switches
 * between list, loading and empty layers as MovieAdditionPresenter reports progress. Pressing the
 * keyboard action puts the list into selecting mode, hides the keyboard and asks the presenter to
 * search; the results arrive through setResult. Tapping a result opens its detail screen, marked
 * as a share or a normal visit according to the "FromType" extra.
 */
package com.nordenix.intergration.module.movie;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.bean.movie.MovieBean;
import com.nordenix.intergration.bean.movie.MovieListBean;
import com.nordenix.intergration.module.movie.presenter.MovieAdditionPresenter;
import com.nordenix.intergration.module.movie.widget.MovieListView;
import com.nordenix.ToastUtil;
import com.nordenix.ui.CustomFrameLayout;

import java.io.Serializable;

public class ActivityMovieAddition extends BaseActivity implements MovieAdditionPresenter.MovieAdditionView {
    private CustomFrameLayout additionCustom;
    private MovieListView movieListView;
    private EditText editText;
    private MovieFromType presentType;
    private MovieAdditionPresenter movieAdditionPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_movie_additon);
        setInOutAnimation(R.anim.activity_open_enter, R.anim.no, R.anim.no_zero_duration, R.anim.no_zero_duration);
        // "FromType" must be supplied, because the switch in the item click handler throws on a
        // null enum.
        presentType = (MovieFromType) getIntent().getSerializableExtra("FromType");
        initMovieAddition();
        // The presenter has to exist before the automatic search below, since the editor action
        // calls movieAdditionPresenter.search.
        movieAdditionPresenter = new MovieAdditionPresenter(this, this);
        bindPresenter(movieAdditionPresenter);
        // A name entered before this screen (the movie list's add dialog) is searched right away.
        if (getIntent().hasExtra("MovieName")) {
            editText.setText(getIntent().getStringExtra("MovieName"));
            // This runs the listener set in initAdditionToolBar just as a keyboard press would.
            editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
    }

    private void initMovieAddition() {
        initAdditionToolBar();
        initAdditionCustom();
        initSearchView();
    }


    private void initAdditionToolBar() {
        initToolBar("", R.mipmap.ic_close_white_48dp);
        editText = (EditText) findViewById(R.id.v2_share_dynamic_search_edit);
        editText.setHint(" 电影名");
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any action id starts the search, not only the search action. Empty text,
                // including an empty "MovieName" extra, shows a toast and returns false instead.
                String searchStr = editText.getText().toString();
                if (searchStr.length() != 0) {
                    // Selecting mode is set with the query before the presenter starts loading the
                    // results.
                    movieListView.setSelectingMode(true, searchStr);
                    closeInputKeyboard();
                    movieAdditionPresenter.search(searchStr);
                    return true;
                } else {
                    ToastUtil.show("不能为空");
                    return false;
                }
            }
        });
    }

    private void closeInputKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // The decor view's token hides the keyboard whichever view currently holds focus.
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    private void initAdditionCustom() {
        additionCustom = (CustomFrameLayout) findViewById(R.id.v2_movie_addition_custom);
        // These are the three layers showList, showLoading and showEmpty choose between.
        additionCustom.setList(new int[]{R.id.v2_movie_addition_list_view, R.id.v2_movie_addition_list_loading, R.id.v2_movie_addition_list_empty});
    }

    private void initSearchView() {
        movieListView = (MovieListView) findViewById(R.id.v2_movie_addition_list_view);
        movieListView.setOnMovieItemClickListener(new MovieListView.OnMovieItemClickListener() {
            @Override
            public void onMovieItemClick(MovieBean movieBean) {
                // Every type other than FROM_SHARE opens the detail screen as a normal visit.
                switch (presentType) {
                    case FROM_SHARE:
                        UIShowMovie.showMovieDetail(ActivityMovieAddition.this, movieBean, MovieDetailActivity.FromType.FROM_SHARE);
                        break;
                    default:
                        UIShowMovie.showMovieDetail(ActivityMovieAddition.this, movieBean, MovieDetailActivity.FromType.FROM_NORMAL);
                        break;
                }
            }
        });
    }


    @Override
    public void showList() {
        additionCustom.showForeground(R.id.v2_movie_addition_list_view);
    }

    @Override
    public void showLoading() {
        additionCustom.showForeground(R.id.v2_movie_addition_list_loading);
    }

    @Override
    public void showEmpty() {
        additionCustom.showForeground(R.id.v2_movie_addition_list_empty);
    }

    @Override
    public void setResult(String key, MovieListBean movieListBean) {
        // The data is loaded and then detail mode is turned on. Making the list layer visible is
        // left to showList.
        movieListView.setMovieListData(movieListBean);
        movieListView.setDetailMode(true);
    }

    /**
     * The origin sent in the "FromType" extra; only FROM_SHARE changes how the detail screen is
     * opened.
     */
    public enum MovieFromType implements Serializable {
        FROM_NORMAL,
        FROM_SHARE,
    }

}
