/*
 * Shows video entries held in a MovieListBean and decides, on each tap, whether to open a detail
 * screen or to start playback. The list type set by setVideoListType is shared by binding and
 * clicks. In PLAY mode each row shows a top tab and a tap plays the video at once. In every other
 * mode a tap opens the movie detail screen. setMovieBeanList only stores data and the redraw comes
 * from setVideoListType, so callers set the data first and the type second.
 */
package com.nordenix.newversion.more.movie.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.R;
import com.nordenix.common.ui.DialogHelper;
import com.nordenix.image.ImageLoader;
import com.nordenix.intergration.bean.movie.MovieBean;
import com.nordenix.intergration.module.movie.MovieDetailActivity;
import com.nordenix.intergration.module.movie.UIShowMovie;
import com.nordenix.newversion.more.movie.bean.MovieListBean;
import com.nordenix.newversion.more.movie.presenter.VideoListPresenter;
import com.melmera.android.sdk.manager.BusinessManager;

public class VideoListAdapter extends RecyclerView.Adapter {

    private Context context;

    private MovieListBean movieListBean;
    private VideoListPresenter.IVideoListView.VideoListType videoListType;

    public VideoListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the data without notifying the adapter; the rows refresh when setVideoListType is
     * called afterwards.
     */
    public void setMovieBeanList(MovieListBean movieListBean) {
        this.movieListBean = movieListBean;
    }

    /**
     * Must be set before rows are bound or tapped, because bind and the click handler both call
     * equals on this value.
     */
    public void setVideoListType(VideoListPresenter.IVideoListView.VideoListType videoListType) {
        this.videoListType = videoListType;

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        return new VideoViewHolder(LayoutInflater.from(context).inflate(R.layout.v3_video_item_view, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final MovieBean movieBean = movieListBean.getMovieBeanList().get(i);
        ((VideoViewHolder)viewHolder).bind(movieBean);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //播放列表，直接播放
                if (!videoListType.equals(VideoListPresenter.IVideoListView.VideoListType.PLAY)) {
                    // HOME lists open the detail as FROM_SHARE, and every other non-PLAY type
                    // opens it as FROM_NORMAL.
                    MovieDetailActivity.FromType fromType = videoListType.equals(VideoListPresenter.IVideoListView.VideoListType.HOME) ? MovieDetailActivity.FromType.FROM_SHARE: MovieDetailActivity.FromType.FROM_NORMAL;
                    UIShowMovie.showMovieDetail(context, movieBean, fromType);
                } else {
                    // The playable address is resolved from the movie's url through
                    // BusinessManager before it is handed to the player dialog.
                    String videoUrl = BusinessManager.getInstance().getVideoUrl("", movieBean.getUrl(), "");
                    // The cast requires the adapter's context to be an Activity whenever the list
                    // type is PLAY.
                    DialogHelper.playVideoByFid((Activity) context, "", videoUrl, movieBean.getName(), 0, false);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Null data counts as zero items; once data is set, the count is the size of the bean's
        // inner movie list.
        return movieListBean == null ? 0 : movieListBean.getMovieBeanList().size();
    }

    private class VideoViewHolder extends RecyclerView.ViewHolder {

        private ImageView coverView;
        private TextView signView;
        private TextView titleView;
        private View topTabView;

        VideoViewHolder(View itemView) {
            super(itemView);

            coverView = (ImageView) itemView.findViewById(R.id.v3_video_item_image);
            signView = (TextView) itemView.findViewById(R.id.v3_video_item_sign);
            titleView = (TextView) itemView.findViewById(R.id.v3_video_item_title);
            topTabView = itemView.findViewById(R.id.v3_video_item_top_tab);
        }

        void bind(MovieBean movieBean) {
            titleView.setText(movieBean.getName());
            signView.setText(movieBean.getFlag());
            // The top tab appears only in PLAY mode, the same mode in which a tap plays the video
            // directly.
            topTabView.setVisibility(videoListType.equals(VideoListPresenter.IVideoListView.VideoListType.PLAY) ? View.VISIBLE: View.GONE);

            ImageLoader.load(coverView, movieBean.getCover_url(), R.mipmap.ph_photo_default_bg);
        }
    }
}
