/*
 * Shows a user's movies as a three-column cover grid, as the regular collection or the
 * shared-movie view chosen by the "type" intent extra. A MovieListPresenter loads the data and
 * drives the screen through the IMovieListView callbacks, which switch a CustomFrameLayout between
 * the loading, empty and list layers. Movies in the covered list fill the grid. The regular type
 * also shows a bar counting the uncovered list, which opens another screen. SpaceItemDecoration
 * spreads a fixed horizontal spacing across the columns so every cell keeps the same width.
 */
package com.nordenix.newversion.more.movie;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.image.ImageLoader;
import com.nordenix.intergration.bean.movie.MovieBean;
import com.nordenix.intergration.module.movie.MovieDetailActivity;
import com.nordenix.intergration.module.movie.UIShowMovie;
import com.nordenix.library.sdk.request.ThumbnailType;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.newversion.more.movie.presenter.MovieListPresenter;
import com.nordenix.newversion.more.movie.presenter.VideoAdditionPresenter;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.library.utils.UIUtil;

import java.util.List;

public class MovieListActivity extends BaseActivity implements MovieListPresenter.IMovieListView {
    private CustomFrameLayout customFrameLayout;
    private RecyclerView recyclerView;
    private MovieListAdapter movieListAdapter;
    private LinearLayout ll_uncovered;
    private TextView tv_uncovered_num;
    private MovieListPresenter.Type type;
    private MovieListPresenter movieListPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_list);
        // A missing extra leaves type null, which is not NORMAL, so the share title and texts are
        // used.
        type = (MovieListPresenter.Type) getIntent().getSerializableExtra("type");
        initToolBar(type == MovieListPresenter.Type.NORMAL ? "影视收藏" : getResources().getString(R.string.share_movie_moviesTitle));
        initView();
        // The presenter is created and started only after initView, because the view callbacks it
        // drives use customFrameLayout, the adapter and the uncovered bar set up there.
        movieListPresenter = new MovieListPresenter(this, this, type);
        bindPresenter(movieListPresenter);
        movieListPresenter.init();
    }

    private void initView() {
        ((TextView) findViewById(R.id.v3_common_empty_info))
                .setText(type == MovieListPresenter.Type.NORMAL ?
                        getResources().getString(R.string.more_movie_tip_noMovie) :
                        getResources().getString(R.string.share_movie_movieCollection_noDataTip));
        ll_uncovered = (LinearLayout) findViewById(R.id.ll_uncovered);
        tv_uncovered_num = (TextView) findViewById(R.id.tv_uncovered_num);
        recyclerView = (RecyclerView) findViewById(R.id.rv_movie);
        customFrameLayout = (CustomFrameLayout) findViewById(R.id.custom_framelayout);
        movieListAdapter = new MovieListAdapter(this);
        // The grid has 3 columns, matching the span count given to SpaceItemDecoration below.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(movieListAdapter);
        // The adapter has one view type, the default 0, so the pool can keep up to 50 recycled
        // cells.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 50);
        recyclerView.setItemAnimator(null);
        // The spacing is 10dp converted to pixels, over 3 columns.
        recyclerView.addItemDecoration(new SpaceItemDecoration(UIUtil.dp2px(10.0f), 3));

        findViewById(R.id.fab_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoAdditionPresenter.IVideoAdditionView.FromType fromType
                        = type == MovieListPresenter.Type.NORMAL ?
                        VideoAdditionPresenter.IVideoAdditionView.FromType.FROM_NORMAL
                        : VideoAdditionPresenter.IVideoAdditionView.FromType.FROM_SHARE;
                UIShowMore.showVideoAdditionActivity(MovieListActivity.this, fromType);
            }
        });
    }

    @Override
    public void setMovieListData(MovieListPresenter.MovieProcessBean movieProcessBean) {
        // Only the covered list fills the grid; the uncovered list feeds just the count bar.
        movieListAdapter.setMovieBeanList(movieProcessBean.coveredMovieList.getMovieBeanList());
        //分享电影不这样处理
        if (type == MovieListPresenter.Type.SHARE) {
            ll_uncovered.setVisibility(View.GONE);
            ll_uncovered.setOnClickListener(null);
        } else {
            // Passing the uncovered count shows or hides the bar through refreshUncoveredMovie.
            refreshUncoveredMovie(movieProcessBean.unCoveredMovieList.getMovieBeanList().size());
        }
    }

    @Override
    public void showLoading() {
        customFrameLayout.showForeground(R.id.common_loading);
    }

    @Override
    public void showEmpty() {
        // An empty result hides the uncovered bar, because a count of 0 sets it GONE.
        refreshUncoveredMovie(0);
        ((TextView) findViewById(R.id.v3_common_empty_info))
                .setText(type == MovieListPresenter.Type.NORMAL ?
                        getResources().getString(R.string.more_movie_tip_noMovie) :
                        getResources().getString(R.string.share_movie_add_noData));
        customFrameLayout.showForeground(R.id.common_empty);
    }

    @Override
    public void showList() {
        customFrameLayout.showForeground(R.id.ll_list);
    }

    /**
     * Sets the count text and click target of the uncovered bar. The bar is first made visible,
     * then hidden again when the count is 0; for example, 4 shows the bar with "4" in the count
     * template.
     */
    private void refreshUncoveredMovie(int unCoveredNum) {
        ll_uncovered.setVisibility(View.VISIBLE);
        ll_uncovered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIShowMore.showUncoveredMovieActivity(MovieListActivity.this);
            }
        });
        tv_uncovered_num.setText(String.format(getResources().getString(R.string.more_movie_otherMovies_count), String.valueOf(unCoveredNum)));
        if (unCoveredNum == 0) {
            ll_uncovered.setVisibility(View.GONE);
        }
    }

    /**
     * Spreads spacing evenly across a grid row. With width W, itemWidth = (W -
     * spacing*(spanCount-1)) / spanCount, and delta is the width each cell must give up. Example:
     * W=1000, spacing=30, span 3 gives itemWidth 313 and delta 20. Column 0 gets left 0 and right
     * 20. Column 1 gets left 10 and right 10. Column 2 gets left 20 and right 0. Each cell loses
     * 20 px, and both gaps are 20+10 = 30.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;
        private int spanCount;

        /**
         * Set by the first column and cleared by the others; offsets are chosen from the position
         * alone, so items may be laid out in any order.
         */
        private boolean pairPending = false;

        public SpaceItemDecoration(int spacing, int spanCount) {
            this.spacing = spacing;
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int itemWidth = (int) ((parent.getWidth() - ((float) spacing * (spanCount - 1))) / spanCount);
            int delta = (parent.getWidth() / spanCount) - itemWidth;
            int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
            // Only the first row has no top gap; every later row is pushed down by spacing.
            if (position < spanCount) {
                outRect.top = 0;
            } else {
                outRect.top = spacing;
            }

            if (position % spanCount == 0) {
                outRect.left = 0;
                outRect.right = delta;
                pairPending = true;
            } else {
                // The last column gets its inset only on the left, mirroring the first column.
                if ((position + 1) % spanCount == 0) {
                    pairPending = false;
                    outRect.right = 0;
                    outRect.left = delta;
                } else if (position % spanCount == 1) {
                    pairPending = false;
                    outRect.left = spacing - delta;
                    if ((position + 2) % spanCount == 0) {
                        outRect.right = spacing - delta;
                    } else {
                        outRect.right = spacing / 2;
                    }

                } else {
                    if ((position + 2) % spanCount == 0) {
                        pairPending = false;
                        outRect.left = spacing / 2;
                        outRect.right = spacing - delta;
                    } else {
                        pairPending = false;
                        outRect.left = spacing / 2;
                        outRect.right = spacing / 2;
                    }
                }

            }

            outRect.bottom = 0;
        }

    }

    /**
     * Adapter for the covered-movie grid. Until setMovieBeanList is called the list is null and
     * the count is 0.
     */
    public class MovieListAdapter extends RecyclerView.Adapter<MovieListAdapter.MovieViewHolder> {

        private Context context;
        private List<MovieBean> movieBeanList;

        public MovieListAdapter(Context context) {
            this.context = context;
        }

        /**
         * The new list is held by reference, and the whole grid is rebound.
         */
        public void setMovieBeanList(List<MovieBean> movieBeanList) {
            this.movieBeanList = movieBeanList;
            notifyDataSetChanged();
        }

        @Override
        public MovieViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MovieViewHolder(LayoutInflater.from(context).inflate(R.layout.v3_item_movie, parent, false));
        }

        @Override
        public void onBindViewHolder(MovieViewHolder holder, int position) {
            holder.setItemData(movieBeanList.get(position));
        }

        @Override
        public int getItemCount() {
            return movieBeanList == null ? 0 : movieBeanList.size();
        }

        public class MovieViewHolder extends RecyclerView.ViewHolder {
            private ImageView iv_cover;
            private TextView tv_no_video;
            private TextView tv_title;


            MovieViewHolder(View itemView) {
                super(itemView);
                iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
                tv_no_video = (TextView) itemView.findViewById(R.id.tv_no_video);
                tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            }

            /**
             * Binds the title, cover, no-video label and click target for one movie.
             */
            void setItemData(final MovieBean movie) {
                tv_title.setText(movie.getName());
                // A cover URL is preferred. Without one, a thumbnail of the movie's cover is
                // loaded, with the default background as placeholder in both cases.
                if (!TextUtils.isEmpty(movie.getCover_url())) {
                    ImageLoader.loadCached(iv_cover, movie.getCover_url(), R.mipmap.ph_photo_default_bg);
                } else {
                    ImageLoader.loadThumbnail(iv_cover, movie.getCover(), ThumbnailType.THUMBNAIL_ORI, R.mipmap.ph_photo_default_bg, false, true, null);
                }
                // The no-video label shows when the movie has no files.
                if (movie.getFiles().isEmpty()) {
                    tv_no_video.setVisibility(View.VISIBLE);
                } else {
                    tv_no_video.setVisibility(View.GONE);
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The detail screen gets the from-type that matches this list's type, so
                        // shared movies open in share mode.
                        MovieDetailActivity.FromType fromType = type == MovieListPresenter.Type.NORMAL ?
                                MovieDetailActivity.FromType.FROM_NORMAL
                                : MovieDetailActivity.FromType.FROM_SHARE;
                        UIShowMovie.showMovieDetail(context, movie, fromType);
                    }
                });
            }
        }
    }
}
