/*
 * Feeds a RecyclerView with movie rows from a list handed in by setMovieBeanList, which replaces
 * the stored list and redraws every row. Each row is inflated from v3_movie_list_view and filled
 * by MovieViewHolder.bind. Each row also gets a click handler that passes that row's MovieBean to
 * the registered OnMovieItemClickListener. The keyword stored by setKeyText is shared by all
 * holders and is applied whenever a title is bound.
 */
package com.nordenix.newversion.more.movie.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.R;
import com.nordenix.image.ImageLoader;
import com.nordenix.intergration.bean.movie.MovieBean;
import com.nordenix.intergration.module.share.UIShowShare;

import java.util.List;

public class MovieAddListAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<MovieBean> movieBeanList;
    private OnMovieItemClickListener clickListener;

    /**
     * Set to a non-null value by the constructor; a new keyword only shows on rows bound after it
     * is set, because setKeyText does not notify the adapter.
     */
    private String keyText;    //关键字

    public MovieAddListAdapter(Context context) {
        this.context = context;

        keyText = "";
    }

    /**
     * Keeps the caller's list by reference, so later edits to that list only appear after another
     * notify or call.
     */
    public void setMovieBeanList(List<MovieBean> movieBeanList) {
        this.movieBeanList = movieBeanList;

        notifyDataSetChanged();
    }

    public void setKeyText(String keyText) {
        this.keyText = keyText;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        return new MovieViewHolder(LayoutInflater.from(context).inflate(R.layout.v3_movie_list_view, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final MovieBean movieBean = movieBeanList.get(i);
        ((MovieViewHolder)viewHolder).bind(movieBean);

        // The listener is called directly on tap, so setOnMovieItemClickListener must be called
        // before any row can be tapped.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onMovieItemClick(movieBean);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view can be attached before any data arrives.
        return movieBeanList == null ? 0 : movieBeanList.size();
    }

    public void setOnMovieItemClickListener(OnMovieItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private class MovieViewHolder extends RecyclerView.ViewHolder {

        private TextView directorView;
        private TextView actorView;
        private TextView gradeView;
        private TextView yearView;
        private ImageView imageView;
        private TextView titleView;

        MovieViewHolder(View itemView) {
            super(itemView);

            directorView = (TextView) itemView.findViewById(R.id.v3_movie_item_director);
            actorView = (TextView) itemView.findViewById(R.id.v3_movie_item_actor);
            gradeView = (TextView) itemView.findViewById(R.id.v3_movie_item_grade);
            yearView = (TextView) itemView.findViewById(R.id.v3_movie_item_year);
            imageView = (ImageView) itemView.findViewById(R.id.v3_movie_item_image);
            titleView = (TextView) itemView.findViewById(R.id.v3_movie_item_title);
        }

        private void bind(MovieBean movieBean) {
            ImageLoader.load(imageView, movieBean.getCover_url(), R.mipmap.ph_photo_default_bg);
            // Scales the rating by ten, rounds to a whole number, then divides by 100.0: a rating
            // of 7.25 becomes 72.5, rounds to 73, and is shown as 0.73.
            gradeView.setText("" + Math.round(movieBean.getRating() * 10) / 100.0 + "");
            // String concatenation turns each value into text, so a null field is shown as the
            // word null rather than throwing.
            directorView.setText("" + movieBean.getDirectors());
            actorView.setText("" + movieBean.getActors());
            yearView.setText("" + movieBean.getYear());

            // The title goes through UIShowShare.setSpannableString together with the current
            // keyText, so the same keyword reaches every bound row.
            UIShowShare.setSpannableString(titleView, movieBean.getName(), keyText);
        }
    }

    /**
     * Implemented by the hosting screen to receive the MovieBean of the tapped row.
     */
    public interface OnMovieItemClickListener {

        void onMovieItemClick(MovieBean movieBean);
    }
}
