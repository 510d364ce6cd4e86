/*
 * Drives the photo page's header banner, which reports upload and auto-backup progress. The
 * constructors inflate one layout and cache its child views, and the CustomFrameLayout alternates
 * between the progress bar and the info line. A caller picks one of three public methods for the
 * current phase: showReadyView while a task is prepared, showBackupView for manual uploads and
 * showAutoBackupView for camera backup. The last two map a BackupType to a title with the
 * remaining count and choose either the progress bar or a status line.
 */
package com.nordenix.intergration.module.photo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.R;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.photo.PhotoBackupInfoBean;
import com.nordenix.newversion.file.widget.FileImageLoader;
import com.nordenix.intergration.common.PhotoImageLoader;
import com.nordenix.intergration.module.photo.presenter.PhotoLibraryPresenter;
import com.nordenix.ui.CustomFrameLayout;
import com.gc.materialdesign.views.ProgressBarIndeterminateDeterminate;

public class BackupTopView extends LinearLayout {
    private ImageView topViewImage;
    private ImageView topViewIcon;
    private TextView topViewTitle;
    private CustomFrameLayout backupTopCustom;
    private TextView topViewInfo;
    private ProgressBarIndeterminateDeterminate topProgress;

    public BackupTopView(Context context) {
        super(context);
        initUploadView(context);
    }

    public BackupTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUploadView(context);
    }

    public BackupTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUploadView(context);
    }

    /**
     * Every constructor ends here, so the cached views are never null once the view exists.
     * Setting max to 100 makes the progress values passed in later count as percentages, and
     * setList registers the two child ids that later showForeground calls choose between.
     */
    private void initUploadView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.v2_photo_photo_backup_view, this);
        topViewImage = (ImageView) findViewById(R.id.v2_photo_top_view_image);
        topViewIcon = (ImageView) findViewById(R.id.v2_photo_top_view_icon);
        topViewTitle = (TextView) findViewById(R.id.v2_photo_top_view_title);
        backupTopCustom = (CustomFrameLayout) findViewById(R.id.v2_photo_top_custom);
        topViewInfo = (TextView) findViewById(R.id.v2_photo_top_view_info);
        topProgress = (ProgressBarIndeterminateDeterminate) findViewById(R.id.v2_photo_top_progress);
        topProgress.setMax(100);
        backupTopCustom.setList(new int[]{R.id.v2_photo_top_progress, R.id.v2_photo_top_view_info});
        topViewIcon.setImageResource(R.mipmap.ic_camera);
    }

    /**
     * Shows only the info line with a waiting message and hides the thumbnail image view, so it
     * leaves no stale preview from an earlier backup state.
     */
    public void showReadyView(){
        topViewIcon.setImageResource(R.mipmap.v2_ic_carmera);
        topViewImage.setVisibility(View.GONE);
        topViewTitle.setText("正在准备上传任务");
        backupTopCustom.showForeground(R.id.v2_photo_top_view_info);
        topViewInfo.setText("请等待......");
    }

    /**
     * The info line is put forward first as the default for every state, and only BACKUP_ING
     * switches it to the progress bar. For example BACKUP_PAUSE with backupCount 3 keeps the info
     * line and sets a paused title showing 3 remaining. When lastBackupItem is null, topViewIcon
     * keeps whatever it showed before and the progress bar is not updated.
     */
    public void showBackupView(FileBean lastBackupItem, int backupCount, PhotoLibraryPresenter.PhotoLibraryView.BackupType backupType){
        backupTopCustom.showForeground(R.id.v2_photo_top_view_info);
        topViewImage.setVisibility(View.GONE);
        if (lastBackupItem != null) {
            // The thumbnail of the last item goes into the icon slot, not the large image, because
            // topViewImage was just hidden.
            FileImageLoader.loadThumb200ByExtend(topViewIcon, lastBackupItem.getReqFileImageParam(), -1, true, false);
        }
        switch (backupType){
            case BACKUP_ING:
                topViewTitle.setText("照片上传中，剩余" + backupCount + "张");
                backupTopCustom.showForeground(R.id.v2_photo_top_progress);
                // The progress value is passed on unchanged, so it is read against the max of 100
                // set at construction.
                if (lastBackupItem != null) {
                    topProgress.setProgress(lastBackupItem.getUpload_progress());
                }
                break;
            case BACKUP_PAUSE:
                topViewTitle.setText("上传已暂停，剩余" + backupCount + "张");
                topViewInfo.setText("已暂停......");
                break;
            case BACKUP_NO_WIFI:
                topViewTitle.setText("上传已暂停，剩余" + backupCount + "张");
                topViewInfo.setText(R.string.v2_file_item_info_waiting_wifi);
                break;
            case BACKUP_FAILED:
                topViewTitle.setText("有" + backupCount + "个任务失败");
                topViewInfo.setText("请重试");
                break;
        }

    }

    /**
     * Same state mapping as showBackupView but with the camera-backup wording. Here the large
     * image is shown and the thumbnail is loaded into it, while the icon is reset to the camera
     * drawable each time.
     */
    public void showAutoBackupView(PhotoBackupInfoBean lastBackupItem, int backupCount, PhotoLibraryPresenter.PhotoLibraryView.BackupType backupType){
        topViewIcon.setImageResource(R.mipmap.v2_ic_carmera);
        backupTopCustom.showForeground(R.id.v2_photo_top_view_info);
        topViewImage.setVisibility(View.VISIBLE);
        // The placeholder is set first, so a null item still shows the camera drawable instead of
        // an older photo.
        topViewImage.setImageResource(R.mipmap.v2_ic_carmera);
        if (lastBackupItem != null) {
            PhotoImageLoader.loadThumb200(topViewImage, lastBackupItem.getReqPhotoParam());
        }
        switch (backupType){
            case BACKUP_ING:
                topViewTitle.setText("相机备份中，剩余" + backupCount + "张");
                backupTopCustom.showForeground(R.id.v2_photo_top_progress);
                if (lastBackupItem != null) {
                    topProgress.setProgress(lastBackupItem.getUpload_progress());
                }
                break;
            case BACKUP_PAUSE:
                topViewTitle.setText("备份已暂停，剩余" + backupCount + "张");
                topViewInfo.setText("已暂停......");
                break;
            case BACKUP_NO_WIFI:
                topViewTitle.setText("备份已暂停，剩余" + backupCount + "张");
                topViewInfo.setText(R.string.v2_file_item_info_waiting_wifi);
                break;
            case BACKUP_FAILED:
                topViewTitle.setText("有" + backupCount + "个任务失败");
                topViewInfo.setText("请重试");
                break;
        }

    }
}
