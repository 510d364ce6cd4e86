/*
 * Settings screen with one switch for automatic photo upload. The switch starts from the stored
 * PHOTO_IS_AUTO_UPLOAD value, and each toggle writes it back and applies it to PhotoCoreManager.
 */
package com.nordenix.photo.ui.main.aidesPanel;

import android.os.Bundle;
import android.widget.CompoundButton;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.manager.account.config.ConfigManager;
import com.nordenix.message.MsgMgr;
import com.nordenix.photo.api.PhotoEventType;
import com.nordenix.photo.module.core.PhotoCoreManager;
import com.kyleduo.switchbutton.SwitchButton;

public class PhotoSettingActivity extends BaseActivity {

    private SwitchButton autoUploadSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ph_photo_setting);
        setupToolbar("设置");
        initSwitch();
    }

    public void initSwitch() {
        autoUploadSwitch = (SwitchButton) findViewById(R.id.sb_auto_upload_state);
        boolean isAutoUpload = ConfigManager.getInstance().getBoolean(ConfigManager.ConfigKey.PHOTO_IS_AUTO_UPLOAD);
        // Sets the stored state before the listener is attached, so the initial value does not
        // trigger a write or a broadcast.
        autoUploadSwitch.setCheckedImmediately(isAutoUpload);
        autoUploadSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Persists the value first, then applies it to the core manager, then broadcasts
                // photo_AutoUploadStateChange so listeners read the updated state.
                ConfigManager.getInstance().setBoolean(ConfigManager.ConfigKey.PHOTO_IS_AUTO_UPLOAD, b);
                PhotoCoreManager.getInstance().setAutoUpload(b);
                MsgMgr.getInstance().sendMessage(PhotoEventType.photo_AutoUploadStateChange.toString());
            }
        });
    }
}
