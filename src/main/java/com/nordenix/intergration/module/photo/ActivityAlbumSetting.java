/*
 * Screen for editing an album's settings, driven by the AlbumBean passed in the intent extra
 * "AlbumBean". onCreate finds the views, then shows either the normal panel (editable name) or the
 * grow-up panel (fixed name, child name and birth date). The toolbar save action runs the
 * repository update on an io thread and comes back to the main thread. On success it shows a toast
 * and closes the screen; on failure it shows the error message and stays open. Views must be
 * looked up before refreshSettingLayout runs, because the switch methods write into them.
 */
package com.nordenix.intergration.module.photo;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import rx.Subscriber;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.module.photo.widget.SettingDatePanel;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.ui.CommonDialog;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.library.utils.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Description：相册新建/修改
 */

public class ActivityAlbumSetting extends BaseActivity {

    /**
     * Album name field; the save action rejects an empty value before anything else runs.
     */
    private EditText infoName;
    private ImageView infoImage;
    /**
     * Birth date shown as "yyyy/MM/dd" text; confirmChildInfo parses it back with that same
     * pattern.
     */
    private TextView childBirth;
    private EditText childName;

    private CustomFrameLayout settingCustom;
    /**
     * May be null when no extra was passed; refreshSettingLayout then falls back to the default
     * personal-album name and the normal panel.
     */
    private AlbumBean albumBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_album_setting);
        albumBean = ((AlbumBean) getIntent().getSerializableExtra("AlbumBean"));
        initAlbumSetting();
    }

    /**
     * 相册设置初始化
     */
    private void initAlbumSetting() {
        // Order matters: settingCustom and the four fields must be assigned before
        // refreshSettingLayout and the switch methods use them.
        initSettingToolbar();
        initSettingInputCustom();
        initSettingInfoView();
        refreshSettingLayout();
    }

    /**
     * 初始化标题
     */
    private void initSettingToolbar() {
        initToolBar(getResources().getString(R.string.album_edit));
        addMenu(getResources().getString(R.string.save), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // TextUtils.isEmpty only catches a zero-length name, so a name of spaces passes
                // this check.
                if (TextUtils.isEmpty(infoName.getText())) {
                    ToastUtil.show(getResources().getString(R.string.file_checkName_alert_empty));
                } else {
                    LoadingDialog.showLoading(ActivityAlbumSetting.this);
                    // The repository calls run on the io scheduler; results are observed on the
                    // main thread so the toast, dialog and finish run on the UI thread.
                    Observable.create(new Observable.OnSubscribe<Boolean>() {
                        @Override
                        public void call(Subscriber<? super Boolean> subscriber) {
                            try {
                                // A NORMAL album gets only a rename; for a GROW_UP album the child
                                // name and birth are saved instead of the album name. Any other
                                // type saves nothing yet still reports success.
                                switch (albumBean.getAlbumType()) {
                                    case NORMAL:
                                        CoreRegistry.getCurrent().getPhotoRepository().renameAlbum(albumBean, infoName.getText().toString());
                                        break;
                                    case GROW_UP:
                                        // confirmChildInfo throws on bad input, so the error path
                                        // below shows the message and the screen stays open.
                                        confirmChildInfo();
                                        break;
                                    default:
                                        break;
                                }
                                subscriber.onNext(true);
                                subscriber.onCompleted();
                            } catch (YHSdkException e) {
                                e.printStackTrace();
                                subscriber.onError(e);
                            } catch (IllegalArgumentException e) {
                                subscriber.onError(e);
                            }
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            ToastUtil.show(getResources().getString(R.string.modified_successfully));
                            LoadingDialog.dismiss();
                            finish();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // The toast text is the generic failure string, a full-width comma,
                            // then the exception message.
                            ToastUtil.show(getResources().getString(R.string.all_operationFailed) + "，" + throwable.getMessage());
                            LoadingDialog.dismiss();
                        }
                    });
                }
                // Returning false leaves the menu click unconsumed; the save work is already
                // started above.
                return false;
            }
        });
    }

    /**
     * 确认好添加的孩子相册信息
     */
    private void confirmChildInfo() {
        String birth = childBirth.getText().toString();
        String name = childName.getText().toString();
        long time;
        try {
            // The format is lenient by default, so an out-of-range value such as "2015/13/01"
            // rolls over to 2016/01/01 instead of failing.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINESE);
            Date myBirth = sdf.parse(birth);
            // The repository receives seconds, not milliseconds: 1433116800000 ms becomes
            // 1433116800.
            time = myBirth.getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
            // Parsing runs before the empty checks, so an empty birth field ends here with the
            // birth-error message and the birth.equals("") branch is never reached.
            throw new IllegalArgumentException(getResources().getString(R.string.photo_album_birth_error));
        }
        if (name.equals("")) {
            throw new IllegalArgumentException(getResources().getString(R.string.more_deviceManage_samba_setPassword_errorAlertTitle));
        } else if (birth.equals("")) {
            throw new IllegalArgumentException(getResources().getString(R.string.more_deviceManage_samba_setPassword_errorAlertTitle));
        } else {
            // The name is read from the field again here rather than reusing the local name.
            CoreRegistry.getCurrent().getPhotoRepository().updateGrowAlbum(albumBean.getAid(), childName.getText().toString(), time);
        }
    }

    /**
     * 初始化选择界面lay
     */
    private void initSettingInputCustom() {
        // Registers the two panel ids that the later showForeground calls choose between.
        settingCustom = ((CustomFrameLayout) findViewById(R.id.v2_album_setting_input_custom));
        settingCustom.setList(new int[]{
                R.id.v2_album_setting_input_child,
                R.id.v2_album_setting_input_empty
        });
    }

    /**
     * 初始化设置界面
     */
    private void initSettingInfoView() {
        infoImage = ((ImageView) findViewById(R.id.v2_album_setting_info_icon));
        infoName = ((EditText) findViewById(R.id.v2_album_setting_info_name));
        // Both child fields are looked up inside the grow-up panel view rather than across the
        // whole layout.
        childBirth = ((TextView) findViewById(R.id.v2_album_setting_input_child).findViewById(R.id.v2_album_setting_child_birth));
        childName = ((EditText) findViewById(R.id.v2_album_setting_input_child).findViewById(R.id.v2_album_setting_child_name));
    }

    /**
     * 依种类不同，刷新页面布局
     */
    private void refreshSettingLayout() {
        // The name is filled before either switch method runs, because those methods place the
        // cursor using the length of this text.
        infoName.setText(albumBean == null
                ? getResources().getString(R.string.photo_bigPhoto_addToAlbum_tableView_section_personalAlbum)
                : albumBean.getName());
        if (albumBean != null) {
            switch (albumBean.getAlbumType()) {
                case NORMAL:
                    switchToNormalSetting();
                    break;
                case GROW_UP:
                    switchToChildSetting();
                    break;
                // Any type other than GROW_UP uses the normal panel.
                default:
                    switchToNormalSetting();
                    break;
            }
        } else {
            switchToNormalSetting();
        }
    }

    /**
     * 普通相册设置及新建
     */
    private void switchToNormalSetting() {
        infoImage.setImageResource(R.mipmap.v2_album_normal);
        infoName.setInputType(InputType.TYPE_CLASS_TEXT);
        // Puts the cursor at the end of the name just set. The length comes from the same source
        // as refreshSettingLayout, so it stays within the text.
        infoName.setSelection(albumBean == null
                ? getResources().getString(R.string.photo_bigPhoto_addToAlbum_tableView_section_personalAlbum).length()
                : albumBean.getName().length());
        settingCustom.showForeground(R.id.v2_album_setting_input_empty);
    }

    /**
     * 成长相册设置
     */
    private void switchToChildSetting() {
        infoImage.setImageResource(R.mipmap.v2_album_child);
        settingCustom.showForeground(R.id.v2_album_setting_input_child);
        // TYPE_NULL stops keyboard input, so the grow-up album name can't be edited here; tapping
        // the field only shows an explanatory toast.
        infoName.setInputType(InputType.TYPE_NULL);
        infoName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtil.show(getResources().getString(R.string.switchToChildSetting_alert_message));
            }
        });

        // The birthday is written with the same "yyyy/MM/dd" pattern that confirmChildInfo parses,
        // so an untouched value saves unchanged.
        childBirth.setText(TimeUtil.formatDate(albumBean.getGrowUp().getBirthday(), "yyyy/MM/dd"));
        childName.setText(albumBean.getGrowUp().getName());
        // This method is reached only when albumBean is non-null, so the selection always uses the
        // child's name length.
        childName.setSelection(albumBean == null
                ? getResources().getString(R.string.photo_bigPhoto_addToAlbum_tableView_section_personalAlbum).length()
                : albumBean.getGrowUp().getName().length());
        //设置时间点击事件
        initBottomBirthLayout();
    }

    /**
     * 时间选择视图点击
     */
    private void initBottomBirthLayout() {
        childBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDataSelectView();
            }
        });
    }

    /**
     * 展示日期选择视图
     */
    private void showDataSelectView() {
        // Builds a bottom sheet: the date panel's view goes into the selector container, and the
        // confirm button copies the chosen date into childBirth.
        final View alertView = LayoutInflater.from(ActivityAlbumSetting.this).inflate(R.layout.v2_child_birth_dialog, null);
        final CommonDialog dialog = new CommonDialog(ActivityAlbumSetting.this);
        dialog.setWindowAnimations(R.style.AnimDownInDownOut);
        final SettingDatePanel panel = new SettingDatePanel(ActivityAlbumSetting.this, 100, 84, 4, 4);
        LinearLayout selectLayout = (LinearLayout) alertView.findViewById(R.id.v2_data_selector);
        selectLayout.addView(panel.getContentView());
        alertView.findViewById(R.id.v2_data_select_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel keeps the current birth value.
                dialog.dismissSafely();
            }
        });
        alertView.findViewById(R.id.v2_data_select_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String year = "'" + getResources().getString(R.string.all_year) + "'";
                final String month = "'" + getResources().getString(R.string.all_month) + "'";
                final String day = "'" + getResources().getString(R.string.all_day) + "'";
                // Writes the chosen date in the pattern confirmChildInfo expects. Nothing is saved
                // until the toolbar save action runs.
                childBirth.setText(TimeUtil.format(panel.getCurrentMills(), "yyyy/MM/dd"));
                dialog.dismissSafely();
            }
        });
        // The dialog spans the full display width and is anchored to the bottom edge.
        dialog.setWidth(getWindowManager().getDefaultDisplay().getWidth());
        dialog.setGravity(Gravity.BOTTOM);
        dialog.showContent(alertView);
    }
}
