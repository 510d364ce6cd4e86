/*
 * Minimal BaseActivity subclass showing one library layout with the base class theme and
 * transitions.
 */
package com.nordenix;

import android.os.Bundle;

import com.nordenix.framework.R;

public class TestActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.support_simple_spinner_dropdown_item);
    }
}
