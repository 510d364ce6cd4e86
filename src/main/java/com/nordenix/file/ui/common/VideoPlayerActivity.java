/*
 * Plays one video full screen, from the intent's "localPath" when that file exists and otherwise
 * from a download URL the SDK builds for the "fid" extra. When the media player is prepared, the
 * surface is sized to the screen width with the video's aspect ratio kept and the progress view is
 * hidden. When playback ends the activity finishes itself.
 */
package com.nordenix.file.ui.common;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.photo.ui.common.CustomVideoView;
import com.nordenix.request.sdk.Sdk;
import com.nordenix.library.utils.FileUtil;
import com.nordenix.library.utils.UIUtil;

public class VideoPlayerActivity extends BaseActivity {
    public VideoPlayerActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setInOutAnimation(R.anim.no, R.anim.no, R.anim.no, R.anim.no);
        setContentView(R.layout.ph_video_player_activity);
        fileId = this.getIntent().getStringExtra("fid");
        localPath = this.getIntent().getStringExtra("localPath");

        progressView = findViewById(R.id.progress);
        videoView = (CustomVideoView) findViewById(R.id.video_view);
        try {
            Uri uri;

            // A file already on disk, or the link the player was started with when it has no fid,
            // is played; otherwise the SDK is asked for a URL of the fid.
            if (FileUtil.isExist(localPath) || fileId == null) {
                uri = Uri.parse(localPath);
            } else {
                String fidDownloadUrl = Sdk.getApi().getFidDownloadUrl(fileId, true, 0L);
                Logger2.log(fidDownloadUrl);
                uri = Uri.parse(fidDownloadUrl);
            }
            //使用MediaController控件，可以实现播放，暂停等功能
            MediaController mediaController = new MediaController(this);
            videoView.setMediaController(mediaController);
            // Listeners are set before setVideoURI so the prepare and completion callbacks are in
            // place before loading begins.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mediaPlayer) {
                    int tempHeight;
                    int tempWidth;
                    tempWidth = UIUtil.getScreenWidth(VideoPlayerActivity.this);
                    // The float cast keeps the ratio from being cut to zero by integer division;
                    // for example, a 1080 wide screen and a 1280x720 video give 1080 * 0.5625 =
                    // 607.5, truncated to 607.
                    tempHeight = (int) (tempWidth * ((float) mediaPlayer.getVideoHeight() / mediaPlayer.getVideoWidth()));
                    Logger2.log("onPrepared  " + mediaPlayer.getVideoWidth() + "  " + mediaPlayer.getVideoHeight());
                    Logger2.log("onPrepared  " + tempWidth + "  " + tempHeight);
                    videoView.getHolder().setFixedSize(tempWidth, tempHeight);
                    videoView.setTempHeight(tempHeight);
                    videoView.setTempWidth(tempWidth);
                    // The progress view is hidden only here, so it stays visible until the player
                    // is prepared.
                    progressView.setVisibility(View.GONE);
                }
            });
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mediaPlayer) {
                    finish();
                }
            });
            videoView.setVideoURI(uri);

            // VideoView holds this start request until preparation finishes.
            videoView.start();
            //让VideoView获取焦点
            videoView.requestFocus();
        } catch (Exception e) {
            // Any failure in setup is printed, and the activity closes.
            e.printStackTrace();
            finish();
        }
    }

    private String fileId;
    private String localPath;
    CustomVideoView videoView;
    View progressView;

}
