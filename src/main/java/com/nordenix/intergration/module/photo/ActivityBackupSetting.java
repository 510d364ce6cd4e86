/*
 * Shows and edits four backup settings, each behind a SwitchButton: auto photo backup, video
 * backup, cellular backup and background upload. onCreate inflates the layout, finds the switches,
 * wires each row click and switch release to one handler per setting, then loads the current
 * values into the switches. Auto backup and background upload are written on the main thread.
 * Video and cellular writes run on an RxJava io thread behind a loading dialog and move their
 * switch only after the write succeeds. Turning cellular backup on and turning background upload
 * off each go through a confirmation dialog first.
 */
package com.nordenix.intergration.module.photo;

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
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.PhotoRepository;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.LoadingDialog;
import com.kyleduo.switchbutton.SwitchButton;

public class ActivityBackupSetting extends BaseActivity {

    /**
     * Besides its own setting, this switch decides whether the specific backup section is shown:
     * visible only while checked.
     */
    private SwitchButton autoSwitchButton;
    private SwitchButton netSwitchButton;
    private SwitchButton videoSwitchButton;
    private SwitchButton backSwitchButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_backup_setting_activity);
        setInOutAnimation(R.anim.activity_open_enter, R.anim.no, R.anim.no_zero_duration, R.anim.no_zero_duration);
        initBackupSetting();
    }

    /**
     * initBoolData comes last because it reads the switch fields that initPhotoSwitch and
     * initFunSwitch assign; calling it earlier would hit null fields.
     */
    private void initBackupSetting() {
        initToolBar("备份设置", R.color.color_007ee5, R.mipmap.ic_close_white_48dp);
        initPhotoSwitch();
        initFunSwitch();
        initBoolData();
    }

    /**
     * Background backup comes from the file manager, the other three from the photo repository. A
     * failure leaves those three at their layout defaults.
     */
    private void initBoolData() {
        backSwitchButton.setCheckedImmediately(CoreRegistry.getCurrent().getFileManager().isBackgroundUploadEnabled());
        PhotoRepository settings = CoreRegistry.getCurrent().getPhotoRepository();
        try {
            videoSwitchButton.setCheckedImmediately(settings.isAutoBackupVideoOn());
            autoSwitchButton.setCheckedImmediately(settings.isAutoBackupOn());
            netSwitchButton.setCheckedImmediately(settings.isCellularBackupOn());
            // The extra backup options show only while auto backup is on; toggleAuto keeps this in
            // step after each change.
            findViewById(R.id.v2_specific_backup_item).setVisibility(autoSwitchButton.isChecked() ? View.VISIBLE : View.GONE);
        } catch (YHSdkException e) {
            e.printStackTrace();
        }
    }

    private void initPhotoSwitch() {
        autoSwitchButton = (SwitchButton) findViewById(R.id.photo_backup_phone_switch);
        // Tapping anywhere on the row has the same effect as releasing a touch on the switch
        // itself.
        findViewById(R.id.photo_backup_phone_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleAuto();
            }
        });
        // The switch consumes its touches so its state only changes through toggleAuto()
        autoSwitchButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the release runs the handler, so one tap toggles once rather than once per
                // touch event.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    toggleAuto();
                }
                return true;
            }
        });
    }

    private void initFunSwitch() {
        initVideoSwitch();
        initNetSwitch();
        initBackSwitch();
        // Opens the backup directory picker; no switch state is involved in this row.
        findViewById(R.id.photo_backup_directory_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIShowPhoto.showSelectBackupDirectory(ActivityBackupSetting.this);
            }
        });
    }

    private void initVideoSwitch() {
        videoSwitchButton = (SwitchButton) findViewById(R.id.photo_backup_video_switch);
        findViewById(R.id.photo_backup_video_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleVideo();
            }
        });
        // As with the auto switch, returning true for every event keeps the widget from flipping
        // itself, so its state only moves when toggleVideo's write succeeds.
        videoSwitchButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    toggleVideo();
                }
                return true;
            }
        });
    }

    private void initNetSwitch() {
        netSwitchButton = (SwitchButton) findViewById(R.id.photo_backup_net_switch);
        findViewById(R.id.photo_backup_net_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNetSwitchAlert();
            }
        });
        // Same touch handling, but the release opens the cellular flow instead of writing
        // directly.
        netSwitchButton.setOnTouchListener(new View.OnTouchListener() {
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
     * Enabling cellular backup needs confirmation and disabling does not. When the switch is off,
     * a dialog is shown and only its confirm button calls setWifiAutoBackupSwitch(true); cancel
     * leaves everything unchanged. When it is on, it is turned off at once.
     */
    private void showNetSwitchAlert() {
        if (!netSwitchButton.isChecked())
            new CommonAlertDialog().setContent(getResources().getString(R.string.v2_backup_setting_alert_net)).addButtonNoListener("取消").addButton("确认开启", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setWifiAutoBackupSwitch(true);
                }
            }).show4();
        else {
            setWifiAutoBackupSwitch(false);
        }
    }

    private void initBackSwitch() {
        backSwitchButton = (SwitchButton) findViewById(R.id.photo_backup_back_switch);
        findViewById(R.id.photo_backup_back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBackSwitchAlert();
            }
        });
        // Same touch handling, routed to showBackSwitchAlert.
        backSwitchButton.setOnTouchListener(new View.OnTouchListener() {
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
     * The reverse of the cellular flow: turning background upload off asks first, while turning it
     * on writes the file manager setting and checks the switch immediately.
     */
    private void showBackSwitchAlert() {
        if (backSwitchButton.isChecked())
            new CommonAlertDialog().setContent(getResources().getString(R.string.v2_backup_setting_alert_back)).addButtonNoListener("取消").addButton("确认关闭", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The file manager setting is written before the switch moves, so the two
                    // match even if the dialog is dismissed without confirming.
                    CoreRegistry.getCurrent().getFileManager().setBackgroundUploadEnabled(false);
                    backSwitchButton.setChecked(false);
                }
            }).show4();
        else {
            CoreRegistry.getCurrent().getFileManager().setBackgroundUploadEnabled(true);
            backSwitchButton.setChecked(true);
        }
    }

    /**
     * The repository gets the negated current state before the switch moves, so if the call
     * throws, the switch keeps its old state and the error message is toasted. Example: switch
     * checked → setAutoBackupSwitch(false), switch unchecked, specific section hidden.
     */
    private void toggleAuto() {
        try {
            CoreRegistry.getCurrent().getPhotoRepository().setAutoBackupSwitch(!autoSwitchButton.isChecked());
            autoSwitchButton.setChecked(!autoSwitchButton.isChecked());
            findViewById(R.id.v2_specific_backup_item).setVisibility(autoSwitchButton.isChecked() ? View.VISIBLE : View.GONE);
        } catch (YHSdkException e) {
            e.printStackTrace();
            ToastUtil.show(e.getMessage());
        }
    }

    /**
     * The write runs on an io thread while a loading dialog is up. On success the switch is set to
     * enable. On error the dialog is dismissed and the message toasted, and the switch stays as it
     * was.
     */
    private void setWifiAutoBackupSwitch(final boolean enable) {
        LoadingDialog.showLoading(this);
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> emitter) {
                try {
                    // The value written comes from the switch state read here, not from enable.
                    // Both call paths pass the opposite of that state, so the two agree.
                    CoreRegistry.getCurrent().getPhotoRepository().setCellularBackupSwitch(!netSwitchButton.isChecked());
                    emitter.onNext(true);
                    emitter.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                // Both callbacks dismiss the loading dialog, so it closes whether the write
                // succeeded or failed.
                LoadingDialog.dismiss();
                netSwitchButton.setChecked(enable);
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
     * Works like setWifiAutoBackupSwitch but with no confirmation step: the negated switch state
     * is written off the main thread, then the switch is flipped on success.
     */
    private void toggleVideo() {
        LoadingDialog.showLoading(this);
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> emitter) {
                try {
                    CoreRegistry.getCurrent().getPhotoRepository().setAutoBackupVideoSwitch(!videoSwitchButton.isChecked());
                    emitter.onNext(true);
                    emitter.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                LoadingDialog.dismiss();
                // Flipping here, after the write, means a failed write leaves the switch as it
                // was.
                videoSwitchButton.setChecked(!videoSwitchButton.isChecked());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LoadingDialog.dismiss();
                ToastUtil.show(throwable.getMessage());
            }
        });
    }
}
