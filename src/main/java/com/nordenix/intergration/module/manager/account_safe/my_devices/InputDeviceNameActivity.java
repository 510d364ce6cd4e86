/*
 * Declares an activity that holds one device-list record, a text input field and an image view,
 * with no methods of its own.
 */
package com.nordenix.intergration.module.manager.account_safe.my_devices;

import android.widget.EditText;
import android.widget.ImageView;

import com.nordenix.BaseActivity;
import com.nordenix.intergration.bean.manager.DevList;

public class InputDeviceNameActivity extends BaseActivity {
    private DevList.Devs devs;
    private EditText et_name;
    private ImageView iv_clear;
}
