/*
 * Shows one image or video file inside a pinch-zoomable view with a spinner and a play button. The
 * constructor inflates the layout and wires the views. The owner then sets a PreviewPanelListener
 * and calls loadThumbnail, which fetches the original-size thumbnail through FileThumbnailLoader
 * with a callback. On success the spinner hides, videos get their play button back and the
 * listener receives onPanelShown. On failure a toast appears and onPanelFailed is sent. Taps on
 * the image are forwarded to an OnClick listener, and the play button starts playback of the
 * current bean.
 */
package com.nordenix.file.ui.preview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nordenix.PanelView;
import com.nordenix.R;
import com.nordenix.common.ui.DialogHelper;
import com.nordenix.file.bean.FileClassification;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.newversion.file.widget.FileImageLoader;
import com.nordenix.image.ImageLoader;
import com.nordenix.library.sdk.request.ThumbnailType;
import com.nordenix.library.utils.MMToast;
import com.nordenix.photo.widget.PinchImageView;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;

public class PicVideoPreviewPanel extends PanelView {

    private PinchImageView pinchImage;
    ProgressBarCircularIndeterminate progressBar;
    ImageView videoPlayButton;
    FileBean fileBean;
    FileClassification classification;
    /**
     * Receives load results and may be null, in which case results are only shown inside the
     * panel.
     */
    PreviewPanelListener previewListener;
    /**
     * Receives taps on the image and is checked for null on every tap.
     */
    PicVideoPreviewPanel.OnClick clickListener;

    public PicVideoPreviewPanel(Context context, FileBean fileBean, FileClassification classification) {
        super(context);
        // The layout must be set before initViews looks up its child views.
        this.setContentView(R.layout.fl_pic_video_preview_panel);
        this.fileBean = fileBean;
        this.classification = classification;
        initViews();
    }

    private void initViews() {
        progressBar = (ProgressBarCircularIndeterminate) this.findViewById(R.id.progress);
        pinchImage = (PinchImageView) this.findViewById(R.id.piv);
        pinchImage.setVisibility(View.VISIBLE);
        pinchImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onClick();
                }
            }
        });
        videoPlayButton = (ImageView) this.findViewById(R.id.iv_video_play);
        // The play handler is attached only for VIDEO, so for an IMAGE the button has no click
        // handler.
        if (classification != FileClassification.IMAGE && classification == FileClassification.VIDEO) {
            videoPlayButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Playback receives the fid, local path and name of the bean this panel was
                    // built with.
                    DialogHelper.playVideoByFid(PicVideoPreviewPanel.this.contextToActivity(), fileBean.getFid(),
                            fileBean.getLocalPath(), fileBean.getName(), fileBean.getSize(), true);
                }
            });
        }
    }

    /**
     * Call this after setPreviewListener so the owner hears the result. The play button is hidden
     * during the load, so for a video it reappears only after the frame is displayed.
     */
    public void loadThumbnail() {
        videoPlayButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        FileImageLoader.loadThumb(pinchImage, fileBean.getReqFileImageParam(), ThumbnailType.THUMBNAIL_ORI, -1
                , false, false, new ImageLoader.ImageLoadCallback() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        progressBar.setVisibility(View.GONE);
                        // Only videos get the play button back once the thumbnail is on screen.
                        if (classification == FileClassification.VIDEO) {
                            videoPlayButton.setVisibility(View.VISIBLE);
                        }
                        //加载完成
                        if (previewListener != null) {
                            previewListener.onPanelShown();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        progressBar.setVisibility(View.GONE);
                        // A short toast reports that the image failed to load before the owner is
                        // told.
                        MMToast.showShort("图片加载失败");
                        //加载完成
                        if (previewListener != null) {
                            previewListener.onPanelFailed();
                        }
                    }
                });

    }

    public interface OnClick {
        void onClick();
    }

    public void setPreviewListener(PreviewPanelListener listener) {
        previewListener = listener;
    }
}
