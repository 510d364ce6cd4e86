/*
 * Settings screen with one switch for automatic photo upload. The switch starts from the photo
 * repository's auto-backup switch, and each toggle sets that switch.
 */
package com.nordenix.photo.ui.main.aidesPanel;

import android.os.Bundle;
import android.widget.CompoundButton;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.photo.api.PhotoEventType;
import com.kyleduo.switchbutton.SwitchButton;

public class PhotoSettingActivity extends BaseActivity {

    private SwitchButton autoUploadSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ph_photo_setting);
        initToolBar("设置");
        initSwitch();
    }

    public void initSwitch() {
        autoUploadSwitch = (SwitchButton) findViewById(R.id.sb_auto_upload_state);
        boolean isAutoUpload = CoreRegistry.getCurrent().getPhotoRepository().isAutoBackupOn();
        // Sets the stored state before the listener is attached, so the initial value does not
        // trigger a write or a broadcast.
        autoUploadSwitch.setCheckedImmediately(isAutoUpload);
        autoUploadSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Sets the repository's switch (stored and applied) first, then broadcasts
                // photo_AutoUploadStateChange so listeners read the updated state.
                CoreRegistry.getCurrent().getPhotoRepository().setAutoBackupSwitch(isChecked);
                MsgMgr.getInstance().sendMessage(PhotoEventType.photo_AutoUploadStateChange.toString());
            }
        });
    }
}
