/*
 * Frame view that shows a single upload's thumbnail and progress bar, fed from either a manual
 * file backup bean or an automatic photo backup bean. The title and content text views are public,
 * so callers fill them directly. restore puts the image and bar back to their starting state
 * between uploads.
 */
package com.nordenix.newversion.file.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nordenix.R;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.photo.PhotoBackupInfoBean;
import com.nordenix.intergration.common.PhotoImageLoader;

public class UploadProgressView extends FrameLayout {
    public ImageView iv_upload_photo;
    public TextView tv_title;
    public TextView tv_content;
    public ProgressBar progress_upload;

    public UploadProgressView(Context context) {
        super(context);
        initView();
    }

    public UploadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UploadProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Only the image and the progress bar are reset; the title and content text keep whatever was
     * last set.
     */
    public void restore() {
        iv_upload_photo.setImageResource(R.mipmap.ph_photo_default_bg);
        progress_upload.setProgress(0);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.v3_upload_progress, this);
        iv_upload_photo = (ImageView) findViewById(R.id.iv_upload_photo);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        progress_upload = (ProgressBar) findViewById(R.id.progress_upload);
    }

    public void updateManualBackupFile(FileBean bean) {
        // Loads the thumbnail from the file bean's request parameters. The bean's progress value
        // goes straight to setProgress, which keeps it within zero and the bar's maximum.
        FileImageLoader.loadThumb200ByExtend(iv_upload_photo, bean.getReqFileImageParam(), -1, true, false);

        progress_upload.setProgress(bean.getUpload_progress());


    }

    public void updateAutoBackupFile(PhotoBackupInfoBean bean) {
        // Same as the manual path, but the thumbnail comes from the photo loader and the photo
        // request parameters.
        PhotoImageLoader.loadThumb200(iv_upload_photo, bean.getReqPhotoParam());
        progress_upload.setProgress(bean.getUpload_progress());
    }
}
