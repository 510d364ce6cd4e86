/*
 * Searches movies by keyword and lets the user either collect a result or, in cover mode, pick a
 * result to update an existing movie. The intent extras FromType, AddType, MovieId and, in cover
 * mode, SearchKeyword set the mode before the view is built. VideoAdditionPresenter performs the
 * search, the update and the collect, and calls back into this activity through setSearchResult,
 * showLoading, showEmpty and showList. Those calls either fill the adapter or switch the
 * CustomFrameLayout between the list, empty and loading children. Each result row picks its button
 * icon and click action from addType.
 */
package com.nordenix.newversion.more.movie;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.image.ImageLoader;
import com.nordenix.intergration.bean.movie.MovieBean;
import com.nordenix.intergration.module.share.UIShowShare;
import com.nordenix.newversion.more.movie.bean.MovieListBean;
import com.nordenix.newversion.more.movie.presenter.VideoAdditionPresenter;
import com.nordenix.ui.CustomFrameLayout;

import java.util.List;

public class ActivityVideoAddition extends BaseActivity implements VideoAdditionPresenter.IVideoAdditionView {

    private EditText editText;
    //自定义布局
    private CustomFrameLayout customFrameLayout;
    private MovieAddListAdapter movieAddListAdapter;

    /**
     * These three are read once from the intent in initBasicValue; the rows use addType, movieId
     * and fromType when they are clicked.
     */
    private FromType fromType;
    private AddType addType;
    private long movieId;
    private VideoAdditionPresenter videoAdditionPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_video_addition);
        //初始化
        initVideoAddition();

        //如果是添加封面的话-获取到传递过来的关键字，显示到搜索栏中
        if (addType == AddType.AddCover) {
            // In cover mode the search starts at once with the passed keyword, and the cursor is
            // placed after its last character.
            String keyword = getIntent().getStringExtra("SearchKeyword");
            editText.setText(keyword);
            editText.setSelection(keyword.length());
            videoAdditionPresenter.searchMovie(keyword);
        }
    }

    //初始化视频添加界面
    private void initVideoAddition() {
        //初始化基础值
        initBasicValue();
        //初始化基本界面
        initBasicView();
        //初始化搜索栏
        initEditText();
        //初始化列表
        initVideoListView();
    }

    //初始化基础值
    private void initBasicValue() {
        // The activity is both the Context and the view callback target for the presenter, and
        // bindPresenter attaches the presenter to this activity.
        videoAdditionPresenter = new VideoAdditionPresenter(this, this);
        this.bindPresenter(videoAdditionPresenter);
        //获取传递过来的枚举值，判断是什么类型
        fromType = (FromType) this.getIntent().getSerializableExtra("FromType");
        addType = (AddType) this.getIntent().getSerializableExtra("AddType");
        movieId = this.getIntent().getLongExtra("MovieId", 0L);
        // The adapter is created here, before initVideoListView attaches it, so initBasicValue has
        // to run first in initVideoAddition.
        movieAddListAdapter = new MovieAddListAdapter(this);
    }

    //初始化基本界面
    private void initBasicView() {
        this.initToolBar("");
        customFrameLayout = (CustomFrameLayout) this.findViewById(R.id.v3_video_addition_custom);
        // These are the three child ids that showForeground switches between.
        customFrameLayout.setList(new int[]{R.id.v3_video_addition_list, R.id.v3_video_addition_empty, R.id.v3_video_addition_loading});
    }

    //初始化搜索栏
    private void initEditText() {
        editText = (EditText) this.findViewById(R.id.v3_video_addition_edit);
        editText.setHint(this.getResources().getString(R.string.more_movie_search_barPlachoder));
        // This runs for any editor action. Non-empty text starts a search, saves the keyword for
        // title highlighting, hides the keyboard and consumes the event. setKeyText does not
        // refresh the list by itself; the highlight shows once the search result reaches
        // setMovieBeanList, which calls notifyDataSetChanged. Empty text shows a toast and returns
        // false.
        editText.setOnEditorActionListener((TextView.OnEditorActionListener) (textView, keyCode, keyEvent) -> {
            String keyword = editText.getText().toString();
            if (keyword.length() != 0) {
                videoAdditionPresenter.searchMovie(keyword);
                //设置搜索栏关键字和模型绑定
                movieAddListAdapter.setKeyText(keyword);
                //关闭软键盘
                closeInputKeyboard();
                return true;
            } else {
                //提示用户不能为空
                ToastUtil.show(this.getResources().getString(R.string.more_deviceManage_samba_setPassword_errorAlertTitle));
                return false;
            }
        });
    }

    //关闭输入键盘
    private void closeInputKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The decor view's window token hides the keyboard no matter which view has focus.
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    //初始化列表
    private void initVideoListView() {
        //列表控件
        RecyclerView recyclerViewMovie = (RecyclerView) this.findViewById(R.id.v3_video_addition_list);
        recyclerViewMovie.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewMovie.setItemAnimator(null);
        // Every row uses view type 0, and up to 20 spare row views are kept for reuse.
        recyclerViewMovie.getRecycledViewPool().setMaxRecycledViews(0, 20);
        recyclerViewMovie.setAdapter(movieAddListAdapter);
    }

    @Override
    public void setSearchResult(String searchKey, MovieListBean movieListBean) {
        // The presenter's result replaces the whole adapter list; searchKey is not used here.
        movieAddListAdapter.setMovieBeanList(movieListBean.getMovieBeanList());
    }

    @Override
    public void showLoading() {
        customFrameLayout.showForeground(R.id.v3_video_addition_loading);
    }

    @Override
    public void showEmpty() {
        customFrameLayout.showForeground(R.id.v3_video_addition_empty);
    }

    @Override
    public void showList() {
        customFrameLayout.showForeground(R.id.v3_video_addition_list);
    }

    /**
     * The adapter is declared with the raw ViewHolder type, so onBindViewHolder casts to
     * MovieItemViewHolder, which is the only holder created.
     */
    public class MovieAddListAdapter extends RecyclerView.Adapter {

        private Context context;
        private List<MovieBean> movieBeanList;
        private String keyText;

        public MovieAddListAdapter(Context context) {
            this.context = context;
            // keyText starts non-null, so setSpannableString gets a string even before any editor
            // search.
            keyText = "";
        }

        public void setMovieBeanList(List<MovieBean> movieBeanList) {
            this.movieBeanList = movieBeanList;
            notifyDataSetChanged();
        }

        public void setKeyText(String keyText) {
            this.keyText = keyText;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MovieItemViewHolder(LayoutInflater.from(this.context).inflate(R.layout.v3_movie_list_view, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final MovieBean movieBean = movieBeanList.get(position);
            ((MovieItemViewHolder) holder).bindMovie(movieBean);
        }

        @Override
        public int getItemCount() {
            return movieBeanList == null ? 0 : movieBeanList.size();
        }

        private class MovieItemViewHolder extends RecyclerView.ViewHolder {
            private ImageView imageIV;
            private ImageView funcIV;
            private TextView titleTV;
            private TextView yearTV;
            private TextView gradeTV;
            private TextView directorTV;
            private TextView actorTV;

            MovieItemViewHolder(View itemView) {
                super(itemView);
                directorTV = (TextView) itemView.findViewById(R.id.v3_movie_item_director);
                actorTV = (TextView) itemView.findViewById(R.id.v3_movie_item_actor);
                gradeTV = (TextView) itemView.findViewById(R.id.v3_movie_item_grade);
                yearTV = (TextView) itemView.findViewById(R.id.v3_movie_item_year);
                imageIV = (ImageView) itemView.findViewById(R.id.v3_movie_item_image);
                titleTV = (TextView) itemView.findViewById(R.id.v3_movie_item_title);
                funcIV = (ImageView) itemView.findViewById(R.id.iv_func);

            }

            private void bindMovie(MovieBean movie) {
                // The cover loads through the cache, with a default placeholder image.
                ImageLoader.loadCached(imageIV, movie.getCover_url(), R.mipmap.ph_photo_default_bg);
                // The rating is held in tenths; times 10, rounded, then divided by 100 gives it
                // to one decimal: 87 becomes 870, then 8.7.
                gradeTV.setText(String.format(context.getResources().getString(R.string.more_movie_search_result_mark_byDouBan), String.valueOf(Math.round(movie.getRating() * 10) / (100.00))));
                directorTV.setText(context.getResources().getString(R.string.more_movie_search_result_director) + "：" + movie.getDirectors());
                actorTV.setText(context.getResources().getString(R.string.more_movie_search_result_actor) + "：" + movie.getActors());
                yearTV.setText(context.getResources().getString(R.string.more_movie_search_result_year) + "：" + movie.getYear());
                // The title is drawn with the current keyText passed in for highlighting.
                UIShowShare.setSpannableString(titleTV, movie.getName(), keyText);
                // The choice is made again on every bind, so all rows follow the mode read from
                // the intent.
                if (addType == AddType.AddCover) {
                    funcIV.setImageResource(R.mipmap.ic_movie_choose);
                    funcIV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //如果是添加封面
                            movie.setId(movieId);
                            videoAdditionPresenter.updateMovie(movie);
                        }
                    });
                } else {
                    funcIV.setImageResource(R.mipmap.ic_movie_add);
                    funcIV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // In any mode other than AddCover, the row's button passes the result
                            // and the FromType extra to collectMovie.
                            videoAdditionPresenter.collectMovie(movie, fromType);
                        }
                    });
                }
            }
        }
    }
}
