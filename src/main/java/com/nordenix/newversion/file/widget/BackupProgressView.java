/*
 * Shows one backup upload as a thumbnail, two text lines and a progress bar, inflated from a
 * layout. The update methods load the thumbnail and set the progress from either a manual-backup
 * FileBean or an auto-backup PhotoBackupInfoBean, and restore resets both for reuse.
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

/**
 * 备份上传进度视图
 */
public class BackupProgressView extends FrameLayout {

    /**
     * The fields are public so that callers set the title and content text directly; the update
     * methods only touch the image and the progress.
     */
    public ProgressBar progress_upload;
    public TextView tv_title ;
    public TextView tv_content ;
    public ImageView iv_upload_photo;

    public BackupProgressView(Context context) {
        super(context);
        initView();
    }

    public BackupProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BackupProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Resets the image and the progress only. The title and content keep their text.
     */
    public void restore(){
        iv_upload_photo.setImageResource(R.mipmap.ph_photo_default_bg);
        progress_upload.setProgress(0);
    }

    private void initView(){
        // Must run before the findViewById calls below, which look up the inflated children.
        LayoutInflater.from(getContext())
                .inflate(R.layout.backup_upload_progress, this);

        iv_upload_photo = (ImageView) findViewById(R.id.iv_upload_photo);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        progress_upload = (ProgressBar) findViewById(R.id.progress_upload);
    }

    public void updateManualBackupFile(FileBean fileBean){
        FileImageLoader.loadThumb200ByExtend(iv_upload_photo, fileBean.getReqFileImageParam(), -1, true, false);
        // The value goes straight to the bar, so its meaning depends on the bar's max set in the
        // layout.
        progress_upload.setProgress(fileBean.getUpload_progress());
    }

    public void updateAutoBackupFile(PhotoBackupInfoBean backupInfoBean){
        PhotoImageLoader.loadThumb200(iv_upload_photo, backupInfoBean.getReqPhotoParam());
        progress_upload.setProgress(backupInfoBean.getUpload_progress());
    }

}
