/*
 * Shows movies in a vertical RecyclerView. Each constructor inflates a layout holding that
 * RecyclerView and attaches one adapter, and every other public method forwards to that adapter.
 * The adapter draws each row from the movie list and four display flags. In selected mode a row
 * tap adds or removes the movie in a set of selected movies and reports the new count; outside
 * selected mode, and for shared movies, the tap goes to the item click listener instead. Detail
 * and selected mode changes redraw at once, while search and share-status changes apply only when
 * rows are next bound, for example through updateAll.
 */
package com.nordenix.intergration.module.movie.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.R;
import com.nordenix.image.ImageLoader;
import com.nordenix.intergration.bean.movie.MovieBean;
import com.nordenix.intergration.bean.movie.MovieListBean;
import com.nordenix.intergration.module.share.UIShowShare;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class MovieListView extends LinearLayout {

    public MovieListView(Context context) {
        super(context);
        initMovieList();
    }

    public MovieListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMovieList();
    }

    public MovieListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMovieList();
    }

    private MovieListAdapter movieListAdapter;

    /**
     * Inflating with this as root makes the layout's views children of this LinearLayout, so
     * findViewById can find the RecyclerView among them. Every constructor runs this, so
     * movieListAdapter is set before any public method can be called.
     */
    private void initMovieList() {
        LayoutInflater.from(getContext()).inflate(R.layout.v2_movie_list_view_root, this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.v2_movie_list_view);
        movieListAdapter = new MovieListAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(movieListAdapter);
    }

    /**
     * Redraws every row, which is how changes from setShareStatusShow or setSelectingMode become
     * visible, since those setters do not notify the adapter themselves.
     */
    public void updateAll() {
        movieListAdapter.notifyDataSetChanged();
    }

    /**
     * The bean must be non-null; its list is stored by the adapter as returned, and a null list
     * shows zero rows.
     */
    public void setMovieListData(MovieListBean movieListBean) {
        movieListAdapter.setMovies(movieListBean.getMovieBeanList());
    }

    /**
     * Returns a new list on each call, built by walking the selection HashSet, so its order need
     * not follow the order of the taps.
     */
    public List<MovieBean> getSelectedMovieList(){
        return movieListAdapter.getSelectedMovies();
    }

    public void setSelectedMode(boolean isSelectedMode) {
        movieListAdapter.setSelectedMode(isSelectedMode);
    }

    public void setDetailMode(boolean isDetailMode) {
        movieListAdapter.setDetailMode(isDetailMode);
    }

    public void setShareStatusShow(boolean shareStatusShow){
        movieListAdapter.setShareStatusShow(shareStatusShow);
    }

    public void setSelectingMode(boolean isSelectingMode, String keyword) {
        movieListAdapter.setSearchMode(isSelectingMode, keyword);
    }

    public void setOnSelectedChangeListener(OnSelectedChangeListener selectedChangeListener) {
        movieListAdapter.setOnSelectedChangeListener(selectedChangeListener);
    }

    public void setOnMovieItemClickListener(OnMovieItemClickListener movieItemClickListener) {
        movieListAdapter.setOnMovieItemClickListener(movieItemClickListener);
    }

    private static class MovieListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<MovieBean> movies;
        private boolean detailMode = false;
        private boolean selectedMode = false;
        private boolean searchMode = false;
        private boolean shareStatusShow = false;
        private String searchKeyword;

        private OnSelectedChangeListener selectedChangeListener;
        private OnMovieItemClickListener movieItemClickListener;
        /**
         * Membership uses MovieBean equals and hashCode, so equal beans count once; nothing in
         * this class clears the set, so selections outlive setMovies and leaving selected mode.
         */
        private HashSet<MovieBean> selectedMovies = new HashSet<>();

        void setMovies(List<MovieBean> movies) {
            this.movies = movies;
            notifyDataSetChanged();
        }

        void setDetailMode(boolean isDetailMode) {
            this.detailMode = isDetailMode;
            notifyDataSetChanged();
        }

        void setSelectedMode(boolean isSelectedMode) {
            this.selectedMode = isSelectedMode;
            notifyDataSetChanged();
        }

        /**
         * Unlike the detail and selected setters, this does not call notifyDataSetChanged, so
         * visible rows keep their old titles until they are rebound.
         */
        void setSearchMode(boolean isSearchMode, String keyword) {
            this.searchMode = isSearchMode;
            searchKeyword = keyword;
        }

        void setShareStatusShow(boolean shareStatusShow) {
            this.shareStatusShow = shareStatusShow;
        }

        void setOnSelectedChangeListener(OnSelectedChangeListener selectedChangeListener) {
            this.selectedChangeListener = selectedChangeListener;
        }

        void setOnMovieItemClickListener(OnMovieItemClickListener movieItemClickListener) {
            this.movieItemClickListener = movieItemClickListener;
        }

        List<MovieBean> getSelectedMovies(){
            List<MovieBean> movies = new ArrayList<>();
            for(MovieBean movie: selectedMovies){
                movies.add(movie);
            }
            return movies;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MovieViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.v2_movie_list_view_item, parent, false));
        }

        /**
         * Runs for each shown position, including recycled holders; the click listener is replaced
         * on every bind, so it refers to this position's movie and holder.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final MovieViewHolder viewHolder = (MovieViewHolder) holder;
            final MovieBean movie = movies.get(position);
            viewHolder.bindMovie(movies.get(position),this.detailMode, this.selectedMode, shareStatusShow);
            viewHolder.bindTitle(movies.get(position).getName(),this.searchMode, searchKeyword);
            // The checked state is read from the set rather than kept in the holder, so a recycled
            // row shows the right state for its new movie.
            viewHolder.setChecked(selectedMovies.contains(movie));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: in selected mode, tapping an unshared movie that is not in the set
                    // adds it, switches its icon to checked and reports the new set size; a second
                    // tap removes it again. Shared movies never enter the set and are passed to
                    // the item click listener.
                    if (selectedMode && !movie.isShared()) {
                        if (selectedMovies.contains(movie)) {
                            selectedMovies.remove(movie);
                            viewHolder.setChecked(false);
                        } else {
                            selectedMovies.add(movie);
                            viewHolder.setChecked(true);
                        }
                        // The reported count is the set size after the toggle, so it also includes
                        // movies selected before the current list was set.
                        if (selectedChangeListener != null) {
                            selectedChangeListener.onSelectedNum(selectedMovies.size());
                        }
                    } else {
                        if (movieItemClickListener != null) {
                            movieItemClickListener.onMovieItemClick(movie);
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list, before setMovies or after a null list was set, gives zero rows instead
            // of failing.
            return movies == null ? 0 : movies.size();
        }


        private static class MovieViewHolder extends RecyclerView.ViewHolder {

            private ImageView coverImage;
            private TextView titleText;
            private TextView gradeText;
            private ImageView checkImage;
            private View infoLayout;
            private TextView directorText;
            private TextView actorText;
            private TextView yearText;
            private TextView shareText;

            MovieViewHolder(View itemView) {
                super(itemView);
                coverImage = (ImageView) itemView.findViewById(R.id.v2_movie_list_item_image);
                titleText = (TextView) itemView.findViewById(R.id.v2_movie_list_item_title);
                gradeText = (TextView) itemView.findViewById(R.id.v2_movie_list_item_grade);
                checkImage = (ImageView) itemView.findViewById(R.id.v2_movie_list_item_check);
                infoLayout = itemView.findViewById(R.id.v2_movie_list_item_view);
                directorText = (TextView) itemView.findViewById(R.id.v2_movie_list_item_director);
                actorText = (TextView) itemView.findViewById(R.id.v2_movie_list_item_actor);
                yearText = (TextView) itemView.findViewById(R.id.v2_movie_list_item_year);
                shareText = (TextView) itemView.findViewById(R.id.v2_movie_item_is_share);
            }

            /**
             * Holders are reused between movies, so most visibilities here are set in both
             * branches rather than only when turned on.
             */
            void bindMovie(MovieBean movie, boolean isDetailMode, boolean isSelectedMode, boolean shareStatusShow) {

                ImageLoader.load(coverImage, movie.getCover_url(), R.mipmap.ph_photo_default_bg);
                // The rating is multiplied by ten, rounded to a whole number and divided by 100.0;
                // for example a rating of 87 gives 870 and then 8.7.
                gradeText.setText("豆瓣：" + (Math.round(movie.getRating() * 10)) / 100.0 + "分");
                if (isDetailMode) {
                    infoLayout.setVisibility(View.VISIBLE);
                    directorText.setText("导演：" + movie.getDirectors());
                    actorText.setText("演员：" + movie.getActors());
                    yearText.setText("年份：" + movie.getYear());
                } else {
                    infoLayout.setVisibility(View.GONE);
                }
                // The click area is shown when either share status or selected mode is on, and
                // hidden only when both are off.
                if (!shareStatusShow && !isSelectedMode) {
                    itemView.findViewById(R.id.v2_movie_item_click).setVisibility(View.GONE);
                } else {
                    itemView.findViewById(R.id.v2_movie_item_click).setVisibility(View.VISIBLE);
                }
                // With share status off, the share label is not touched, so it keeps whatever
                // visibility the layout or an earlier bind gave it.
                if(shareStatusShow){
                    shareText.setVisibility(movie.isShared()?View.VISIBLE:View.GONE);
                }
                // The check box appears only in selected mode and only for unshared movies, the
                // same rule the click handler uses to decide whether a tap toggles selection.
                checkImage.setVisibility(isSelectedMode && !movie.isShared()? View.VISIBLE : View.GONE);
            }

            /**
             * In search mode the title and keyword are passed with titleText to
             * UIShowShare.setSpannableString; otherwise the plain title is set.
             */
            void bindTitle(String title, boolean isSearchMode,String keyword){
                if(isSearchMode){
                    UIShowShare.setSpannableString(titleText, title, keyword);
                }else{
                    titleText.setText(title);
                }
            }

            /**
             * Only swaps the drawable; whether the check image is visible at all is decided in
             * bindMovie.
             */
            void setChecked(boolean isCheck) {
                checkImage.setImageResource(isCheck ? R.mipmap.ic_check_ok : R.mipmap.ic_check_box);
            }

        }
    }


    public interface OnMovieItemClickListener {
        void onMovieItemClick(MovieBean movie);
    }

    public interface OnSelectedChangeListener {
        void onSelectedNum(int num);
    }

}
