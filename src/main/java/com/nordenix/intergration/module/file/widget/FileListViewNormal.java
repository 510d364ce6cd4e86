/*
 * Shows a general file list in which each row reflects the file's transfer and sync state.
 * onBindFileItem blocks taps and long-presses on beans in download or upload status and hides
 * their check box, then calls setData. setData picks the icon and chooses between the option
 * button and a spinner by root and operating state. It then fills the text through showFolderInfo
 * or showFileInfo. The status checks in showFileInfo are independent, so a later match overwrites
 * the text and icons set by an earlier one. The option button opens a bottom sheet for the bean.
 */
package com.nordenix.intergration.module.file.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordenix.PanelView;
import com.nordenix.R;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.FileListBean;
import com.nordenix.newversion.file.widget.FileImageLoader;
import com.nordenix.newversion.file.UIShowFile;
import com.nordenix.newversion.file.bean.FileClassification;
import com.nordenix.ui.CustomRotateImage;
import com.nordenix.library.format.Formater;
import com.nordenix.library.utils.TimeUtil;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;

public class FileListViewNormal extends AbstractFileListView {

    public FileListViewNormal(Context context) {
        super(context);
        setSelectMode(false);
    }

    public FileListViewNormal(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSelectMode(false);
    }

    public FileListViewNormal(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSelectMode(false);
    }

    @Override
    public FileItem onCreateFileItem() {
        return new NormalFileItem(getContext());
    }

    @Override
    public void onBindFileItem(int position, FileItem fileItem) {
        FileBean fileBean = getItem(position);

        // For example, a bean in download status makes the row neither clickable nor
        // long-clickable, and showCheck(false) hides its check image.
        boolean isTransferring = fileBean.isDownloadStatus() || fileBean.isUploadStatus();
        fileItem.getContentView().setLongClickable(!isTransferring);
        fileItem.getContentView().setClickable(!isTransferring);
        if (isTransferring) {
            // showCheck(false) runs before setData, so the spinner and option button visibility
            // chosen in setData is applied last.
            fileItem.showCheck(false);
        }
        fileItem.setData(fileBean);
    }

    @Override
    protected View createFileHeaderView(FileListBean fileListBean) {
        return null;
    }


    /**
     * This nested class is static; a row's state comes only from the bean and from showCheck and
     * setCheck calls.
     */
    private static class NormalFileItem extends PanelView implements FileItem {

        private ProgressBarCircularIndeterminate progressBar;
        private View optionView;

        private CustomRotateImage offlineRotateImage;
        private ImageView offlineImage;
        private ImageView cacheImage;
        private ImageView iconImage;

        private RelativeLayout checkLayout;
        private ImageView checkImage;
        private View itemFunView;
        private TextView nameView;
        private TextView sizeView;
        private TextView detailView;

        NormalFileItem(Context context) {
            super(context);
            setContentView(R.layout.fl_normal_file_item_panel);
            progressBar = (ProgressBarCircularIndeterminate) findViewById(R.id.progressBar_circle);
            optionView = findViewById(R.id.rl_option);

            offlineRotateImage = (CustomRotateImage) findViewById(R.id.rotate_iv_offline);
            offlineImage = (ImageView) findViewById(R.id.iv_offline);
            cacheImage = (ImageView) findViewById(R.id.iv_has_cache);
            iconImage = (ImageView) findViewById(R.id.iv_icon);

            checkLayout = (RelativeLayout) findViewById(R.id.v2_file_list_item_check);
            checkImage = (ImageView) findViewById(R.id.iv_check);
            itemFunView = findViewById(R.id.v2_file_list_item_fun);
            nameView = (TextView) findViewById(R.id.tv_name);
            sizeView = (TextView) findViewById(R.id.tv_size);
            detailView = (TextView) findViewById(R.id.tv_info);
        }

        @Override
        public void showLoading(boolean show) {
        }

        @Override
        public void showCheck(boolean show) {
            // In select mode the check image and the function view show, and the check layout and
            // spinner hide. Leaving select mode does not show the spinner again; only setData does
            // that for operating beans.
            checkImage.setVisibility(show ? View.VISIBLE : View.GONE);
            checkImage.setImageResource(R.mipmap.ic_check_box);
            checkLayout.setVisibility(show ? View.GONE : View.VISIBLE);
            itemFunView.setVisibility(show ? View.VISIBLE : View.GONE);
            if (show) {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void setCheck(boolean checked) {
            checkImage.setImageResource(checked ? R.mipmap.ic_check_ok : R.mipmap.ic_check_box);
        }

        @Override
        public void setData(final FileBean bean) {
            // A drive gets the disk icon. A local video passes the movie icon as the image
            // resource for the thumbnail load, and any other entry passes -1.
            if (bean.isLocalDiskDrive()) {
                iconImage.setImageResource(R.mipmap.ic_disk_48px);
            } else if (bean.isLocalDiskFile() && FileClassification.getFileExtend(bean.getName()) == FileClassification.VIDEO) {
                FileImageLoader.loadThumb200ByExtend(iconImage, bean.getReqFileImageParam(), R.mipmap.ic_movie, true, false);
            } else {
                FileImageLoader.loadThumb200ByExtend(iconImage, bean.getReqFileImageParam(), -1, true, false);
            }

            // Drives, local roots and encrypt roots show neither the option button nor the
            // spinner. Other beans show the option button when idle, or the spinner with the check
            // image hidden while operating.
            if (bean.isLocalDiskDrive() || bean.isLocalDiskRoot() || bean.isEncryptRoot()) {
                optionView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            } else if (!bean.isOperating()) {
                optionView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                optionView.setVisibility(View.GONE);
                checkImage.setVisibility(View.GONE);
            }

            // The listener is set even when the option view is hidden. The cast requires the row's
            // context to be an Activity; any other context throws ClassCastException on tap.
            optionView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIShowFile.showFileBottomDialog((Activity) getContext(), bean);
                }
            });

