/*
 * Lets the user edit an album's settings (name and type, plus avatar, nickname, gender and
 * birthday for a child-growth album), toggle sharing and delete the album. Each edit is written
 * into the AlbumBean passed in the intent and shown in the matching label. Each edit also enables
 * the save button, whose enabled state serves as the unsaved-changes flag that back navigation
 * checks. Saving in changeListener compares the type shown in the style label with the album's
 * stored type: if they match it updates details, otherwise it converts the album. Share, delete
 * and save calls run as RxJava Observables on the io scheduler and report back on the main thread
 * with a toast; a successful save or delete closes the screen.
 */
package com.nordenix.newversion.photo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import rx.Subscriber;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.nordenix.BaseActivity;
import com.nordenix.ChainedApp;
import com.nordenix.R;
import com.nordenix.common.ui.DialogHelper;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.common.PhotoImageLoader;
import com.nordenix.intergration.module.photo.widget.SettingDatePanel;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.library.sdk.request.ThumbnailType;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.ToastUtil;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.CommonDialog;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.ui.MenuChooserDialog;
import com.nordenix.library.utils.TimeUtil;
import com.kyleduo.switchbutton.SwitchButton;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ActivityAlbumPhotoSetting extends BaseActivity {

    /**
     * Save button in the toolbar; its enabled state is read by both back paths to decide whether
     * to prompt before leaving.
     */
    private TextView rightMenuTV;
    private LinearLayout albumHeaderBack, albumGrowupBack;
    private View albumStyleCell, albumHeaderCell, albumBirthCell, albumDeleteCell, albumSexCell;
    private TextView albumNameTV, albumStyleTV, albumNicknameTV, albumSexTV, albumBirthTV;
    /**
     * Album being edited, read from the "albumBean" intent extra in onCreate and mutated in place
     * by every edit handler before being sent to the repository.
     */
    private AlbumBean albumBean;
    private ImageView albumHeaderIV, albumNameIV, albumNicknameEditIV;
    /**
     * Type of the album when the screen opened; the style chooser changes only the label, not this
     * value or albumBean's type.
     */
    private boolean currentIsGrowup;
    private SwitchButton albumShareSwitch;
    /**
     * Placeholder text shown for growth fields of a normal album; changeListener compares labels
     * against it to detect that a growth album's details were never filled in.
     */
    final String NO_DATA = ChainedApp.getCurrentActivity().getResources().getString(R.string.not_set);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_photo_setting);
        // The toolbar back action behaves like onBackPressed: with unsaved edits it asks whether
        // to save, otherwise it just closes.
        initToolBar(getResources().getString(R.string.all_setting), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightMenuTV.isEnabled()) {
                    backSave();
                } else {
                    finish();
                }
            }
        });
        rightMenuTV = (TextView) findViewById(R.id.tv_album_right_menu);
        rightMenuTV.setText(getResources().getString(R.string.save));
        rightMenuTV.setTextColor(getResources().getColor(R.color.white));
        rightMenuTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeListener();
            }
        });
        // Starts disabled so the screen opens with no pending changes; each edit handler
        // re-enables it.
        setRightMenuEnabled(false);
        // albumBean must be set before initListener and judgeShowAlbumStyle, because both read it
        // immediately.
        albumBean = (AlbumBean) getIntent().getSerializableExtra("albumBean");
        initView();
        initListener();
        currentIsGrowup = isGrowUpAlbum();
        // Called after initView because it fills the labels found there through setCustomData.
        judgeShowAlbumStyle(currentIsGrowup);
        // Registers a static callback on the head-portrait chooser screen so a photo picked there
        // updates this screen's avatar.
        ActivityAlbumChooseHeadPortrait.setHeaderCallbackListener(new ActivityAlbumChooseHeadPortrait.HeaderCallbackListener() {
            @Override
            public void setHeadPortrait(PhotoBean photo) {
                if (photo != null) {
                    // Stores the picked photo's fid as the avatar; it is sent to the server only
                    // when the user saves.
                    albumBean.getGrowUp().setAvatar(photo.getFid());
                }
                // Loads a 200-size thumbnail, circle-cropped, with the default header image as
                // placeholder.
                PhotoImageLoader.loadThumb(albumHeaderIV, photo.getReqPhotoParam(), ThumbnailType.THUMBNAIL_200, R.drawable.item_header_image, true, false, null, new CircleCrop());
                setRightMenuEnabled(true);
            }
        });
    }

    private void initView() {
        albumStyleCell = findViewById(R.id.ll_album_style);
        albumHeaderCell = findViewById(R.id.ll_album_header);
        albumBirthCell = findViewById(R.id.ll_album_birth);
        albumDeleteCell = findViewById(R.id.ll_album_delete);
        albumSexCell = findViewById(R.id.ll_album_sex);
        albumNameTV = (TextView) findViewById(R.id.tv_album_name);
        albumNameIV = (ImageView) findViewById(R.id.iv_album_name);
        albumStyleTV = (TextView) findViewById(R.id.tv_album_style);
        albumHeaderIV = (ImageView) findViewById(R.id.iv_album_header);
        albumNicknameTV = (TextView) findViewById(R.id.tv_album_nickname);
        albumNicknameEditIV = (ImageView) findViewById(R.id.iv_album_nickname);
        albumSexTV = (TextView) findViewById(R.id.tv_album_sex);
        albumBirthTV = (TextView) findViewById(R.id.tv_album_birth);
        albumShareSwitch = (SwitchButton) findViewById(R.id.switch_share);
        albumHeaderBack = (LinearLayout) findViewById(R.id.ll_album_header_back);
        albumGrowupBack = (LinearLayout) findViewById(R.id.ll_album_growup_back);

    }

    /**
     * Wires every settings cell; each edit handler updates the label, the bean and the save button
     * together so they stay in step.
     */
    private void initListener() {
        albumStyleCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuChooserDialog menuChooserDialog = new MenuChooserDialog(ActivityAlbumPhotoSetting.this);
                menuChooserDialog.setTitle(getResources().getString(R.string.all_change_albumType));
                menuChooserDialog.addItem(getResources().getString(R.string.photo_createNewAlbum_ordinaryAlbum));
                menuChooserDialog.addItem(getResources().getString(R.string.photo_createNewAlbum_kidAlbum));
                menuChooserDialog.setOnSelectItemListener(new MenuChooserDialog.OnSelectItemListener() {
                    @Override
                    public void onItemSelected(MenuChooserDialog.MenuInfo itemInfo) {
                        // Any choice other than the ordinary album item is treated as the kid
                        // album.
                        if (itemInfo.name.equals(getResources().getString(R.string.photo_createNewAlbum_ordinaryAlbum))) {
                            // Only the label and visibility change here; changeListener later
                            // reads the style label to decide which save path to take.
                            judgeShowAlbumStyle(false);
                        } else {
                            judgeShowAlbumStyle(true);
                        }
                        setRightMenuEnabled(true);
                    }
                });
                menuChooserDialog.showMenu();
            }
        });

        albumHeaderCell.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UIShowPhoto.showAlbumChooseHeadPortrait(ActivityAlbumPhotoSetting.this, albumBean);
            }
        });

        albumNameIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogHelper.showInputDialog(ActivityAlbumPhotoSetting.this, getResources().getString(R.string.more_deviceManage_deviceName_changeName), getResources().getString(R.string.setting_forgetAppLock_input), new DialogHelper.InputCallback() {
                    @Override
                    public void onInput(String name) {
                        // An empty name is rejected with a toast and nothing is stored, so the
                        // album keeps its previous name.
                        if (TextUtils.isEmpty(name)) {
                            ToastUtil.show(getResources().getString(R.string.more_deviceManage_samba_setPassword_errorAlertTitle));
                        } else {
                            albumNameTV.setText(name);
                            setRightMenuEnabled(true);
                            albumBean.setName(name);
                        }
                    }
                });

            }
        });

        albumNicknameEditIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showInputDialog(ActivityAlbumPhotoSetting.this, getResources().getString(R.string.more_deviceManage_deviceName_changeName), getResources().getString(R.string.setting_forgetAppLock_input), new DialogHelper.InputCallback() {
                    @Override
                    public void onInput(String name) {
                        if (TextUtils.isEmpty(name)) {
                            ToastUtil.show(getResources().getString(R.string.more_deviceManage_samba_setPassword_errorAlertTitle));
                        } else {
                            albumNicknameTV.setText(name);
                            setRightMenuEnabled(true);
                            // The nickname lives on the growth sub-object, not on the album
                            // itself.
                            albumBean.getGrowUp().setName(name);
                        }
                    }
                });

            }
        });

        albumBirthCell.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDataSelectView();

            }
        });

        albumSexCell.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MenuChooserDialog menuChooserDialog = new MenuChooserDialog(ActivityAlbumPhotoSetting.this);
                menuChooserDialog.setTitle(getResources().getString(R.string.all_sex));
                menuChooserDialog.addItem(getResources().getString(R.string.all_sex_male));
                menuChooserDialog.addItem(getResources().getString(R.string.all_sex_female));
                menuChooserDialog.setOnSelectItemListener(new MenuChooserDialog.OnSelectItemListener() {
                    @Override
                    public void onItemSelected(MenuChooserDialog.MenuInfo itemInfo) {

                        albumSexTV.setText(itemInfo.name);
                        // Male is stored as gender 1 and any other selection as 2.
                        if (itemInfo.name.equals(getResources().getString(R.string.all_sex_male))) {
                            albumBean.getGrowUp().setGender(1);
                        } else {
                            albumBean.getGrowUp().setGender(2);
                        }
                        setRightMenuEnabled(true);
                    }
                });
                menuChooserDialog.showMenu();

            }
        });

        // Initializes the switch from the album's current share flag before the touch handler
        // takes over toggling.
        if (albumBean.isShare()) {
            albumShareSwitch.setChecked(true);
        } else {
            albumShareSwitch.setChecked(false);
        }
        // The switch is only flipped after the server call succeeds
        albumShareSwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Only the finger-up event triggers the server call, so one tap sends exactly one
                // request.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    LoadingDialog.showLoadingInAppContext();
                    Observable.create(new Observable.OnSubscribe<Boolean>() {
                        @Override
                        public void call(Subscriber<? super Boolean> subscriber) {
                            try {
                                // The switch still shows the old state here: checked means the
                                // album is currently shared, so the action is to cancel sharing.
                                if (albumShareSwitch.isChecked()) {
                                    CoreRegistry.getCurrent().getPhotoRepository().cancelShareAlbum(albumBean);
                                } else {
                                    CoreRegistry.getCurrent().getPhotoRepository().shareAlbum(albumBean);
                                }
                                subscriber.onNext(true);
                                subscriber.onCompleted();
                            } catch (YHSdkException e) {
                                subscriber.onError(e);
                                e.printStackTrace();
                            }
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            LoadingDialog.dismiss();
                            if (albumShareSwitch.isChecked()) {
                                ToastUtil.show(getResources().getString(R.string.album_share_cancel));
                            } else {
                                ToastUtil.show(getResources().getString(R.string.sharedToShareCircle));
                            }
                            // Flips the switch by hand because the touch handler returns true,
                            // which stops the widget from toggling itself.
                            albumShareSwitch.setChecked(!albumShareSwitch.isChecked());
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            LoadingDialog.dismiss();
                            // On failure the switch is left unchanged, so it keeps showing the
                            // server's last known state.
                            ToastUtil.show(throwable.getMessage());
                        }
                    });
                }
                // Consuming every touch event prevents the SwitchButton from changing state on its
                // own.
                return true;
            }
        });

        albumDeleteCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation; only the confirm button deletes, and cancel just closes
                // the dialog.
                new CommonAlertDialog().setTitle(getResources().getString(R.string.photo_gallery_rightItem_menu_deleteAlbum_alert)).addButtonNoListener(getResources().getString(R.string.all_cancel)).addButton(getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Observable.create(new Observable.OnSubscribe<Boolean>() {
                            @Override
                            public void call(Subscriber<? super Boolean> subscriber) {
                                try {
                                    CoreRegistry.getCurrent().getPhotoRepository().deleteAlbum(albumBean.getAid());
                                    subscriber.onNext(true);
                                    subscriber.onCompleted();
                                } catch (YHSdkException e) {
                                    e.printStackTrace();
                                    subscriber.onError(e);
                                }
                            }
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                LoadingDialog.dismiss();
                                ToastUtil.show(getResources().getString(R.string.all_deleteCompleted));
                                // The album no longer exists, so the settings screen is closed.
                                finish();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                LoadingDialog.dismiss();
                                ToastUtil.show(throwable.getMessage());
                            }
                        });

                    }
                }).show4();
            }
        });
    }

    /**
     * true shows the avatar and growth sections and hides the name-edit icon; false does the
     * opposite. It also sets the style label that changeListener reads to pick the album type.
     */
    private void judgeShowAlbumStyle(boolean isAdapter) {
        if (isAdapter) {
            albumHeaderBack.setVisibility(View.VISIBLE);
            albumGrowupBack.setVisibility(View.VISIBLE);
            albumNameIV.setVisibility(View.GONE);
            albumStyleTV.setText(getResources().getString(R.string.photo_createNewAlbum_kidAlbum));
        } else {
            albumHeaderBack.setVisibility(View.GONE);
            albumGrowupBack.setVisibility(View.GONE);
            albumNameIV.setVisibility(View.VISIBLE);
            albumStyleTV.setText(getResources().getString(R.string.photo_createNewAlbum_ordinaryAlbum));
        }
        // Refills the labels each time the style is switched so they match albumBean's stored
        // type.
        setCustomData();
    }

    /**
     * Labels come from albumBean's stored type, not the chosen style: a normal album switched to
     * kid album in the chooser shows NO_DATA in the growth fields until the user fills them in.
     */
    private void setCustomData() {
        albumNameTV.setText(albumBean.getName());
        if (isGrowUpAlbum()) {
            // An avatar that is empty or "0" is not loaded, so the layout's default header image
            // stays.
            if (!TextUtils.isEmpty(albumBean.getGrowUp().getAvatar()) && !albumBean.getGrowUp().getAvatar().equals("0")) {
                PhotoImageLoader.loadThumb(albumHeaderIV, new PhotoImageLoader.ReqPhotoParam("", albumBean.getGrowUp().getAvatar(), true), ThumbnailType.THUMBNAIL_200, R.drawable.item_header_image, true, false, null, new CircleCrop());
            }
            albumNicknameTV.setText(albumBean.getGrowUp().getName());
            albumSexTV.setText(albumBean.getGrowUp().getGenderStr());
            // The stored birthday is formatted through TimeUtil.formatDate; the birthday picker
            // writes it in seconds.
            albumBirthTV.setText(TimeUtil.formatDate(albumBean.getGrowUp().getBirthday()));
        } else {
            albumNicknameTV.setText(NO_DATA);
            albumSexTV.setText(NO_DATA);
            albumBirthTV.setText(NO_DATA);
        }
    }

    /**
     * Saves pending edits. The type chosen in the style label is compared with albumBean's stored
     * type: equal types update details, different types convert the album.
     */
    private void changeListener() {
        final AlbumBean.AlbumType type;
        // The type is derived from the displayed style text, so this depends on
        // judgeShowAlbumStyle having set one of the two known strings.
        if (albumStyleTV.getText().equals(getResources().getString(R.string.photo_createNewAlbum_kidAlbum))) {
            type = AlbumBean.AlbumType.GROW_UP;
        } else {
            type = AlbumBean.AlbumType.NORMAL;
        }

        // Example: a growth album left as kid album gives GROW_UP == GROW_UP, so its details are
        // updated; a normal album switched to kid album gives GROW_UP != NORMAL and goes to the
        // conversion branch.
        if (albumBean.getAlbumType() == type) {
            LoadingDialog.showLoadingInAppContext();
            // Final copy so the anonymous Observable body can read the chosen type.
            final AlbumBean.AlbumType finalType = type;
            Observable.create(new Observable.OnSubscribe<AlbumBean>() {
                @Override
                public void call(Subscriber<? super AlbumBean> subscriber) {
                    try {
                        AlbumBean album;
                        if (finalType == AlbumBean.AlbumType.GROW_UP) {
                            // Sends the displayed nickname together with the birthday, gender and
                            // avatar already written into the bean by the edit handlers.
                            album = CoreRegistry.getCurrent().getPhotoRepository().updateGrowAlbumDetailed(albumBean.getAid(), albumNicknameTV.getText().toString(), albumBean.getGrowUp().getBirthday(), albumBean.getGrowUp().getGender(), albumBean.getGrowUp().getAvatar());
                        } else {
                            // A normal album's only editable detail here is its name, taken from
                            // the name label.
                            album = CoreRegistry.getCurrent().getPhotoRepository().renameAlbum(albumBean, albumNameTV.getText().toString());
                        }
                        subscriber.onNext(album);
                        subscriber.onCompleted();
                    } catch (YHSdkException e) {
                        e.printStackTrace();
                        subscriber.onError(e);
                    }
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<AlbumBean>() {
                @Override
                public void call(AlbumBean album) {
                    ToastUtil.show(ActivityAlbumPhotoSetting.this.getResources().getString(R.string.modified_successfully));
                    LoadingDialog.dismiss();
                    ActivityAlbumPhotoSetting.this.finish();
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    LoadingDialog.dismiss();
                    ToastUtil.show(getResources().getString(R.string.all_operationFailed) + "，" + throwable.getMessage());
                }
            });

        } else {
            LoadingDialog.showLoadingInAppContext();
            Observable.create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    try {
                        // isGrowUpAlbum reflects the stored type, so true here means the user
                        // asked to turn a growth album into a common one.
                        if (isGrowUpAlbum()) {
                            if (albumNameTV.getText().equals("")) {
                                ToastUtil.show(getResources().getString(R.string.all_alert_childAlbum_lackInfo));
                                LoadingDialog.dismiss();
                                return;
                            }
                            CoreRegistry.getCurrent().getPhotoRepository().changeGrowAlbumToCommon(albumBean);
                        } else {
                            // Converting a normal album to a growth album needs nickname, gender
                            // and birthday; any label still showing the NO_DATA placeholder blocks
                            // the request.
                            if (albumNicknameTV.getText().equals(NO_DATA) || albumSexTV.getText().equals(NO_DATA) || albumBirthTV.getText().equals(NO_DATA)) {
                                ToastUtil.show(getResources().getString(R.string.all_alert_childAlbum_lackInfo));
                                LoadingDialog.dismiss();
                                return;
                            }
                            CoreRegistry.getCurrent().getPhotoRepository().changeToGrowAlbum(albumBean);
                        }
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    } catch (YHSdkException e) {
                        e.printStackTrace();
                        subscriber.onError(e);
                    }
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    ToastUtil.show(getResources().getString(R.string.modified_successfully));
                    LoadingDialog.dismiss();
                    ActivityAlbumPhotoSetting.this.finish();
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable e) {
                    LoadingDialog.dismiss();
                    ToastUtil.show(getResources().getString(R.string.all_operationFailed) + "，" + e.getMessage());
                }
            });
        }
    }

    /**
     * Reads the album's stored type, which the chooser never changes; the chosen type exists only
     * in the style label.
     */
    private boolean isGrowUpAlbum() {
        return albumBean.getAlbumType() == AlbumBean.AlbumType.GROW_UP;
    }

    /**
     * Shows a bottom-anchored dialog that spans the full screen width and holds a date panel; the
     * birthday changes only when the user confirms.
     */
    private void showDataSelectView() {
        View view = LayoutInflater.from(this).inflate(R.layout.v2_child_birth_dialog, null);
        final CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setWindowAnimations(R.style.AnimDownInDownOut);
        final SettingDatePanel panel = new SettingDatePanel(this, 100, 84, 4, 4);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.v2_data_selector);
        layout.addView(panel.getContentView());
        view.findViewById(R.id.v2_data_select_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismissSafely();
            }
        });
        view.findViewById(R.id.v2_data_select_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming counts as an edit even if the same date is picked again.
                setRightMenuEnabled(true);
                // The birthday is stored in seconds
                albumBean.getGrowUp().setBirthday(panel.getCurrentMills() / 1000);
                // The label is formatted from the millisecond value directly, as year/month/day.
                albumBirthTV.setText(TimeUtil.format(panel.getCurrentMills(), "yyyy/MM/dd"));
                commonDialog.dismissSafely();
            }
        });
        commonDialog.setWidth(getWindowManager().getDefaultDisplay().getWidth());
        commonDialog.setGravity(Gravity.BOTTOM);
        commonDialog.showContent(view);
    }

    /**
     * Dimming the disabled button to half opacity shows the user there are no unsaved changes.
     */
    private void setRightMenuEnabled(boolean enabled) {
        rightMenuTV.setEnabled(enabled);
        if (enabled) {
            rightMenuTV.setAlpha(1.0f);
        } else {
            rightMenuTV.setAlpha(0.5f);
        }
    }

    /**
     * Prompt shown on leaving with unsaved edits: one button closes without saving and discards
     * the edits held in albumBean, the other runs the same save as the toolbar button.
     */
    private void backSave() {
        CommonAlertDialog commonAlertDialog = new CommonAlertDialog(this, "是否保存设置？");
        commonAlertDialog.addButton(getResources().getString(R.string.file_saveWebPage_alert_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        commonAlertDialog.addButton(getResources().getString(R.string.save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen stays open if the save fails, because changeListener closes it only
                // on success.
                changeListener();
            }
        });
        commonAlertDialog.show4();
    }
    @Override
    public void onBackPressed(){
        // The enabled save button marks unsaved edits, so back asks first; otherwise it leaves
        // normally.
        if(rightMenuTV.isEnabled()){
            backSave();
        }else{
            super.onBackPressed();
        }
    }
}
