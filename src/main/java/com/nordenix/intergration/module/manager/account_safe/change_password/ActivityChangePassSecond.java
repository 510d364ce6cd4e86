/*
 * An activity whose onCreate only runs the base class's creation step and sets no layout.
 */
package com.nordenix.intergration.module.manager.account_safe.change_password;

import android.os.Bundle;

import com.nordenix.BaseActivity;

public class ActivityChangePassSecond extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
