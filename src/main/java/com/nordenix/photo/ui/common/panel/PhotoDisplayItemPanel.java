/*
 * Full-screen page for one photo or video, made of a pinch-zoom image view, a progress spinner and
 * a play button. Taps on the image are forwarded to the OnClick callback. loadImage fetches the
 * picture and shows the play button only after a video's image loads successfully, and recycle
 * releases the image and clears Glide's work for the view. The constructor must store the bean
 * before initViews runs, because initViews reads it to decide whether to wire the play button.
 */
package com.nordenix.photo.ui.common.panel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nordenix.PanelView;
import com.nordenix.R;
import com.nordenix.image.ImageLoader;
import com.nordenix.library.utils.MMToast;
import com.nordenix.library.utils.NetUtil;
import com.nordenix.intergration.common.PhotoImageLoader;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.common.ui.DialogHelper;
import com.nordenix.intergration.bean.photo.PhotoType;
import com.nordenix.photo.widget.PinchImageView;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.library.utils.FileUtil;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;

public class PhotoDisplayItemPanel  extends PanelView {

    private PinchImageView photoView;
    ProgressBarCircularIndeterminate progressBar;
    ImageView videoPlayButton;
    PhotoBean photo;
    /**
     * Must be set through setOnClickListener before the image is tapped, because the tap handler
     * calls it directly.
     */
    OnClick onClickListener;

    public PhotoDisplayItemPanel(Context context, PhotoBean photo) {
        super(context);
        this.photo = photo;
        setContentView(R.layout.ph_photo_display_item_panel);
        initViews();
    }

    private void initViews() {
        progressBar = (ProgressBarCircularIndeterminate) findViewById(R.id.progress);
        photoView = (PinchImageView) findViewById(R.id.piv);
        photoView.setVisibility(View.VISIBLE);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClick();
            }
        });
        videoPlayButton = (ImageView)findViewById(R.id.iv_video_play);
        // Only videos get a play handler.
        if(photo.getType() == PhotoType.video){
            videoPlayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On Wi-Fi, or when the file already exists at its local path, playback starts
                    // at once. Otherwise the user is asked to confirm first.
                    if(NetUtil.isWifiConnected()){
                        DialogHelper.playVideoByFid(getBaseActivity(), photo.getFid(), photo.getLocalPath(), photo.getName(), photo.getSize(), false);
                    }else{
                        if(FileUtil.isExist(photo.getLocalPath())){
                            DialogHelper.playVideoByFid(getBaseActivity(), photo.getFid(), photo.getLocalPath(), photo.getName(), photo.getSize(), false);
                        }else {
                            // Not on Wi-Fi and no local copy: ask before streaming
                            final CommonAlertDialog dialog = new CommonAlertDialog(getContext(), "播放确认", "不在WIFI环境下，确认播放？");
                            dialog.addButtonNoListener("取消");
                            dialog.addButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogHelper.playVideoByFid(getBaseActivity(), photo.getFid(), photo.getLocalPath(), photo.getName(), photo.getSize(), false);
                                }
                            });
                            dialog.show4();
                        }
                    }
                }
            });
        }
    }


    public void loadImage() {
        // Hides the play button and shows the spinner before loading, so the button never appears
        // while the image is still loading.
        videoPlayButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        PhotoImageLoader.loadOriginal(photoView, photo.getReqPhotoParam(), R.color.transparent, false, false, new ImageLoader.ImageLoadCallback() {
            @Override
            public void onSuccess(Drawable drawable) {
                progressBar.setVisibility(View.GONE);
                if(photo.getType() == PhotoType.video){
                    videoPlayButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Exception e) {
                progressBar.setVisibility(View.GONE);
                MMToast.showShort("图片加载失败");
            }
        });
    }

    public void recycle() {
        // Clears the drawable first, which detaches the bitmap from the view before Glide drops
        // its request.
        photoView.setImageDrawable(null);
        Glide.with(getContext()).clear(photoView);
    }

    public void setOnClickListener(OnClick click) {
        onClickListener = click;
    }

    public interface OnClick {
        void onClick();
    }

}
