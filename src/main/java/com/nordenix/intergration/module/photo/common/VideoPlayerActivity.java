/*
 * Full-screen player for a single PhotoBean video taken from the launching intent. It plays the
 * local file when it exists and otherwise a download URL built from the fid. Once the player is
 * prepared, the video surface is sized to the screen width at the video's aspect ratio and the
 * progress view is hidden. The activity finishes when playback completes or when any step of the
 * setup throws.
 */
package com.nordenix.intergration.module.photo.common;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.photo.ui.common.CustomVideoView;
import com.nordenix.request.sdk.Sdk;
import com.nordenix.library.utils.UIUtil;
import com.nordenix.library.utils.FileUtil;

public class VideoPlayerActivity extends BaseActivity {
    private CustomVideoView videoView;
    private PhotoBean photoBean;
    /**
     * Loading indicator. It stays visible until onPrepared runs.
     */
    private View progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setInOutAnimation(R.anim.no, R.anim.no, R.anim.no, R.anim.no);
        setContentView(R.layout.ph_video_player_activity);
        // The extra "photoBean" is required. If it is missing, the try block below fails and the
        // activity closes.
        photoBean = (PhotoBean) getIntent().getSerializableExtra("photoBean");
        progress = findViewById(R.id.progress);

        videoView = (CustomVideoView) findViewById(R.id.video_view);
        try {
            final Uri uri;
            // The local copy is preferred, so the network URL is only requested when no file
            // exists at the local path.
            if (FileUtil.isExist(photoBean.getLocalPath())) {
                uri = Uri.parse(photoBean.getLocalPath());
            } else {
                // The fid-based URL lets a video with no local copy still play.
                String url = Sdk.getApi().getFidDownloadUrl(photoBean.getFid(), false, 0L);
                Logger2.log(url);
                uri = Uri.parse(url);
            }
            MediaController mediaController = new MediaController(this);
            videoView.setMediaController(mediaController);
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    int maxWidth = UIUtil.getScreenWidth(VideoPlayerActivity.this);//屏幕宽度
                    int videoWidthW = player.getVideoWidth();
                    int videoHeightH = player.getVideoHeight();
                    //等比例设置视频的高度，即按照视频的原始比例放大或缩小
                    int height = (int) ((float) videoHeightH / videoWidthW * maxWidth);
                    Logger2.log("onPrepared  " + videoWidthW + "  " + videoHeightH);
                    Logger2.log("onPrepared  " + maxWidth + "  " + height);
                    // The fixed surface size and the temp width and height are both given the
                    // computed values, so the surface and the custom view keep the same
                    // dimensions.
                    videoView.getHolder().setFixedSize(maxWidth, height);
                    videoView.setTempHeight(height);
                    videoView.setTempWidth(maxWidth);
                    progress.setVisibility(View.GONE);
                }
            });
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    // Playback finishing closes the player instead of leaving a stopped frame.
                    VideoPlayerActivity.this.finish();
                }
            });
            videoView.setVideoURI(uri);
            videoView.start();
            videoView.requestFocus();
        } catch (Exception e) {
            // Any exception while building the URI or setting up the view ends the activity after
            // logging the stack trace.
            e.printStackTrace();
            finish();
        }

    }

}
