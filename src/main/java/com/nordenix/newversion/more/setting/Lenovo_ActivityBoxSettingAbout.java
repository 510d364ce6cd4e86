/*
 * Shows a static About screen: it inflates its layout and titles the toolbar with the "about"
 * string.
 */
package com.nordenix.newversion.more.setting;

import android.os.Bundle;

import com.nordenix.BaseActivity;
import com.nordenix.R;

public class Lenovo_ActivityBoxSettingAbout extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_manage_about_lenovo);
        initToolBar(getResources().getString(R.string.all_about));
    }
}