            nameView.setText(bean.getName());

            // All three status icons are hidden first, so only those that showFileInfo turns on
            // are visible after this bind.
            this.offlineRotateImage.setVisibility(View.GONE);
            this.offlineImage.setVisibility(View.GONE);
            this.cacheImage.setVisibility(View.GONE);

            if (bean.isDir()) {
                showFolderInfo();
                // Folders stop the rotation, so an animation started by an earlier bind of this
                // row does not keep running.
                this.offlineRotateImage.setVisibility(View.GONE);
                this.offlineRotateImage.stopRotation();
            } else {
                showFileInfo(bean);
            }
        }

        private void showFolderInfo() {
            nameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            sizeView.setVisibility(View.GONE);
            detailView.setVisibility(View.GONE);
        }

        private void showFileInfo(FileBean bean) {
            nameView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            sizeView.setVisibility(View.VISIBLE);
            detailView.setVisibility(View.VISIBLE);
            sizeView.setText(Formater.formatBytes(bean.getSize()) + "，");
            // A sync status of 1 gives the accelerated label; any other value gives the
            // not-accelerated label.
            detailView.setText("" + TimeUtil.formatDate(bean.getmTime()) + (bean.getSync_status() == 1 ? "，已加速" : "，尚未加速"));

            // The icon rotates only while actively uploading or downloading; paused, queued and
            // waiting states show it still.
            if (bean.isUploading() || bean.isDownloading()) {
                offlineRotateImage.startRotation();
            } else {
                offlineRotateImage.stopRotation();
            }
            // These checks are not else-if. If several flags are set, the last matching block sets
            // the final text, and download checks come after upload checks.
            if (bean.isUploading()) {
                offlineRotateImage.setVisibility(View.VISIBLE);
                detailView.setText("已上传" + bean.getUpload_progress() + "%");
            }
            if (bean.isUploadPause()) {
                offlineRotateImage.setVisibility(View.VISIBLE);
                detailView.setText("上传已暂停");
            }
            if (bean.isUploadNoWifiWaiting()) {
                offlineRotateImage.setVisibility(View.VISIBLE);
                detailView.setText(R.string.v2_file_item_info_waiting_wifi);
            }
            if (bean.isUploadQueueing()) {
                offlineRotateImage.setVisibility(View.VISIBLE);
                detailView.setText("等待上传");
            }
            // A failure swaps the rotating icon for the static offline image and appends the
            // bean's error message.
            if (bean.isUploadFailed()) {
                offlineRotateImage.setVisibility(View.GONE);
                offlineImage.setVisibility(View.VISIBLE);
                detailView.setText("上传失败：" + bean.getError_msg());
            }
            if (bean.isDownloading()) {
                offlineRotateImage.setVisibility(View.VISIBLE);
                // P2P downloads append ".0" to the progress value; for example, 45 is shown as
                // "45.0%".
                detailView.setText("已下载" + bean.getDownload_progress() + (bean.isP2pDownload() ? ".0" : "") + "%");
            }
            if (bean.isDownloadPause()) {
                offlineRotateImage.setVisibility(View.VISIBLE);
                detailView.setText("下载已暂停");
            }

            if (bean.isDownloadQueueing()) {
                offlineRotateImage.setVisibility(View.VISIBLE);
                detailView.setText("等待下载");
            }
            if (bean.isDownloadNoWifiWaiting()) {
                offlineRotateImage.setVisibility(View.VISIBLE);
                detailView.setText(R.string.v2_file_item_info_waiting_wifi);
            }
            if (bean.isDownloadFailed()) {
                offlineRotateImage.setVisibility(View.GONE);
                offlineImage.setVisibility(View.VISIBLE);
                detailView.setText("下载失败：" + bean.getError_msg());
            }

            // The cache icon appears only when the bean is marked as locally cached and its local
            // file exists.
            if (bean.isLocalCache() && bean.isLocalFileExist()) {
                cacheImage.setVisibility(View.VISIBLE);
            }
        }
    }

}
