/*
 * Shows the super disk log layout only, with no toolbar setup, data loading or message listeners.
 */
package com.nordenix.newversion.more.super_disk;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.nordenix.R;

public class SuperDiskLogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_disk_log);
    }

}
