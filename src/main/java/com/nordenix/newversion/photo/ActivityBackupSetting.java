/*
 * Settings screen for automatic phone photo backup, with switches for the main backup, video
 * backup, backup over the cellular network and background upload, plus a link to choose the backup
 * directory. onCreate looks up the switches and attaches listeners once, and onResume reloads
 * every switch from the photo repository and the file manager each time the screen comes to the
 * foreground. Tapping a row and lifting a finger off its switch call the same handler. A switch
 * never flips on its own; it changes only after the underlying setting has been written.
 * Repository writes run on an IO thread, and the switches are updated on the main thread
 * afterwards.
 */
package com.nordenix.newversion.photo;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.module.photo.UIShowPhoto;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.PhotoRepository;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.LoadingDialog;
import com.kyleduo.switchbutton.SwitchButton;

/**
 * 修改手机备份自己开关 功能
 */
public class ActivityBackupSetting extends BaseActivity {

    /**
     * Master backup switch. Its checked state decides whether the v3_specific_backup_item section
     * is shown, and the toggle handler reads it to work out which value to write next.
     */
    private SwitchButton autoSwitchButton;
    private SwitchButton videoSwitchButton;
    private SwitchButton netSwitchButton;
    /**
     * Mirrors the file manager's background-upload flag rather than a photo repository setting, so
     * it is read and written through a different object than the other three switches.
     */
    private SwitchButton backSwitchButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initBackupSetting, because that method finds the
        // switch views and rows by id.
        setContentView(R.layout.v3_backup_setting_activity);
        // Assigns the four switch fields. onResume always runs after onCreate, so initBoolData can
        // rely on them being set.
        this.initBackupSetting();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading the settings on every resume, not just once in onCreate, means the switches
        // show current values each time the screen comes back to the foreground.
        this.initBoolData();
    }

    /**
     * 初始化备份设置界面
     */
    private void initBackupSetting() {
        this.initToolBar(getResources().getString(R.string.more_function_title_autoBackup));
        this.initPhotoSwitch();
        this.initFunSwitch();
    }

    /**
     * 初始化数据
     */
    private void initBoolData() {
        // The background flag is read outside the try block, so this switch is refreshed even if a
        // repository read below throws.
        this.backSwitchButton.setCheckedImmediately(CoreRegistry.getCurrent().getFileManager().isBackgroundUploadEnabled());
        PhotoRepository photoRepository = CoreRegistry.getCurrent().getPhotoRepository();
        // If any repository read throws YHSdkException, the switches after it keep their old
        // state, the section visibility is not updated, and the error message is shown as a toast.
        try {
            this.videoSwitchButton.setCheckedImmediately(photoRepository.isAutoBackupVideoOn());
            this.autoSwitchButton.setCheckedImmediately(photoRepository.isAutoBackupOn());
            this.netSwitchButton.setCheckedImmediately(photoRepository.isCellularBackupOn());
            // Visibility follows the master switch value that was just loaded: checked shows the
            // specific-backup section, unchecked removes it with GONE.
            this.findViewById(R.id.v3_specific_backup_item).setVisibility(this.autoSwitchButton.isChecked() ? View.VISIBLE : View.GONE);
        } catch (YHSdkException e) {
            e.printStackTrace();
            ToastUtil.show(e.getMessage());
        }
    }

    /**
     * 手机照片视频备份开关
     */
    private void initPhotoSwitch() {
        this.autoSwitchButton = (SwitchButton) this.findViewById(R.id.photo_backup_phone_switch);
        this.findViewById(R.id.photo_backup_phone_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning backup on goes through the backup-directory selection screen, not
                // through toggleAuto. toggleAuto is called here only when the switch is already
                // on, which turns backup off.
                if (!autoSwitchButton.isChecked()) {
                    UIShowPhoto.showSelectBackupDirectory(ActivityBackupSetting.this);
                } else {
                    toggleAuto();
                }
            }
        });
        // Registered in addition to the row click so that touching the switch itself follows the
        // same on/off rule as tapping the row.
        this.autoSwitchButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!autoSwitchButton.isChecked()) {
                        UIShowPhoto.showSelectBackupDirectory(ActivityBackupSetting.this);
                    } else {
                        toggleAuto();
                    }
                }
                // Returning true for every touch event stops the SwitchButton's own touch handling
                // from running, so it cannot flip visually before the setting is saved.
                return true;
            }
        });
    }

    /**
     * 视频、网络、后台备份开关及备份目录
     */
    private void initFunSwitch() {
        this.initVideoSwitch();
        this.initNetSwitch();
        this.initBackSwitch();
        // The directory row opens the selection screen whatever state the master switch is in.
        this.findViewById(R.id.photo_backup_directory_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIShowPhoto.showSelectBackupDirectory(ActivityBackupSetting.this);
            }
        });
    }

    /**
     * 视频备份开关
     */
    private void initVideoSwitch() {
        this.videoSwitchButton = (SwitchButton) this.findViewById(R.id.photo_backup_video_switch);
        this.findViewById(R.id.photo_backup_video_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleVideo();
            }
        });
        this.videoSwitchButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP acts, so one tap triggers exactly one toggle instead of also
                // acting on the down and move events.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    toggleVideo();
                }
                return true;
            }
        });
    }

    /**
     * 网络备份开关
     */
    private void initNetSwitch() {
        this.netSwitchButton = (SwitchButton) this.findViewById(R.id.photo_backup_net_switch);
        this.findViewById(R.id.photo_backup_net_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNetSwitchAlert();
            }
        });
        this.netSwitchButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showNetSwitchAlert();
                }
                return true;
            }
        });
    }

    /**
     * 展示网络备份弹框
     */
    private void showNetSwitchAlert() {
        // Turning cellular backup on needs confirmation in a dialog, where only the confirm button
        // continues. Turning it off is applied at once.
        if (!this.netSwitchButton.isChecked()) {
            new CommonAlertDialog()
                    .setTitle(this.getResources().getString(R.string.more_autoBackup_alert_inWlan_title))
                    .addButtonNoListener(this.getResources().getString(R.string.all_cancel))
                    .addButton(this.getResources().getString(R.string.more_autoBackup_alert_inWlan_confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setWifiAutoBackupSwitch(true);
                        }
                    }).show4();
        } else {
            this.setWifiAutoBackupSwitch(false);
        }
    }

    /**
     * 后台备份开关
     */
    private void initBackSwitch() {
        this.backSwitchButton = (SwitchButton) this.findViewById(R.id.photo_backup_back_switch);
        this.findViewById(R.id.photo_backup_back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBackSwitchAlert();
            }
        });
        this.backSwitchButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showBackSwitchAlert();
                }
                return true;
            }
        });
    }

    /**
     * 展示后台备份弹框
     */
    private void showBackSwitchAlert() {
        // Turning background upload off asks for confirmation, while turning it on is applied at
        // once. In both cases the file-manager flag is written first and the switch is updated
        // afterwards.
        if (backSwitchButton.isChecked()) {
            new CommonAlertDialog()
                    .setTitle(this.getResources().getString(R.string.more_autoBackup_alert_inBackground_close_title))
                    .addButtonNoListener(this.getResources().getString(R.string.all_cancel))
                    .addButton(this.getResources().getString(R.string.more_autoBackup_alert_inBackground_close_confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CoreRegistry.getCurrent().getFileManager().setBackgroundUploadEnabled(false);
                            backSwitchButton.setChecked(false);
                        }
                    }).show4();
        } else {
            CoreRegistry.getCurrent().getFileManager().setBackgroundUploadEnabled(true);
            backSwitchButton.setChecked(true);
        }
    }

    /**
     * 切换备份开关
     */
    private void toggleAuto() {
        // The loading dialog stays up until the success or error callback dismisses it. The new
        // value is the inverse of the switch's current state, and the switch is flipped only in
        // the success callback, so a failed write leaves the UI unchanged.
        LoadingDialog.showLoading(this);
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    PhotoRepository photoRepository = CoreRegistry.getCurrent().getPhotoRepository();
                    photoRepository.setAutoBackupSwitch(!autoSwitchButton.isChecked());
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                LoadingDialog.dismiss();
                // Example: the switch is off, true is written, and success flips the switch on.
                // The section then becomes visible, background upload is also forced on, and the
                // backup-enabled toast is shown. Going from on to off hides the section and leaves
                // background upload as it was.
                autoSwitchButton.setChecked(!autoSwitchButton.isChecked());
                findViewById(R.id.v3_specific_backup_item).setVisibility(!autoSwitchButton.isChecked() ? View.GONE : View.VISIBLE);
                if (autoSwitchButton.isChecked()) {
                    CoreRegistry.getCurrent().getFileManager().setBackgroundUploadEnabled(true);
                    backSwitchButton.setChecked(true);
                }
                String tips = autoSwitchButton.isChecked() ? ActivityBackupSetting.this.getResources().getString(R.string.more_doubleBackup_alert_backup_success) : ActivityBackupSetting.this.getResources().getString(R.string.more_doubleBackup_alert_closeBackup_success);
                ToastUtil.show(tips);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LoadingDialog.dismiss();
                // Error code 500001 gets an extra dialog, with the exception's detail inserted
                // into the formatted message. The toast below is shown for every error.
                YHSdkException e = (YHSdkException) throwable;
                if (e != null && e.getCode() == 500001) {
                    String message = String.format(ActivityBackupSetting.this.getResources().getString(R.string.more_autoBackup_setPhotoAutoBackup_error), e.getDetail());
                    new CommonAlertDialog(ActivityBackupSetting.this, message)
                            .addButtonNoListener(ActivityBackupSetting.this.getResources().getString(R.string.all_doit))
                            .show4();
                }
                ToastUtil.show(throwable.getMessage());
            }
        });
    }

    /**
     * 切换网络备份开关
     *
     * @param isChecked 开关状态
     */
    private void setWifiAutoBackupSwitch(final boolean isChecked) {
        // The repository is given the inverse of the switch's current state, while on success the
        // switch is set to isChecked. showNetSwitchAlert passes true only when the switch is
        // unchecked and false only when it is checked, so the two values match.
        LoadingDialog.showLoading(this);
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    PhotoRepository photoRepository = CoreRegistry.getCurrent().getPhotoRepository();
                    photoRepository.setCellularBackupSwitch(!netSwitchButton.isChecked());
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                LoadingDialog.dismiss();
                // The switch is changed only after the write succeeds. On failure it keeps its
                // previous state and only a toast is shown.
                netSwitchButton.setChecked(isChecked);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LoadingDialog.dismiss();
                ToastUtil.show(throwable.getMessage());
            }
        });
    }

    /**
     * 切换视频备份开关
     */
    private void toggleVideo() {
        // Same pattern as toggleAuto but with no confirmation and no side effects: write the
        // inverse of the video switch, flip it on success, and show a toast on error.
        LoadingDialog.showLoading(this);
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    PhotoRepository photoRepository = CoreRegistry.getCurrent().getPhotoRepository();
                    photoRepository.setAutoBackupVideoSwitch(!videoSwitchButton.isChecked());
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                LoadingDialog.dismiss();
                // The switch is flipped only after a successful write, so a failed write leaves it
                // in its previous state.
                videoSwitchButton.setChecked(!videoSwitchButton.isChecked());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                LoadingDialog.dismiss();
                ToastUtil.show(e.getMessage());
            }
        });
    }
}
