/*
 * Shows the photo backup status in a small panel and keeps it current by listening to three
 * sources: the backup switch message, the box's auto-backup messages and the auto-upload
 * state-change message. Every event becomes an UploadStateType plus optional arguments and goes to
 * postState, which runs updateView on the UI thread. updateView picks one layout of text, icon,
 * thumbnail and progress bars. It first checks whether auto-upload is enabled, then whether Wi-Fi
 * is connected, and only then looks at the event type. Tapping anywhere on the panel opens the
 * photo settings screen.
 */
package com.nordenix.photo.ui.main.aidesPanel;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.ChainedApp;
import com.nordenix.PanelView;
import com.nordenix.R;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.image.ImageLoader;
import com.nordenix.intergration.api.PhotoEvent;
import com.nordenix.intergration.bean.photo.PhotoBackupInfoBean;
import com.nordenix.library.utils.NetUtil;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.FileManager;
import com.nordenix.photo.api.PhotoEventType;
import com.nordenix.newversion.photo.UIShowPhoto;
import com.nordenix.util.DelayUtil;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.gc.materialdesign.views.ProgressBarIndeterminateDeterminate;

public class UploadStatePanel extends PanelView implements MsgMgr.IObserver {
    private TextView contentText;
    private TextView descText;
    private ImageView photoImage;
    private ImageView stateIcon;
    private TextView actionButton;
    ProgressBarIndeterminateDeterminate uploadProgress;
    private ProgressBarCircularIndeterminate loadingProgress;

    /**
     * Registration uses photoCoreCallback and autoUploadListener, which are field initializers and
     * so are already assigned when this constructor body runs, even though they are declared
     * further down. The host screen holds the registrations and removes them when it is
     * destroyed.
     */
    public UploadStatePanel(Context context) {
        super(context);
        setContentView(R.layout.ph_upload_state_panel);
        initViews();

        addMessageListener(PhotoEvent.photo_BackupSwitchChange.toString(), autoUploadListener);
        addMessageListener(PhotoEvent.photo_AutoBackupStatusChange.toString(), photoCoreCallback);
        addMessageListener(PhotoEvent.photo_AutoUploadProgressChange.toString(), photoCoreCallback);

        addMessageListener(PhotoEventType.photo_AutoUploadStateChange.toString(), this);
    }

    /**
     * Must run after setLayout, because findView looks up children of that layout. It ends by
     * posting ReadyUpload, which updateView renders as the fallback "searching for content" state
     * unless auto-upload is off or Wi-Fi is down.
     */
    public void initViews() {
        uploadProgress = (ProgressBarIndeterminateDeterminate) findViewById(R.id.pr_upload_progress);
        loadingProgress = (ProgressBarCircularIndeterminate) findViewById(R.id.pr_loading);
        contentText = (TextView) findViewById(R.id.tv_content);
        descText = (TextView) findViewById(R.id.tv_desc);
        photoImage = (ImageView) findViewById(R.id.iv_photo);
        stateIcon = (ImageView) findViewById(R.id.iv_state_icon);
        actionButton = (TextView) findViewById(R.id.tv_but);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIShowPhoto.showPhotoSetting(getContext());
            }
        });

        postState(UploadStateType.ReadyUpload);
    }

    /**
     * Both the auto-upload listener and the state-change message land here. Auto has no branch of
     * its own in updateView, so it shows the disabled or Wi-Fi state when those apply and
     * otherwise the searching state.
     */
    final void onAutoUploadStateChanged() {
        postState(UploadStateType.Auto);
    }

    // Updates the view on the UI thread
    private void postState(final UploadStateType type, final Object... args) {
        // args are passed through unchanged, so their count and types must match what the branch
        // for type expects, because updateView casts them by position.
        ChainedApp.postToMainThread(new Runnable() {
            @Override
            public void run() {
                updateView(type, args);
            }
        });
    }

    /**
     * Last type passed to updateView; it is only read inside updateView, right after being set.
     */
    private UploadStateType stateType;

    /**
     * The first two checks override the event type: while auto-upload is disabled or Wi-Fi is off,
     * any event, even UploadTaskBegin or UploadComplete, shows that condition instead. Each later
     * branch sets the visibility of every view it uses, so the result does not depend on the
     * previous state. The exception is UploadProgress, which only touches the progress bar.
     */
    private void updateView(UploadStateType type, Object... args) {
        Logger2.debug("查看==================UploadStateType==" + CoreRegistry.getCurrent().getPhotoRepository().isAutoBackupOn());
        stateType = type;

        if(!CoreRegistry.getCurrent().getPhotoRepository().isAutoBackupOn()){
            contentText.setText("备份与同步已关闭");
            actionButton.setVisibility(View.VISIBLE);
            descText.setVisibility(View.GONE);
            uploadProgress.setVisibility(View.GONE);
            photoImage.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.GONE);
            stateIcon.setVisibility(View.GONE);
        }else if (!NetUtil.isWifiConnected()) {
            // The pending count is read fresh from the backup tasks because this event carries no
            // count; a count of zero switches the text to the Wi-Fi-only explanation.
            final int remaining = CoreRegistry.getCurrent().getPhotoRepository().getBackupTasks().size();
            contentText.setText("正在等待连接到WI-FI");
            if (remaining > 0) {
                descText.setText("还有 " + remaining + " 项待备份");
            } else {
                descText.setText("只有wi-fi环境下才会开始备份");
            }
            descText.setVisibility(View.VISIBLE);
            stateIcon.setVisibility(View.VISIBLE);
            stateIcon.setImageResource(R.mipmap.ic_wifi_1e88e5_48dp);
            uploadProgress.setVisibility(View.GONE);
            photoImage.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.GONE);
            actionButton.setVisibility(View.GONE);
        } else if (stateType == UploadStateType.AnalyzePhoto) {
            // args[0] and args[1] must be Integer objects; the (int) cast unboxes them and throws
            // if either is missing or of another type.
            int current = (int) args[0];
            int total = (int) args[1];
            contentText.setText("正在准备上传...");
            descText.setText("准备中 " + current + " / " + total);
            descText.setVisibility(View.VISIBLE);
            loadingProgress.setVisibility(View.VISIBLE);
            uploadProgress.setVisibility(View.GONE);
            photoImage.setVisibility(View.GONE);
            actionButton.setVisibility(View.GONE);
            stateIcon.setVisibility(View.GONE);
        } else if (stateType == UploadStateType.UploadTaskBegin) {
            int remaining = (int) args[0];
            String lastPath = (String) args[1];
            contentText.setText("正在备份...");
            descText.setText("还有 " + remaining + " 项待备份");
            // Thumbnail of the photo about to upload; the UploadTaskEnd branch leaves this image
            // as it is, so the last started photo stays visible.
            ImageLoader.load(photoImage, lastPath, -1);
            descText.setVisibility(View.VISIBLE);
            photoImage.setVisibility(View.VISIBLE);
            uploadProgress.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.GONE);
            stateIcon.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.GONE);
        } else if (stateType == UploadStateType.UploadTaskEnd) {
            int remaining = (int) args[0];
            contentText.setText("正在备份...");
            descText.setText("还有 " + remaining + " 项待备份");
            descText.setVisibility(View.VISIBLE);
            photoImage.setVisibility(View.VISIBLE);
            uploadProgress.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.GONE);
            stateIcon.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.GONE);
        } else if (stateType == UploadStateType.UploadComplete) {
            // The count comes from the box's photos, not from the event, so every path into this
            // state shows the same total: pending count reaching zero or upload end.
            final long backedUpCount = CoreRegistry.getCurrent().getPhotoRepository().getUserPhotoCount();
            contentText.setText("备份已完成");
            descText.setText("共 " + backedUpCount + " 张照片备份在存储");
            descText.setVisibility(View.VISIBLE);
            stateIcon.setVisibility(View.VISIBLE);
            stateIcon.setImageResource(R.mipmap.ic_check_circle_1e88e5_48dp);
            uploadProgress.setVisibility(View.GONE);
            photoImage.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.GONE);
            actionButton.setVisibility(View.GONE);
        } else if (stateType == UploadStateType.UploadProgress) {
            // Only the progress bar changes here; the text and the other views keep whatever the
            // previous state set.
            final int progress = (int) args[0];
            uploadProgress.setVisibility(View.VISIBLE);
            uploadProgress.setProgress(progress);
            // At 100 the bar is reset to 0 after 200 ms so the next item starts empty. The delayed
            // task sets the bar directly without going through updateView, so stateType stays
            // UploadProgress.
            if (progress == 100) {
                DelayUtil.postDelayed(new DelayUtil.SuccessCallback() {
                    @Override
                    public void onSuccess() {
                        uploadProgress.setProgress(0);
                    }
                }, 200);
            }
        } else {
            // Reached for Auto and ReadyUpload, the types that have no branch of their own.
            contentText.setText("正在查找需要备份的内容");
            descText.setText("查找中...");
            descText.setVisibility(View.VISIBLE);
            uploadProgress.setVisibility(View.VISIBLE);
            loadingProgress.setVisibility(View.GONE);
            photoImage.setVisibility(View.GONE);
            stateIcon.setVisibility(View.GONE);
            actionButton.setVisibility(View.GONE);
        }
    }

    enum UploadStateType {
        Auto, ReadyUpload, AnalyzePhoto, UploadTaskBegin, UploadTaskEnd, UploadProgress, UploadComplete
    }

    /**
     * The box's auto-backup messages: a status change with nothing left to back up, or a completed
     * backup, shows completion, and each upload's progress report shows the photo being backed up
     * and how many remain. Other status changes leave the panel as it is.
     */
    private MsgMgr.IObserver photoCoreCallback = new MsgMgr.IObserver() {
        @Override
        public void onMessage(String s, Msg msg) {
            if (s.equals(PhotoEvent.photo_AutoBackupStatusChange.toString())) {
                if (msg.getInt("remainCount") == 0 || msg.getObject("status") == FileManager.UploadState.UploadComplete) {
                    Logger2.debug("======================UploadStateType===========uploadEnd============");
                    postState(UploadStateType.UploadComplete);
                }
            } else {
                // Path of the photo being uploaded; updateView loads it as the thumbnail.
                String lastPath = ((PhotoBackupInfoBean) msg.getObject("photoBackupInfoBean")).getLpath();
                postState(UploadStateType.UploadTaskBegin, msg.getInt("remainCount"), lastPath);
            }
        }
    };


    /**
     * The backup switch message.
     */
    private MsgMgr.IObserver autoUploadListener = new MsgMgr.IObserver() {
        @Override
        public void onMessage(String s, Msg msg) {
            onAutoUploadStateChanged();
        }
    };

    @Override
    public void onMessage(String s, Msg msg) {
        // Only the auto-upload state-change topic, the one registered in the constructor, triggers
        // a refresh.
        if (s.equals(PhotoEventType.photo_AutoUploadStateChange.toString())) {
            onAutoUploadStateChanged();
        }
    }
}
